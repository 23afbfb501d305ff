/*
 * Shows a nearby-traffic query screen whose single row opens the surrounding bus stations screen.
 * Views and the annotated click handler are bound by xUtils injection.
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

public class TrafficNearbyQueryActivity extends BaseActivity {
	@ViewInject(R.id.rl_around_traffic)
	private RelativeLayout rlTraffic;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_nearby_query);
		// Injection must follow setContentView, because the injected field and the click target
		// are looked up in the layout that was just set.
		ViewUtils.inject(this);
		initNavigationTitle("周边交通查询",true);
	}
	@OnClick(R.id.rl_around_traffic)
	private void click(View v){
		Intent intent =new Intent(this,SurroundBusStationActivity.class);
		startActivity(intent);
	}
}
