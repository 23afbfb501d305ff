// Part of the stand-in for the Baidu search SDK (not a class of the real SDK): there is no search
// service, so GeoCoder and PoiSearch answer from the small place list in /com/baidu/places.json
// (stubs/com/baidu/places.json, copied to the class path).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class Places {
	public static class Place {
		public String name, address, city, type;
		public double lat, lng;

		public PoiInfo toPoiInfo() {
			PoiInfo info = new PoiInfo();
			info.name = name;
			info.address = address;
			info.location = new LatLng(lat, lng);
			return info;
		}
	}

	private static List<Place> all;

	public static synchronized List<Place> all() {
		if (all == null) {
			try (Reader in = new InputStreamReader(Places.class.getResourceAsStream("/com/baidu/places.json"),
					StandardCharsets.UTF_8)) {
				all = Arrays.asList(new Gson().fromJson(in, Place[].class));
			} catch (Exception e) {
				throw new IllegalStateException("place list /com/baidu/places.json missing or unreadable", e);
			}
		}
		return all;
	}
}
