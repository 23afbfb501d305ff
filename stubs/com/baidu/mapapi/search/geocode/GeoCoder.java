// Stand-in for the Baidu search SDK's geocoder: looks the address up in the stand-in place list
// (Places) and answers on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult(find(option));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** The first place in the option's city whose address holds the asked address, or is held by it. */
	private static LatLng find(GeoCodeOption option) {
		String addr = option.address == null ? "" : option.address.replaceAll("\\s", "");
		if (addr.isEmpty()) {
			return null;
		}
		for (Places.Place p : Places.all()) {
			boolean inCity = option.city == null || p.city.startsWith(option.city) || option.city.startsWith(p.city);
			if (inCity && (p.address.contains(addr) || addr.contains(p.address))) {
				return new LatLng(p.lat, p.lng);
			}
		}
		return null;
	}
}
