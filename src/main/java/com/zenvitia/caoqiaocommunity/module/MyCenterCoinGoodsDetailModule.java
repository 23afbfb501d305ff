/*
 * Every class here implements Serializable. Java serialization needs this for the whole object
 * graph: a non-serializable nested bean would make serializing the Intent extra throw.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.io.Serializable;
import java.util.List;

/** 积分商品详情，连同用户的积分余额（coinpoint）一起经 Intent 传给下单页 */
public class MyCenterCoinGoodsDetailModule implements Serializable {

	private String code;
	private DataBean data;

	public String getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		/**
		 * coinpoint and coinnum are both text. Parse both before checking affordability, e.g. 300
		 * against 120, because comparing the strings directly ranks "90" above "120".
		 */
		private String coinpoint;
		private EgBean eg;

		public String getCoinpoint() {
			return coinpoint;
		}

		public EgBean getEg() {
			return eg;
		}

		public static class EgBean implements Serializable {

			private String id;
			private String name;
			private String type;
			private String coinnum;
			private String profile;
			private String sname;
			/**
			 * imgarr may be null rather than empty, so check it before iterating.
			 */
			private List<String> imgarr;

			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public String getType() {
				return type;
			}

			public String getCoinnum() {
				return coinnum;
			}

			public String getProfile() {
				return profile;
			}

			public String getSname() {
				return sname;
			}

			public List<String> getImgarr() {
				return imgarr;
			}
		}
	}
}
