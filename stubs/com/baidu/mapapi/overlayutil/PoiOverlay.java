// Stand-in for the Baidu map SDK's PoiOverlay helper: shows a PoiResult's places as markers and
// turns a tap on one into onPoiClick(index).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap map;
	private final List<Marker> markers = new ArrayList<>();
	private PoiResult result;

	public PoiOverlay(BaiduMap map) {
		this.map = map;
	}

	public void setData(PoiResult result) {
		this.result = result;
	}

	public void addToMap() {
		markers.clear();
		if (result != null) {
			for (PoiInfo poi : result.getAllPoi()) {
				markers.add(map.addOverlay(new MarkerOptions().position(poi.location)));
			}
		}
	}

	/** Moves and zooms the map so that all the places show. */
	public void zoomToSpan() {
		if (result == null || result.getAllPoi().isEmpty()) {
			return;
		}
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		for (PoiInfo poi : result.getAllPoi()) {
			bounds.include(poi.location);
		}
		map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()));
	}

	/** Called with the index (in the result's list) of the tapped place; true if handled. */
	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		int index = markers.indexOf(marker);
		return index >= 0 && onPoiClick(index);
	}
}
