/*
 * Mutable list item with a getter and setter for each of four strings. Unlike the reply beans it
 * can be filled field by field, and any field not set stays null.
 */
package com.zenvitia.caoqiaocommunity.module;

/** 优惠列表的一项，由列表页手工从 JSON 数组里取值填入 */
public class Coupon {

	private String vid;
	private String vname;
	private String vtype;
	private String vimgurl;

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getVtype() {
		return vtype;
	}

	public void setVtype(String vtype) {
		this.vtype = vtype;
	}

	public String getVimgurl() {
		return vimgurl;
	}

	public void setVimgurl(String vimgurl) {
		this.vimgurl = vimgurl;
	}
}
