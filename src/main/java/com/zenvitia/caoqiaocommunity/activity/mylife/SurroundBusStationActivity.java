/*
 * Shows a Baidu map centred on the device's location and marks nearby bus stops on it. onCreate
 * sets up the map, then the POI search, then location; the calls run in this order because
 * location callbacks use both the map and the search. Each location fix recentres the map and
 * starts a nearby search for at most 10 stops within 1000 m. Each search result replaces the
 * markers and the stored list infos. Tapping a marker shows that stop's address in an info window.
 */
package com.zenvitia.caoqiaocommunity.activity.mylife;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边公交站查询
 */
public class SurroundBusStationActivity extends BaseActivity implements BDLocationListener {


    @ViewInject(R.id.mv_station)
    private MapView mapView;
    private BaiduMap map;
    private LocationClient client;
    /**
     * Interval in milliseconds between location fixes: 50 * 1000 = 50 000 ms, so a fix and a new
     * search about every 50 s.
     */
    private int span =50*1000;
    private PoiSearch poiSearch;
    /**
     * Search radius in metres.
     */
    private final int radius = 1000;//检索范围
    private final String TAG = "SurroundBusStationActivity";
    /**
     * Replaced by each search result; MyPoiOverlay reads it by marker index, so it must come from
     * the same result the overlay shows.
     */
    private List<PoiInfo> infos = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_melife_srustation);
        ViewUtils.inject(this);
        initNavigationTitle("周边公交站查询",true);
        initMap();

        // initPoi uses map, so it must follow initMap; initLocation comes last because its
        // callbacks need both.
        initPoi();
        initLocation();
    }

    private void initPoi() {
        map.showMapPoi(true);
        poiSearch = PoiSearch.newInstance();

        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                System.out.println("onGetPoiResult");
                // Stored before drawing so that marker taps can look up the address.
                infos = poiResult.getAllPoi();
                try {
                    // Clearing first removes earlier markers and info windows, so each result
                    // replaces the last one.
                    map.clear();
                    PoiOverlay poiOverlay = new MyPoiOverlay(map);
                    // Using the overlay as the marker listener sends taps to
                    // MyPoiOverlay.onPoiClick.
                    map.setOnMarkerClickListener(poiOverlay);
                    poiOverlay.setData(poiResult);//设置POI数据
                    poiOverlay.addToMap();      // 将所有的overlay添加到地图上
                    // Zooms to fit all markers, within the 10 to 20 zoom range set in initMap.
                    poiOverlay.zoomToSpan();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                System.out.println("onGetPoiDetailResult");
                //获取Place详情页检索结果
                String address = poiDetailResult.getAddress();

            }
        });

    }

    private void initLocation() {
        client = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // "bd09ll" is Baidu's latitude/longitude system, the same one the map uses, so the fix can
        // be turned into a LatLng directly.
        option.setCoorType("bd09ll");
        option.setScanSpan(span);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(true);
        option.setEnableSimulateGps(false);

        client.setLocOption(option);

        // This activity is the listener, so after start() fixes arrive in onReceiveLocation.
        client.registerLocationListener(this);
        client.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is stopped before the map view is destroyed, so no later fix reaches a
        // destroyed map.
        client.stop();
        mapView.onDestroy();
    }

    private void initMap() {
        map = mapView.getMap();
        float maxZoomLevel  =20 ;
        float minZoomLevel = 10;
        map.setMaxAndMinZoomLevel(maxZoomLevel, minZoomLevel);
        // The starting zoom of 17 lies inside the 10 to 20 range set just above.
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17).build()));


    }

    /**
     * 周边公交站查询
     * @param center
     */
    private void showStation(LatLng center) {
        PoiNearbySearchOption option = new PoiNearbySearchOption();
        // Page 0 with 10 results per page means one search returns at most 10 stops; the result
        // arrives later in onGetPoiResult.
        option.location(center)
                .keyword("公交站")
                .pageNum(0)
                .pageCapacity(10)
                .radius(radius);
        poiSearch.searchNearby(option);

    }


    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null fix is ignored, so the map and the markers stay as they were.
        if (location != null) {
            double latitude = location.getLatitude();    //获取纬度信息
            double longitude = location.getLongitude();    //获取经度信息

            LatLng center = new LatLng(latitude, longitude);
            // newLatLng recentres the map without changing its zoom.
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(center);
            map.setMapStatus(mapStatusUpdate);

            String address = location.getAddrStr();
            System.out.println("经纬度"+latitude+"::"+longitude);
            showStation(center);
        }
    }

    private  class MyPoiOverlay extends PoiOverlay{
        private BaiduMap mBaiduMap;
        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
            this.mBaiduMap = baiduMap;
        }

        @Override
        public boolean onPoiClick(int i) {
            // i is the tapped stop's index in the overlay's result, which is also its index in
            // infos. The third InfoWindow argument is a vertical pixel offset, and here it is that
            // index.
            super.onPoiClick(i);
            View view = View.inflate(SurroundBusStationActivity.this,R.layout.inflatar_infowindow,null);
            TextView tv = (TextView) view.findViewById(R.id.infowindow);
            tv.setText(infos.get(i).address);
            InfoWindow window = new InfoWindow(view,infos.get(i).location,i);
            map.showInfoWindow(window);


            // Returning true marks the tap as handled.
            return true;
        }
    }
}
