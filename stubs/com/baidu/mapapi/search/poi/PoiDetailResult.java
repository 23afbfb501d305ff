// Stand-in for the Baidu search SDK: place detail result (the stand-in search never makes one).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
	private String address;

	public String getAddress() {
		return address;
	}
}
