/*
 * Lists the notices fetched for the cached user id and opens NoticeDetailActivity for the one
 * tapped. onCreate injects views, wires the click listener and sends one request. MyHandler parses
 * the reply into the list field and either binds it through NoticeAdapter or shows the hint text
 * in place of the list. The list field is shared by the handler, the adapter's getView and the
 * click listener.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.adapter.SuperBaseAdapter;
import com.zenvitia.caoqiaocommunity.module.Notice;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.zenvitia.caoqiaocommunity.util.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * @description 公告通知列表页
 */
public class NoticeActivity extends BaseActivity {
	@ViewInject(R.id.listView)
	ListView listView;
	private MyHandler handler;
	List<Notice> list;
	NoticeAdapter adapter;
	/**
	 * Never changed in this class, so each request sends pagenum 0.
	 */
	private int pageNum = 0;
	@ViewInject(R.id.tv_hint)
	TextView tv_hint;// 暂无信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_list);
		ViewUtils.inject(context);
		initNavigationTitle("公告通知", true);
		handler = new MyHandler();

		// item点击
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The Notice's nmsid is passed under "id", the key NoticeDetailActivity reads.
				Notice notice = (Notice) adapter.getItem(position);
				Intent intent = new Intent(context, NoticeDetailActivity.class);
				intent.putExtra("id", notice.getNmsid());
				startActivity(intent);

			}
		});

		getData();
	}

	class NoticeAdapter extends SuperBaseAdapter<Notice> {
		LayoutInflater mInflater;

		public NoticeAdapter(List<Notice> dataSource) {
			super(dataSource);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// A recycled row reuses the holder stored in its tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_notice, parent,
						false);
				viewHolder.tv_notice_title = (TextView) convertView
						.findViewById(R.id.tv_notice_title);
				viewHolder.tv_notice_time = (TextView) convertView
						.findViewById(R.id.tv_notice_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Rows are read by position from the outer list field, not from the data source given
			// to the constructor.
			final Notice notice = list.get(position);
			viewHolder.tv_notice_title.setText(notice.getNmsname());
			viewHolder.tv_notice_time.setText(notice.getCreattime());
			return convertView;
		}
	}

	static class ViewHolder {
		TextView tv_notice_title;// 公告通知标题
		TextView tv_notice_time;// 发布时间
	}

	private void setMyAdapter() {
		// Makes the list visible before binding; the adapter is created once, and later calls only
		// notify it of changes.
		isShowLV(true);
		if (adapter != null)
			adapter.notifyDataSetChanged();
		else {
			adapter = new NoticeAdapter(list);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 用于控制列表是否显示
	 * 
	 * @param flag
	 */
	private void isShowLV(boolean flag) {
		// true shows the list and hides tv_hint; false does the reverse.
		if (flag) {
			tv_hint.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			tv_hint.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * description 获取公告列表
	 * 
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid",
				CacheUtils.getString(context, "userid", ""));
		params.addBodyParameter("pagenum", pageNum + "");
		// Success and failure arrive as separate message what values; MyHandler acts only on
		// REQUEST_SUCCESS, so a failed request leaves the views unchanged.
		RequestPostThread request = new RequestPostThread(this, params,
				handler, UrlConstants.NOTICE, loadDialog, ResultCode.REQUEST_SUCCESS, ResultCode.REQUEST_FAILURE);
		request.excute();
	}

	/**
	 * description 处理ui更新终端
	 * 
	 */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ResultCode.REQUEST_SUCCESS:
				// An empty result shows the hint and leaves list at its earlier value, which is
				// null after the single request made in onCreate, so the check below shows the
				// hint again.
				String result = JsonUtils.parseJson(context, msg);
				if (!TextUtils.isEmpty(result)) {
					Gson gson = new Gson();
					Type listType = new TypeToken<List<Notice>>() {
					}.getType();
					// The result is parsed as a JSON array of Notice objects.
					list = gson.fromJson(result, listType);
				} else {
					isShowLV(false);
				}
				// A null or empty list keeps the hint showing and the list hidden.
				if (list != null && list.size() > 0) {
					setMyAdapter();
				} else {
					isShowLV(false);
				}
				break;
			default:
				break;
			}
		}

	}

}
