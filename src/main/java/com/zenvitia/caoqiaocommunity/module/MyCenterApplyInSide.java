/*
 * Read-only tree with no setters or constructors, so every name and list stays null until filled
 * from outside; null-check getBl and getBul before indexing.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.io.Serializable;
import java.util.List;

/** 申请入驻的选项：小区 -> 楼（bl） -> 单元（bul）；各层列表会放进 Intent 传给选择页 */
public class MyCenterApplyInSide {

	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	/**
	 * Only the nested beans implement Serializable, not the outer class. A DataBean can go into an
	 * Intent because every bean it holds is Serializable too; the wrapper cannot.
	 */
	public static class DataBean implements Serializable {

		private String vname;
		private List<BlBean> bl;

		public String getVname() {
			return vname;
		}

		public List<BlBean> getBl() {
			return bl;
		}

		public static class BlBean implements Serializable {

			private String bname;
			private List<BulBean> bul;

			public String getBname() {
				return bname;
			}

			public List<BulBean> getBul() {
				return bul;
			}

			public static class BulBean implements Serializable {

				private String buid;
				private String buname;

				public String getBuid() {
					return buid;
				}

				public String getBuname() {
					return buname;
				}
			}
		}
	}
}
