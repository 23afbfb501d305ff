/*
 * Shows the user's successful residence records. On creation it posts a request keyed by user and
 * device id, and the handler's reply fills the name, phone and ID card texts and swaps in the list
 * of villages and relations. The list adapter reads the data field on every call, so replacing the
 * list and calling notifyDataSetChanged redraws the rows.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.ResultCode;
import com.zenvitia.caoqiaocommunity.constant.UrlConstants;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.module.MyCenterApplySuccess;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ApplySuccessActivity
 * @Description: 成功入驻
 */
public class ApplySuccessActivity extends BaseActivity {
	@ViewInject(R.id.tv_name)
	private TextView tvName;
	@ViewInject(R.id.tv_identify)
	private TextView tvPersonNum;
	@ViewInject(R.id.tv_appsuc_phone)
	private TextView tvPhone;
	@ViewInject(R.id.lv_appsucc)
	private ListView lv;

	private AppSucAdapter adapter;
	/**
	 * Starts empty so the list shows no rows until a reply arrives.
	 */
	private List<MyCenterApplySuccess.DataBean.VLBean> data=new ArrayList<>();

	private MyCenterApplySuccess jsonBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reside_success);
		ViewUtils.inject(this);
		initNavigationTitle("成功入住", true);
		initData();
	}
	private void initData() {
		requestData();
		adapter=new AppSucAdapter();
		lv.setAdapter(adapter);
	}

	//请求成功入驻信息
	private void requestData() {
		MyHandler mHandler = new MyHandler(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", CacheUtils.getUserId(context));
		params.addBodyParameter("deviceid", CacheUtils.getDeviceId(context));
		RequestPostThread requestPostThread = new RequestPostThread(context,
				params, mHandler, UrlConstants.SUCCESS_APPLY_LIST, loadDialog,
				ResultCode.REQUEST_SUCCESS);
		requestPostThread.excute();

	}
	//处理成功入驻信息
	private void dealData(String jsonString) {
		// On a failed reply nothing changes and the list keeps its earlier rows.
		if (!JsonDealUtil.isResFailed(this, jsonString, false)) {
			jsonBean = JsonDealUtil
					.fromJson(jsonString, MyCenterApplySuccess.class);
			MyCenterApplySuccess.DataBean bean = jsonBean.getData();
			tvName.setText("姓名 "+bean.getUserdisplayname());
			tvPhone.setText("手机号 "+bean.getMobilenum());
			tvPersonNum.setText("身份证 "+bean.getIdcardnum());
			// For example, a reply with two vl entries makes getCount return 2 after the notify
			// below.
			data = bean.getVl();
			adapter.notifyDataSetChanged();

		}
	}


	class AppSucAdapter extends BaseAdapter{
		/**
		 * The inflater is built from the activity when the adapter is created in initData.
		 */
		LayoutInflater inflater= LayoutInflater.from(ApplySuccessActivity.this);
		@Override
		public int getCount() {
			return data.size();
		}
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Rows are recycled: a new row has its views looked up once and stored as a Holder
			// tag, and a reused row reads that Holder back.
			if (convertView==null){
				convertView=inflater.inflate(R.layout.item_mycenter_appsuccess, parent,false);
				holder=new Holder();
				convertView.setTag(holder);
				holder.tvPosition= (TextView) convertView.findViewById(R.id.tv_position);
				holder.tvXiaoqu= (TextView) convertView.findViewById(R.id.tv_xiaoqu);
				holder.tvRelation= (TextView) convertView.findViewById(R.id.tv_appsucc_relation);
			}else{
				holder= (Holder) convertView.getTag();
			}
			MyCenterApplySuccess.DataBean.VLBean bean = data.get(position);

			// Shows the zero-based position, so the first row reads 0 and the second reads 1.
			holder.tvPosition.setText(position+"");
			holder.tvRelation.setText(bean.getRelationowner());
			holder.tvXiaoqu.setText(bean.getVillagename());
			return convertView;
		}

	}
	/**
	 * Caches the three text views of one row so binding a recycled row needs no findViewById.
	 */
	class Holder{
		TextView tvPosition;
		TextView tvXiaoqu;
		TextView tvRelation;
	}

	public class MyHandler extends Handler {
		WeakReference<ApplySuccessActivity> mActivity;
		MyHandler(ApplySuccessActivity applySuccessActivity) {
			mActivity = new WeakReference<ApplySuccessActivity>(applySuccessActivity);
		}
		@Override
		public void handleMessage(Message msg) {
			ApplySuccessActivity applySuccessActivity=mActivity.get();
			switch (msg.what) {
				// REQUEST_SUCCESS is the only code acted on; other messages are ignored.
				case ResultCode.REQUEST_SUCCESS:
					dealData( (String) msg.obj);
					break;
				default:
					break;
			}
		}
	}
}
