// Stand-in for the Baidu search SDK: reverse geocoding result (the stand-in never makes one).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
