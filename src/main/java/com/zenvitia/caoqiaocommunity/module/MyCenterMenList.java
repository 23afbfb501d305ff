/*
 * Only DataBean is Serializable, so a single chosen entry can travel through an Intent while the
 * list wrapper cannot. Every getter returns null for an absent key.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.io.Serializable;
import java.util.List;

/** 某单元下的门牌列表；选中的一项经 Intent 传回申请入驻页 */
public class MyCenterMenList {

	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean implements Serializable {

		private String familyid;
		private String familyno;
		private String userdisplayname;

		public String getFamilyid() {
			return familyid;
		}

		public String getFamilyno() {
			return familyno;
		}

		public String getUserdisplayname() {
			return userdisplayname;
		}
	}
}
