/*
 * code and data sit side by side, and data may be null when the reply carried none. Read code and
 * null-check data before either list.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/** 积分兑换首页：轮播图和积分商品列表 */
public class MyCenterCoinConvertModule {

	private String code;
	private DataBean data;

	public String getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {

		private List<ADBean> rollimg;
		private List<EglBean> egl;

		public List<ADBean> getRollimg() {
			return rollimg;
		}

		public List<EglBean> getEgl() {
			return egl;
		}

		public static class EglBean {

			private String id;
			private String name;
			private String imgurl;
			/**
			 * coinnum is the point price as text. Parse it before any comparison or sum, since
			 * string order puts "90" after "120".
			 */
			private String coinnum;

			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public String getImgurl() {
				return imgurl;
			}

			public String getCoinnum() {
				return coinnum;
			}
		}
	}
}
