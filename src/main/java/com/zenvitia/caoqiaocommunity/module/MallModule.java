/*
 * Holds a code and one DataBean with two lists, rollimgs and ads, whose items share one ADBean
 * type. ADBean declares no members of its own, so each item has exactly the fields and getters it
 * inherits.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/**
 * 商城首页的轮播图（rollimgs）和广告（ads），结构与首页的 FirstPageBannerAndADsModule 相同。
 * 每一项就是首页的广告项（带 actstatus），所以 DataBean.ADBean 直接继承 FirstPageBannerAndADsModule.DataBean.ADBean。
 */
public class MallModule {

	private String code;
	private DataBean data;

	public String getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {

		private List<ADBean> rollimgs;
		private List<ADBean> ads;

		public List<ADBean> getRollimgs() {
			return rollimgs;
		}

		public List<ADBean> getAds() {
			return ads;
		}

		public static class ADBean extends FirstPageBannerAndADsModule.DataBean.ADBean {
		}
	}
}
