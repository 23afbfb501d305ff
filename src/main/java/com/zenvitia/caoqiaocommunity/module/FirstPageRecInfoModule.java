/*
 * Holds a list of recommendation entries. Each entry carries a rectype string and two nested
 * beans, one for a product and one for a seller. rectype decides which bean is meaningful, and the
 * other may be null, so readers should branch on rectype before using either bean.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/** 首页推荐：rectype "1" 时看 goodsinfo，"2" 时看 seller */
public class FirstPageRecInfoModule {

	private String code;
	private List<DataBean> data;

	public String getCode() {
		return code;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {

		private String rectype;
		/**
		 * Every entry declares both beans; nothing here makes sure that only one of them is
		 * filled.
		 */
		private GoodsinfoBean goodsinfo;
		private SellerBean seller;

		public String getRectype() {
			return rectype;
		}

		public GoodsinfoBean getGoodsinfo() {
			return goodsinfo;
		}

		public SellerBean getSeller() {
			return seller;
		}

		public static class GoodsinfoBean {

			private String goodsid;
			private String goodsname;
			private String goodsprofile;
			private String iconimgurl;
			/**
			 * sysprice and marketprice are separate strings, so any price comparison needs both
			 * parsed.
			 */
			private String sysprice;
			private String marketprice;
			private String salenum;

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

			public String getSysprice() {
				return sysprice;
			}

			public String getMarketprice() {
				return marketprice;
			}

			public String getSalenum() {
				return salenum;
			}
		}

		public static class SellerBean {

			private String sid;
			private String sname;
			private String stname;
			private String simgurl;
			private String scoreoffive;
			private String supportprepare;

			public String getSid() {
				return sid;
			}

			public String getSname() {
				return sname;
			}

			public String getStname() {
				return stname;
			}

			public String getSimgurl() {
				return simgurl;
			}

			public String getScoreoffive() {
				return scoreoffive;
			}

			public String getSupportprepare() {
				return supportprepare;
			}
		}
	}
}
