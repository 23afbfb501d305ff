/*
 * Describes one newspaper page: its id, its image, its size as text, a list of page entries and a
 * list of hot-zone rectangles. Each HmlBean pairs an hmid with x, y, width and height strings.
 * These must be parsed before they can be compared with the page's own width and height, which are
 * also strings.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/** 首页报纸：版面图片、其宽高、热区（hml）和可选的版面列表（cpl）；坐标和宽高都是数字字符串 */
public class FirstPagePaperModule {

	private String code;
	private DataBean data;

	public String getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {

		private String cpid;
		private String cpimgurl;
		private String width;
		private String height;
		private List<CplBean> cpl;
		private List<HmlBean> hml;

		public String getCpid() {
			return cpid;
		}

		public String getCpimgurl() {
			return cpimgurl;
		}

		public String getWidth() {
			return width;
		}

		public String getHeight() {
			return height;
		}

		public List<CplBean> getCpl() {
			return cpl;
		}

		public List<HmlBean> getHml() {
			return hml;
		}

		public static class CplBean {

			private String cpid;
			private String cpcode;

			public String getCpid() {
				return cpid;
			}

			public String getCpcode() {
				return cpcode;
			}
		}

		public static class HmlBean {

			private String hmid;
			private String xvalue;
			private String yvalue;
			private String widvaluel;
			private String heivaluel;

			public String getHmid() {
				return hmid;
			}

			public String getXvalue() {
				return xvalue;
			}

			public String getYvalue() {
				return yvalue;
			}

			public String getWidvaluel() {
				return widvaluel;
			}

			public String getHeivaluel() {
				return heivaluel;
			}
		}
	}
}
