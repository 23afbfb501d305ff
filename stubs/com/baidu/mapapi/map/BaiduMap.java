// Stand-in for the Baidu map SDK: the state of a MapView (centre, zoom, markers, info window).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	LatLng target = new LatLng(39.915, 116.404);
	float zoom = 12;
	private float minZoom = 3, maxZoom = 21;
	final List<Marker> markers = new ArrayList<>();
	InfoWindow infoWindow;
	OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMaxAndMinZoomLevel(float max, float min) {
		maxZoom = max;
		minZoom = min;
		setZoom(zoom);
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.bounds != null) {
			target = update.bounds.getCenter();
			// zoom at which the bounds (plus a margin) fit the view; see MapView.toScreen
			double w = view.getWidth() > 0 ? view.getWidth() : 480, h = view.getHeight() > 0 ? view.getHeight() : 800;
			double dLng = update.bounds.northeast.longitude - update.bounds.southwest.longitude;
			double dLat = (update.bounds.northeast.latitude - update.bounds.southwest.latitude)
					/ Math.cos(Math.toRadians(target.latitude));
			double span = Math.max(dLng / w, dLat / h);
			if (span > 0) {
				zoom = (float) (Math.log(360 / (256 * span)) / Math.log(2) - 0.5);
			}
		}
		if (update.target != null) {
			target = update.target;
		}
		setZoom(Float.isNaN(update.zoom) ? zoom : update.zoom);
	}

	private void setZoom(float z) {
		zoom = Math.max(minZoom, Math.min(maxZoom, z));
		view.refresh();
	}

	/** The placeholder map draws no base-map POIs, so this has no effect. */
	public void showMapPoi(boolean show) {
	}

	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(options.position, options.icon);
		markers.add(marker);
		view.refresh();
		return marker;
	}

	public void clear() {
		markers.clear();
		infoWindow = null;
		view.refresh();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		view.refresh();
	}
}
