/*
 * Holds one product's detail: id and name, sales count, three prices, description text, favorite
 * flag, seller phone and address, the count already in the cart, and a list of image strings.
 * Every value is a String or a list of Strings, read through getters only.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/** 商品详情 */
public class MallGoodsDetailModule {

	private String code;
	private DataBean data;

	public String getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {

		private String goodsid;
		private String goodsname;
		private String salenum;
		private String sysprice;
		/**
		 * sysprice, activityprice and marketprice are separate strings; nothing in this bean
		 * decides which one applies.
		 */
		private String activityprice;
		private String marketprice;
		private String goodstext;
		private String isfavorite;
		private String gcssellerphonenum;
		private String gcsselleraddress;
		/**
		 * cartgoodscount is text like the other counts, so callers must parse it before any
		 * arithmetic.
		 */
		private String cartgoodscount;
		private List<String> imgurls;

		public String getGoodsid() {
			return goodsid;
		}

		public String getGoodsname() {
			return goodsname;
		}

		public String getSalenum() {
			return salenum;
		}

		public String getSysprice() {
			return sysprice;
		}

		public String getActivityprice() {
			return activityprice;
		}

		public String getMarketprice() {
			return marketprice;
		}

		public String getGoodstext() {
			return goodstext;
		}

		public String getIsfavorite() {
			return isfavorite;
		}

		public String getGcssellerphonenum() {
			return gcssellerphonenum;
		}

		public String getGcsselleraddress() {
			return gcsselleraddress;
		}

		public String getCartgoodscount() {
			return cartgoodscount;
		}

		public List<String> getImgurls() {
			return imgurls;
		}
	}
}
