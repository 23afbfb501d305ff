/*
 * Holds a points-history list beside code and msg. Each entry holds name, coinnum and timestamp,
 * all as text.
 */
package com.zenvitia.caoqiaocommunity.module;

import java.util.List;

/** 积分记录列表 */
public class MyCenterCoinRecordModule {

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

		private String name;
		private String coinnum;
		/**
		 * timestamp is kept as text, so sorting by it compares strings, not times.
		 */
		private String timestamp;

		public String getName() {
			return name;
		}

		public String getCoinnum() {
			return coinnum;
		}

		public String getTimestamp() {
			return timestamp;
		}
	}
}
