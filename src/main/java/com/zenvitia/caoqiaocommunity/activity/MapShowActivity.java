/*
 * Shows a map centred on an address passed in the starting intent and marks it with a pin.
 * onCreate reads the optional title and address extras, sets the map's zoom limits, then geocodes
 * the address within Beijing. MyDecoderListener receives the result asynchronously, clears the
 * map, adds a marker and moves the centre there. The map view follows the activity's resume, pause
 * and destroy callbacks.
 */
package com.zenvitia.caoqiaocommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zenvitia.caoqiaocommunity.R;

/**
 * 百度地图的界面
 */
public class MapShowActivity extends BaseActivity implements BDLocationListener {
    private LocationClient client;
    /**
     * Interval in ms for repeated location requests, passed to setScanSpan. 1000 is the lowest
     * value the option note below says takes effect.
     */
    private int span = 1000;
    private MapView mapViewp;
    private BaiduMap map;
    private GeoCoder coder;
    private LatLng location;
    private String city;
    /**
     * Address to geocode. It is read from the intent and replaced with a fixed default when that
     * extra is absent.
     */
    private String addr = null;

    LatLng point = new LatLng(39.963175, 116.400244);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_show);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        addr = intent.getStringExtra("addr");
        if (title == null) {
            title = "地图";
        }
        initNavigationTitle(title, true);
        // initMap runs first so that map is assigned before any geocode result tries to draw on
        // it.
        initMap();
        initGeoCoder();
    }

    /**
     * 初始化地理编码
     */
    private void initGeoCoder() {
        coder = GeoCoder.newInstance();
        coder.setOnGetGeoCodeResultListener(new MyDecoderListener());

        GeoCodeOption option = new GeoCodeOption();
        // The search is limited to Beijing, so an address elsewhere may fail to resolve and
        // produce the not-found toast.
        option.city("北京");
        if (addr == null) {
            addr = "北京市示例区演示路1号";
        }
        option.address(addr);
        // geocode returns straight away; the coordinates arrive later in
        // MyDecoderListener.onGetGeoCodeResult.
        coder.geocode(option);
    }

    /**
     * 初始化LocationClient
     */
    private void initLocation() {
        client = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度

        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；

        option.setScanSpan(span);//可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效

        option.setIsNeedAddress(true);//可选，设置是否需要地址信息

        option.setOpenGps(true);//可选，设置是否使用gps

        option.setLocationNotify(true);//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果

        option.setIsNeedLocationDescribe(true);//可选，设置是否需要位置描述信息

        option.setIsNeedLocationPoiList(true);//可选，是否需要POI结果，可以在BDLocation.getPoiList()中获取
        option.setIgnoreKillProcess(false);//可选，设置是否在stop的时候杀死定位SDK的service进程
        option.SetIgnoreCacheException(true);//可选，设置是否不收集Crash信息
        option.setEnableSimulateGps(false);//可选，设置是否需要过滤gps仿真结果，默认需要，即参数为false
        client.setLocOption(option);
        client.registerLocationListener(this);


    }

    /**
     * 初始化地图
     */
    private void initMap() {
        mapViewp = (MapView) findViewById(R.id.mv_caoqiao_addr);
        map = mapViewp.getMap();
        //设置地图的最大、最小缩放级别，最小为10，最大为20
        map.setMaxAndMinZoomLevel(20, 10);

        // The starting zoom of 17 lies inside the 10 to 20 range set above. The map keeps its
        // default centre until a geocode result moves it.
        MapStatus.Builder builder = new MapStatus.Builder();
        //设置地图的缩放级别，级别越大地图越精细
        builder.zoom(17);
        //修改地图的状态
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }


    // 实现BDLocationListener接口,BDLocationListener为结果监听接口，异步获取定位结果
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The map view has to receive these lifecycle calls so that its rendering pauses, resumes
        // and is released along with the activity.
        mapViewp.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapViewp.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapViewp.onDestroy();
    }

    //地理编码
    class MyDecoderListener implements OnGetGeoCoderResultListener {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // A null result or any error code shows a toast and leaves the map unchanged.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(MapShowActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            } else {
                location = result.getLocation();
                System.out.println("经纬度分别为" + location.latitude + "," + location.longitude);
                // Clearing first means only one marker remains if a result arrives more than once.
                map.clear();
                map.addOverlay(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromResource(R.drawable.sc_dingwei_icon_3)));
                //将地图中心移到该位置
                map.setMapStatus(MapStatusUpdateFactory.newLatLng(location));
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

        }
    }


}
