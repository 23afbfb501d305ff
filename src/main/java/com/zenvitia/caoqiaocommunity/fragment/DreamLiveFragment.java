/*
 * Shows a list of live items fetched by a POST search and opens a detail screen for the tapped
 * one. onCreateView injects the views, creates the handler, then calls getData with an empty
 * title, and setName lets other code rerun the search with a title. The response arrives as a
 * Message on MyHandler. MyHandler parses the JSON into list, then either builds a new LiveAdapter
 * through setMyAdapter or hides the list behind the hint text. The handler must exist before
 * getData runs, since the request is constructed with it.
 */
package com.zenvitia.caoqiaocommunity.fragment;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.DreamLiveDetailActivity;
import com.zenvitia.caoqiaocommunity.adapter.SuperBaseAdapter;
import com.zenvitia.caoqiaocommunity.module.Live;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.JsonUtils;
import com.zenvitia.caoqiaocommunity.util.CacheUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.List;

public class DreamLiveFragment extends BaseFragment {
	private MyHandler handler;

	@ViewInject(R.id.listView)
	ListView listView;
	@ViewInject(R.id.tv_hint)
	TextView tv_hint;

	/**
	 * Holds the last parsed response, or null when the response body was empty.
	 */
	List<Live> list;
	/**
	 * Replaced with a new instance on each non-empty response, and the click listener reads the
	 * tapped item from it.
	 */
	LiveAdapter adapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dream_live, container, false);
		// ViewUtils.inject fills the @ViewInject fields from this view, so listView and tv_hint
		// are null before this line.
		ViewUtils.inject(this, view);

		handler = new MyHandler();
		getData("");

		// 列表点击操作
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the data of the adapter set by the latest setMyAdapter
				// call.
				Live live = (Live) adapter.getItem(position);
				Intent intent = new Intent(context, DreamLiveDetailActivity.class);
				// Passes the whole Live object under the key "bean", so the detail activity must
				// read it with that same key.
				intent.putExtra("bean", live);
				startActivity(intent);
			}
		});

		return view;
	}

	// 设置adapter
	private void setMyAdapter(List<Live> plist) {
		isShowLV(true);
		// A fresh adapter is built on every call instead of notifying the old one, so each
		// response fully replaces the rows shown with plist.
		adapter = null;
		adapter = new LiveAdapter(plist);
		listView.setAdapter(adapter);
	}

	// 外部通过名称刷新列表方法
	public void setName(String name) {
		getData(name);
	}

	// 是否显示listView方法
	private void isShowLV(boolean flag) {
		if (flag) {
			tv_hint.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			tv_hint.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	// 获取网络筑梦直播数据
	private void getData(String dntitle) {
		// 参数装配
		RequestParams params = new RequestParams();
		// The title filter is an empty string on the first load, or whatever setName received.
		params.addBodyParameter("dntitle", dntitle);
		// The cached user id goes with every search.
		params.addBodyParameter("userid", CacheUtils.getUserId(context));
		// 获取数据
		// The request code must equal the case value in MyHandler, or the response is ignored.
		RequestPostThread request = new RequestPostThread(context, params, handler, UrlConstants.SEARCH_MS, loadDialog, ResultCode.REQUEST_SUCCESS);
		request.excute();
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String result;
			switch (msg.what) {
				case ResultCode.REQUEST_SUCCESS:
					// 获取json数据，解析为列表
					result = JsonUtils.parseJson(context, msg);
					// An empty or null payload from JsonUtils.parseJson is treated as no data.
					if (!TextUtils.isEmpty(result)) {
						Gson gson = new Gson();
						Type listType = new TypeToken<List<Live>>() {
						}.getType();
						list = gson.fromJson(result, listType);
					} else {
						list = null;
						isShowLV(false);
					}
					// A null list and an empty JSON array both end in the hint, so the list is
					// shown only when at least one item came back.
					if (list != null && list.size() > 0) {
						setMyAdapter(list);// 设置Adapter
					} else {
						isShowLV(false);// 列表隐藏
					}
					break;
			}
		}
	}

	class LiveAdapter extends SuperBaseAdapter<Live> {
		LayoutInflater mInflater = LayoutInflater.from(context);

		public LiveAdapter(List<Live> dataSource) {
			super(dataSource);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are recycled: the TextViews are looked up and cached in a ViewHolder tag only
			// when a new row is inflated, and otherwise read back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_dream_live, parent, false);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Live live = mDataSource.get(position);

			// 设置标题长度
			String title = live.getDntitle();
			String cutTitle;
			// Titles are cut to 8 characters, so a 12-character title shows its first 8 followed
			// by "...".
			if (title.length() > 8) {
				cutTitle = title.substring(0, 8);
			} else {
				cutTitle = title;
			}
			viewHolder.tv_title.setText(cutTitle + "...");
			viewHolder.tv_time.setText(live.getDnpublishtime());
			// The content view is hidden in every row, leaving only title and time.
			viewHolder.tv_content.setVisibility(View.GONE);

			return convertView;
		}
	}

	static class ViewHolder {
		TextView tv_title;
		TextView tv_time;
		TextView tv_content;
	}
}
