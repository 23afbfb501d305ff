/*
 * Wraps a single DataBean rather than a list. None of its classes is Serializable, so it cannot be
 * put into an Intent or Bundle as a Serializable extra. Any getter returns null for an absent key,
 * and getVl may be null rather than empty.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/** 已成功入驻的信息：本人信息和入驻的小区列表（vl） */
public class MyCenterApplySuccess {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {

		private String userdisplayname;
		private String mobilenum;
		private String idcardnum;
		private List<VLBean> vl;

		public String getUserdisplayname() {
			return userdisplayname;
		}

		public String getMobilenum() {
			return mobilenum;
		}

		public String getIdcardnum() {
			return idcardnum;
		}

		public List<VLBean> getVl() {
			return vl;
		}

		public static class VLBean {

			private String villagename;
			private String relationowner;

			public String getVillagename() {
				return villagename;
			}

			public String getRelationowner() {
				return relationowner;
			}
		}
	}
}
