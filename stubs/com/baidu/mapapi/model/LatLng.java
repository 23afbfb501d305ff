// Stand-in for the Baidu map SDK: a latitude/longitude point.
package com.baidu.mapapi.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** Great-circle distance in metres. */
	public double distanceTo(LatLng other) {
		double r = Math.PI / 180;
		double a = Math.pow(Math.sin((other.latitude - latitude) * r / 2), 2)
				+ Math.cos(latitude * r) * Math.cos(other.latitude * r)
				* Math.pow(Math.sin((other.longitude - longitude) * r / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}
}
