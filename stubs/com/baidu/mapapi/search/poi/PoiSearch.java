// Stand-in for the Baidu search SDK's place search: searchNearby answers, on the main thread, the
// places of the stand-in list (Places) whose name or type holds the keyword, within the radius,
// nearest first, one page.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		final LatLng center = option.location;
		String keyword = option.keyword == null ? "" : option.keyword;
		List<PoiInfo> found = new ArrayList<>();
		for (Places.Place p : Places.all()) {
			PoiInfo info = p.toPoiInfo();
			if ((p.name.contains(keyword) || p.type.contains(keyword))
					&& center.distanceTo(info.location) <= option.radius) {
				found.add(info);
			}
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(center.distanceTo(a.location), center.distanceTo(b.location));
			}
		});
		int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
		final PoiResult result = new PoiResult(new ArrayList<>(
				found.subList(from, Math.min(found.size(), from + option.pageCapacity))));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}
}
