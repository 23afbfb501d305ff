/*
 * Holds a checkout summary (buyer contact, address, cart total, two coin values and the chosen
 * cart lines) and makes the whole tree Parcelable. writeToParcel writes exactly one string, the
 * object's JSON. CREATOR reads exactly one string and builds a new object from it. Because of this
 * the write and read sides must stay matched. Any field added to these beans travels with the
 * rest, as long as Gson can serialize it.
 */
package com.zenvitia.caoqiaocommunity.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/** 购物车结算信息（下单用）：收货人、金额、金币和所选商品；经 Intent 以 Parcelable 传给下单页 */
public class BuyCartInfoModule implements Parcelable {

	private String code;
	private DataBean data;

	public String getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	/** The whole reply travels in the parcel as its own JSON text, so nested beans need no parcel code. */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A new Gson is built on every call. Static members such as CREATOR stay out of the JSON,
		// because Gson skips static fields by default.
		dest.writeString(new Gson().toJson(this));
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	public static final Creator<BuyCartInfoModule> CREATOR = new Creator<BuyCartInfoModule>() {
		@Override
		public BuyCartInfoModule createFromParcel(Parcel in) {
			// Returns a new instance, not the sender's object; the nested lists come back as new
			// ArrayLists.
			return new Gson().fromJson(in.readString(), BuyCartInfoModule.class);
		}

		@Override
		public BuyCartInfoModule[] newArray(int size) {
			return new BuyCartInfoModule[size];
		}
	};

	public static class DataBean {

		private String userdisplayname;
		private String mobilenum;
		private String receiveaddress;
		private String carttotalamount;
		private String coinpoint;
		private String coincashpoint;
		/**
		 * Each cart line keeps its id, its prices, its count and its coin flag as separate
		 * strings.
		 */
		private List<CartlBean> cartl;

		public String getUserdisplayname() {
			return userdisplayname;
		}

		public String getMobilenum() {
			return mobilenum;
		}

		public String getReceiveaddress() {
			return receiveaddress;
		}

		public String getCarttotalamount() {
			return carttotalamount;
		}

		public String getCoinpoint() {
			return coinpoint;
		}

		public String getCoincashpoint() {
			return coincashpoint;
		}

		public List<CartlBean> getCartl() {
			return cartl;
		}

		public static class CartlBean {

			private String cartid;
			private String goodsname;
			private String goodsiconimg;
			private String goodsprice;
			private String activityprice;
			private String goodscount;
			private String supportCoinPoint;

			public String getCartid() {
				return cartid;
			}

			public String getGoodsname() {
				return goodsname;
			}

			public String getGoodsiconimg() {
				return goodsiconimg;
			}

			public String getGoodsprice() {
				return goodsprice;
			}

			public String getActivityprice() {
				return activityprice;
			}

			public String getGoodscount() {
				return goodscount;
			}

			public String getSupportCoinPoint() {
				return supportCoinPoint;
			}
		}
	}
}
