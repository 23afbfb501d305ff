/*
 * Has the same shape as the plain goods list reply, except that each entry carries activityprice
 * and marketprice in place of sysprice and goodsremaincount.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/** 特卖商品列表（分页） */
public class MallGoodsListSpecialSaleModule {

	private String code;
	private String msg;
	private List<DataBean> data;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {

		private String goodsid;
		private String goodsname;
		private String goodsprofile;
		private String iconimgurl;
		/**
		 * Both prices are strings, so showing a markdown means parsing activityprice and
		 * marketprice separately.
		 */
		private String activityprice;
		private String marketprice;
		private String storenum;

		public String getGoodsid() {
			return goodsid;
		}

		public String getGoodsname() {
			return goodsname;
		}

		public String getGoodsprofile() {
			return goodsprofile;
		}

		public String getIconimgurl() {
			return iconimgurl;
		}

		public String getActivityprice() {
			return activityprice;
		}

		public String getMarketprice() {
			return marketprice;
		}

		public String getStorenum() {
			return storenum;
		}
	}
}
