/*
 * Holds a list of orders, each with its receiver, payment and price fields, the user's contact
 * details and its line items. DataBean and both nested beans implement Serializable, because
 * putting a DataBean into an Intent serializes everything it references. The outer wrapper does
 * not implement it.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.io.Serializable;
import java.util.List;

/** 配送员的配送单列表；一条配送单会放进 Intent 传给详情页 */
public class MyCenterDelieverList {

	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		private String orderid;
		private String ordercode;
		/**
		 * orderstatus is a text code. Compare it with equals, never ==, since equal strings from
		 * different sources can be distinct objects.
		 */
		private String orderstatus;
		private String sendername;
		private String receivaddress;
		private String receivmode;
		private String paychannel;
		/**
		 * totalprice, goodsprice and goodscount are text, so a line total needs parsing. For
		 * example, "12.5" and "2" give 25.0, while string + would give "12.52".
		 */
		private String totalprice;
		private UserinfoBean userinfo;
		/**
		 * orderdetails may be null or empty, and code reading it must handle both.
		 */
		private List<OrderdetailsBean> orderdetails;

		public String getOrderid() {
			return orderid;
		}

		public String getOrdercode() {
			return ordercode;
		}

		public String getOrderstatus() {
			return orderstatus;
		}

		public String getSendername() {
			return sendername;
		}

		public String getReceivaddress() {
			return receivaddress;
		}

		public String getReceivmode() {
			return receivmode;
		}

		public String getPaychannel() {
			return paychannel;
		}

		public String getTotalprice() {
			return totalprice;
		}

		public UserinfoBean getUserinfo() {
			return userinfo;
		}

		public List<OrderdetailsBean> getOrderdetails() {
			return orderdetails;
		}

		public static class UserinfoBean implements Serializable {

			private String username;
			private String mobilenum;
			private String familyphonenum;

			public String getUsername() {
				return username;
			}

			public String getMobilenum() {
				return mobilenum;
			}

			public String getFamilyphonenum() {
				return familyphonenum;
			}
		}

		public static class OrderdetailsBean implements Serializable {

			private String goodsname;
			private String goodsprice;
			private String goodscount;
			private String goodsimg;

			public String getGoodsname() {
				return goodsname;
			}

			public String getGoodsprice() {
				return goodsprice;
			}

			public String getGoodscount() {
				return goodscount;
			}

			public String getGoodsimg() {
				return goodsimg;
			}
		}
	}
}
