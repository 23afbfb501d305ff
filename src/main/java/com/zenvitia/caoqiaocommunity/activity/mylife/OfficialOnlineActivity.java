/*
 * Lists departments page by page and opens a department's chat screen when one is tapped. Pulling
 * from the top requests page 0 and replaces the list, and pulling from the bottom requests the
 * current pagenum and appends. Each request gets its own MyHandler. REQUEST_SUCCESS goes to
 * dealDate, which merges the page and stops the spinner, while REQUEST_FAILURE only stops the
 * spinner. The first page is loaded from onCreate as a bottom pull.
 */
package com.zenvitia.caoqiaocommunity.activity.mylife;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.BaseActivity;
import com.zenvitia.caoqiaocommunity.constant.Configs;
import com.zenvitia.caoqiaocommunity.module.MylifeDepartmentList;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.ImageLoaderUtil;
import com.zenvitia.caoqiaocommunity.util.JsonDealUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 在线办公界面
 */
public class OfficialOnlineActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		SwipyRefreshLayout.OnRefreshListener {
	@ViewInject(R.id.lv_officonline_list)
	private ListView lv;
	@ViewInject(R.id.sfl_mylife_offonline)
	private SwipyRefreshLayout refresh;

	private MylifeDepartmentList jsonBean;
	private OfficeAdapter adapter;
	private List<MylifeDepartmentList.DataBean> data = new ArrayList<>();
	/**
	 * Next page to request. Trace: it starts at 0, so the first bottom pull asks for 0 and sets it
	 * to 1, and the next asks for 1 and sets it to 2; a top pull asks for 0 and resets it to 1.
	 */
	private int pagenum;
	/**
	 * Set by onRefresh when a request starts and read by dealDate when a response arrives, to
	 * choose between replacing and appending.
	 */
	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_official_online);
		ViewUtils.inject(this);
		initNavigationTitle("在线办公", true);
		initListener();
		initData();
	}

	private void initListener() {
		lv.setOnItemClickListener(this);
		refresh.setOnRefreshListener(this);
	}

	/**
	 * dealDate calls notifyDataSetChanged on adapter, so the adapter must be set before any
	 * response is handled.
	 */
	private void initData() {
		onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
		adapter = new OfficeAdapter();
		lv.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 点击后进入获取建议界面，传值部门名，部门图标
		Intent intent = new Intent(this, GetAdviceOnlineActivity.class);
		// position indexes data, the same list the adapter draws from.
		intent.putExtra("departmentName", data.get(position).getPmdepname());
		intent.putExtra("depIcon", data.get(position).getDepicon());
		startActivity(intent);
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		if (direction == SwipyRefreshLayoutDirection.TOP) {
			requestData(0);
			isRefresh = true;
		} else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
			requestData(pagenum);
			isRefresh = false;
		}
	}

	/**
	 * A null page stops the spinner and leaves both data and pagenum unchanged, so the next bottom
	 * pull asks for the same page again.
	 */
	private void dealDate(String jsonString) {
		if (!JsonDealUtil.isResFailed(this, jsonString, true)) {
			jsonBean = JsonDealUtil.fromJson(jsonString, MylifeDepartmentList.class);
			List<MylifeDepartmentList.DataBean> tempData = jsonBean.getData();
			if (tempData == null) {
				refresh.setRefreshing(false);
				return;
			}
			// After clear, the field points at the new list, and pagenum becomes 1 because page 0
			// was just loaded.
			if (isRefresh) {
				data.clear();
				data = jsonBean.getData();
				pagenum = 1;
			} else {
				// Appends after the existing rows and moves on to the next page.
				data.addAll(tempData);
				pagenum++;
			}
			refresh.setRefreshing(false);
			adapter.notifyDataSetChanged();
		} else {
			refresh.setRefreshing(false);
		}
	}

	private void requestData(int page) {
		// A new handler is made for each request. Both the success code REQUEST_SUCCESS and the failure code
		// REQUEST_FAILURE stop the spinner.
		MyHandler mHandler = new MyHandler(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", CacheUtils.getUserId(context));
		params.addBodyParameter("familyid", Configs.familyId);
		// Sent as a decimal string, so page 2 becomes "2".
		params.addBodyParameter("pagenum", page + "");
		RequestPostThread requestPostThread = new RequestPostThread(context, params, mHandler,
				UrlConstants.ONLINE_OA_LIST, loadDialog, ResultCode.REQUEST_SUCCESS,
				ResultCode.REQUEST_FAILURE);
		requestPostThread.excute();
	}

	// 定义列表适配器
	class OfficeAdapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(OfficialOnlineActivity.this);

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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_mylife_officonline, parent, false);
				holder.ivDepIcon = (ImageView) convertView.findViewById(R.id.iv_officonline_item);
				holder.tvDepName = (TextView) convertView.findViewById(R.id.tv_officonline_depname);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			ImageLoaderUtil.loadimg(data.get(position).getDepicon(), holder.ivDepIcon, R.mipmap.ic_launcher);
			holder.tvDepName.setText(data.get(position).getPmdepname());
			return convertView;
		}
	}

	/**
	 * Keeps a row's icon and name views, so they are looked up once for each inflated row.
	 */
	class ViewHolder {
		ImageView ivDepIcon;
		TextView tvDepName;
	}

	public class MyHandler extends Handler {
		WeakReference<OfficialOnlineActivity> mActivity;

		MyHandler(OfficialOnlineActivity activity) {
			this.mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			OfficialOnlineActivity theActivity = mActivity.get();

			switch (msg.what) {
			case ResultCode.REQUEST_SUCCESS: // 获取数据成功处理
				dealDate((String) msg.obj);
				break;
			case ResultCode.REQUEST_FAILURE: // 获取数据失败处理
				// Only the spinner is stopped; the list and pagenum stay as they were, so a retry
				// asks for the same page.
				refresh.setRefreshing(false);
				break;
			}

		}

	};
}
