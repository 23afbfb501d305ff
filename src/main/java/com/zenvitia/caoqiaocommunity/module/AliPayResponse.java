/*
 * Wraps one DataBean of order parameters for a payment request. Every field is a String with a
 * getter and no setter, and a field left unset stays null. payPrice is text, so callers must parse
 * it themselves before doing any arithmetic.
 */
package com.zenvitia.caoqiaocommunity.module;

/** 支付宝下单的返回：data 里是调起支付宝所需的订单参数，都是字符串 */
public class AliPayResponse {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {

		private String ali_public_key;
		private String private_key;
		private String partner;
		private String seller;
		private String notifyUrl;
		private String orderCode;
		private String payPrice;
		private String title;
		private String detail;

		public String getAli_public_key() {
			return ali_public_key;
		}

		public String getPrivate_key() {
			return private_key;
		}

		public String getPartner() {
			return partner;
		}

		public String getSeller() {
			return seller;
		}

		public String getNotifyUrl() {
			return notifyUrl;
		}

		public String getOrderCode() {
			return orderCode;
		}

		public String getPayPrice() {
			return payPrice;
		}

		public String getTitle() {
			return title;
		}

		public String getDetail() {
			return detail;
		}
	}
}
