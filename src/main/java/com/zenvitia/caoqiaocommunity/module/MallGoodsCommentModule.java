/*
 * Holds a review summary for one product: a total count, the counts of good, middle and low
 * ratings, and a list of reviews. Each GsclBean has the reviewer name, the time, a star value and
 * the text as strings, plus imgarr, a list of image strings that stays null when absent.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/** 商品评价：各档评价数和评价列表 */
public class MallGoodsCommentModule {

	private String code;
	private DataBean data;

	public String getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {

		private String commentsnum;
		private String goodlevel;
		private String midlevel;
		private String lowlevel;
		private List<GsclBean> gscl;

		public String getCommentsnum() {
			return commentsnum;
		}

		public String getGoodlevel() {
			return goodlevel;
		}

		public String getMidlevel() {
			return midlevel;
		}

		public String getLowlevel() {
			return lowlevel;
		}

		public List<GsclBean> getGscl() {
			return gscl;
		}

		public static class GsclBean {

			private String userdisplayname;
			private String creattime;
			/**
			 * gcstar is a string and must be parsed before it can be used as a number.
			 */
			private String gcstar;
			private String gctext;
			private List<String> imgarr;

			public String getUserdisplayname() {
				return userdisplayname;
			}

			public String getCreattime() {
				return creattime;
			}

			public String getGcstar() {
				return gcstar;
			}

			public String getGctext() {
				return gctext;
			}

			public List<String> getImgarr() {
				return imgarr;
			}
		}
	}
}
