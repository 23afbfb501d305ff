/*
 * Unlike the other replies in this package, it has no code, msg or data wrapper. Every field sits
 * at top level, and any key missing from the scanned text leaves its getter returning null.
 */
package com.zenvitia.caoqiaocommunity.module;

/** 商家扫描卡券二维码得到的卡券信息（二维码内容本身就是这段 JSON） */
public class MyCenterHeXiao {

	private String vid;
	private String vname;
	private String vrules;
	private String vimgurl;
	private String starttime;
	private String endtime;
	private String saddress;
	private String sphonenum;

	public String getVid() {
		return vid;
	}

	public String getVname() {
		return vname;
	}

	public String getVrules() {
		return vrules;
	}

	public String getVimgurl() {
		return vimgurl;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getSaddress() {
		return saddress;
	}

	public String getSphonenum() {
		return sphonenum;
	}
}
