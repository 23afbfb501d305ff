/*
 * Offers three rows, two of which send the user to fee payment first. The "bean" extra supplies
 * the property fee status, the parking fee status, the family id and the car fee list. When either
 * status equals "1", the affairs guide row and the office online row open the matching payment
 * screen instead of their own screen.
 */
package com.zenvitia.caoqiaocommunity.activity.mylife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.module.MyLifeChooseHouseModule;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 政务便民
 */
public class GovernmentAffairsActivity extends BaseActivity {
	private String familyId;
	private List<MyLifeChooseHouseModule.DataBean.CarfeeBean> carFeeList = new ArrayList<>();
	/**
	 * Compared only with the string "1"; they stay null when no bean was passed.
	 */
	private String wstatue, lstatue, carStatue,carNum;

	/**
	 * In both redirecting rows the property fee check comes first, so when both statuses are "1"
	 * the property fee screen opens.
	 */
	@OnClick({ R.id.rl_pay_property, R.id.rl_affirs_guide,R.id.rl_goveAffairs_officonline })
	private void rlAffirsGuide(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_affirs_guide:
			if (wstatue!=null && wstatue.equals("1")) {
				intent = new Intent(this, PayPropertyFeeActivity.class);
				intent.putExtra("familyId", familyId);
				startActivity(intent);
			} else if (lstatue!=null && lstatue.equals("1")) {
				intent = new Intent(this, PayParkingCarFeeActivity.class);
				intent.putExtra("familyId", familyId);
				// Only this row passes the car fee list; the office online branch sends just
				// familyId and carStatue.
				intent.putExtra("bean", (Serializable) carFeeList);
				intent.putExtra("carStatue", carStatue);
				startActivity(intent);
			} else {
				 intent = new Intent(context, AffairsGuideActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_pay_property:
			Intent intent2 = new Intent(context, OpinionSurveyActivity.class);
			startActivity(intent2);
			break;
			case R.id.rl_goveAffairs_officonline:
				if (wstatue!=null && wstatue.equals("1")) {
					intent = new Intent(this, PayPropertyFeeActivity.class);
					intent.putExtra("familyId", familyId);
					startActivity(intent);
				} else if (lstatue!=null && lstatue.equals("1")) {
					intent = new Intent(this, PayParkingCarFeeActivity.class);
					intent.putExtra("familyId", familyId);
					intent.putExtra("carStatue", carStatue);
					startActivity(intent);
			 } else {
					Intent intent3 = new Intent(context, OfficialOnlineActivity.class);
					startActivity(intent3);
          }
				break;

		default:
			break;
		}

	}
	/**
	 * Without a bean the statuses stay null, so both rows open their own screens; carStatue is
	 * read either way.
	 */
	private void initData() {
		Intent intent = getIntent();
		MyLifeChooseHouseModule.DataBean bean = (MyLifeChooseHouseModule.DataBean) intent.getSerializableExtra("bean");
		 carStatue = intent.getStringExtra("carStatue");
		if (bean!=null) {
			wstatue = bean.getPropertyfeestatus();
			lstatue = bean.getCarfeestatus();
			familyId=bean.getFamilyid();
			carFeeList= bean.getCarfee();
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_government_affairs);
		ViewUtils.inject(this);
		initNavigationTitle("政务便民", true);
		initData();
	}
}
