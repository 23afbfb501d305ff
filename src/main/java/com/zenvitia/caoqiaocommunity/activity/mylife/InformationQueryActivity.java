/*
 * Menu of two rows, each bound through xUtils @OnClick to its own handler, which opens a query
 * screen for either nearby bus stations or public facilities.
 */
package com.zenvitia.caoqiaocommunity.activity.mylife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class InformationQueryActivity extends BaseActivity {
	@ViewInject(R.id.rl_traffic_nearby_info_query)
	private RelativeLayout rlTrafficNearby;

	/**
	 * Bound to a single id, so the switch has one case.
	 */
	@OnClick({ R.id.rl_traffic_nearby_info_query})
	private  void rlTrafficNearbyOnClick(View v){

		switch (v.getId()){
			case R.id.rl_traffic_nearby_info_query:
				Intent intent = new Intent(this, SurroundBusStationActivity.class);
				startActivity(intent);
				break;
		}
	}
	@OnClick({ R.id.rl_public_facility_nearby_info_query})
	private  void rlPublicFacilityNearbyOnClick(View v){

		switch (v.getId()){
			case R.id.rl_public_facility_nearby_info_query:
				Intent intent = new Intent(this, PublicFacilitiesQueryActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_query);
		// Injection runs after setContentView because it looks up views and binds the click
		// handlers in the inflated layout.
		ViewUtils.inject(this);
		initNavigationTitle("信息查询", true);
	}
}
