/*
 * One DataBean shape covers both kinds of entry, told apart by type. Fields of the other kind are
 * left unfilled, so read type first and expect null from the getters that do not belong to it.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/** 我的卡券列表：type "1" 是优惠卡券（v 开头的字段），"2" 是积分兑换的商品（name、coinnum 等） */
public class MyCenterMyVoucherListModule {

	private String code;
	private List<DataBean> data;

	public String getCode() {
		return code;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {

		/**
		 * type is text, so test it with "1".equals(type), which also copes with a null type,
		 * rather than type.equals("1").
		 */
		private String type;
		private String vid;
		private String vname;
		private String vtype;
		private String vimgurl;
		private String status;
		private String starttime;
		private String endtime;
		private String sphonenum;
		private String saddress;
		private String name;
		private String imgurl;
		/**
		 * imgurl and imgurlList are separate fields, and either or both may be null for an entry.
		 */
		private List<String> imgurlList;
		private String coinnum;
		private String sname;

		public String getType() {
			return type;
		}

		public String getVid() {
			return vid;
		}

		public String getVname() {
			return vname;
		}

		public String getVtype() {
			return vtype;
		}

		public String getVimgurl() {
			return vimgurl;
		}

		public String getStatus() {
			return status;
		}

		public String getStarttime() {
			return starttime;
		}

		public String getEndtime() {
			return endtime;
		}

		public String getSphonenum() {
			return sphonenum;
		}

		public String getSaddress() {
			return saddress;
		}

		public String getName() {
			return name;
		}

		public String getImgurl() {
			return imgurl;
		}

		public List<String> getImgurlList() {
			return imgurlList;
		}

		public String getCoinnum() {
			return coinnum;
		}

		public String getSname() {
			return sname;
		}
	}
}
