/*
 * Holds a code, a message and a two-level category tree. Each top-level DataBean has an id, a name
 * and a list of GcschildBean children with the same two fields. The child list stays null when
 * none is supplied.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/** 商品分类，一级分类下可带子分类 */
public class MallGoodsCategoryModule {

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

		private String gcsid;
		private String gcsname;
		private List<GcschildBean> gcschild;

		public String getGcsid() {
			return gcsid;
		}

		public String getGcsname() {
			return gcsname;
		}

		public List<GcschildBean> getGcschild() {
			return gcschild;
		}

		public static class GcschildBean {

			private String gcsid;
			private String gcsname;

			public String getGcsid() {
				return gcsid;
			}

			public String getGcsname() {
				return gcsname;
			}
		}
	}
}
