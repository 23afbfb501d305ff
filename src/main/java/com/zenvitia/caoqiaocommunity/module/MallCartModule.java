/*
 * Holds a code and a list of cart lines. Each line exposes its cart id, goods name, icon, price
 * and count through getters only, and any field not supplied stays null.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/** 购物车列表；数量和价格是字符串，合计时由调用方解析 */
public class MallCartModule {

	private String code;
	private List<DataBean> data;

	public String getCode() {
		return code;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {

		private String cartid;
		private String goodsname;
		private String goodsiconimg;
		private String goodsprice;
		private String goodscount;

		public String getCartid() {
			return cartid;
		}

		public String getGoodsname() {
			return goodsname;
		}

		public String getGoodsiconimg() {
			return goodsiconimg;
		}

		public String getGoodsprice() {
			return goodsprice;
		}

		public String getGoodscount() {
			return goodscount;
		}
	}
}
