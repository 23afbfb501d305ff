/*
 * Lists news items fetched by a POST search and opens a detail screen for a tapped item. The user
 * can flip between ascending and descending order by publish time. onCreateView injects the views,
 * sets up the comparator and the sort toggle, creates the handler, then runs getData with an empty
 * title, and setName reruns the search with a title. MyHandler parses the response into the shared
 * list field, and setMyAdapter either creates NewsAdapter once or tells it the list changed.
 * NewsAdapter reads list directly, so whatever list holds, including after a sort or reassignment,
 * is what the next redraw shows.
 */
package com.zenvitia.caoqiaocommunity.fragment;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.activity.DreamNewsDetailActivity;
import com.zenvitia.caoqiaocommunity.module.News;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DreamNewsFragment extends BaseFragment {
	private MyHandler handler;

	@ViewInject(R.id.listView)
	ListView listView;
	@ViewInject(R.id.tv_hint)
	TextView tv_hint;
	@ViewInject(R.id.tv_time_order)
	TextView tv_time_order;// 时间排序

	/**
	 * Holds the order the next toggle tap flips away from. It starts as DescendComparator, but a
	 * fresh response is not sorted with it, so the list keeps the received order until the toggle
	 * is tapped.
	 */
	private Comparator myComparator;
	/**
	 * Shared by the handler, the sort toggle and NewsAdapter, and the handler may replace it with
	 * a new list or with null.
	 */
	List<News> list = new ArrayList<>();
	NewsAdapter adapter;

	// 外部通过名称刷新列表方法
	public void setName(String name) {
		getData(name);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dream_news, container, false);
		ViewUtils.inject(this, view);

		myComparator = new DescendComparator(); // 默认时间降序

		tv_time_order.setOnClickListener(new View.OnClickListener() {
			// Each tap flips the comparator first and then sorts, so from the default descending
			// state the first tap sorts ascending. With times t1<t2<t3, the first tap gives
			// t1,t2,t3 and the second gives t3,t2,t1.
			@Override
			public void onClick(View v) {
				// 点击切换排序
				if (myComparator instanceof AscendComparator) {
					myComparator = new DescendComparator();
				} else if (myComparator instanceof DescendComparator) {
					myComparator = new AscendComparator();
				}
				// When no data has arrived or the last response was empty, a tap only changes the
				// comparator and sorts nothing.
				if (list != null && list.size() > 0) {
					Collections.sort(list, myComparator);
					setMyAdapter();
				}
			}
		});

		handler = new MyHandler();
		getData("");

		// 列表点击操作
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				News news = (News) adapter.getItem(position);
				DreamNewsDetailActivity.actionShow(context, news);
			}
		});

		return view;
	}

	// 设置adapter
	private void setMyAdapter() {
		isShowLV(true);
		// Only the first non-empty response creates the adapter, and later ones reuse it and
		// notify it. This works because the adapter reads the list field rather than a copy.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new NewsAdapter();
			listView.setAdapter(adapter);
		}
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

	// 获取网络新闻数据
	private void getData(String title) {
		// 参数装配
		RequestParams params = new RequestParams();
		// timeorder is sent as "1" on every request, regardless of the local toggle.
		params.addBodyParameter("timeorder", "1");
		// The title filter is sent under "dnTitle" and is an empty string on the first load.
		params.addBodyParameter("dnTitle", title);
		// 获取数据
		// The request code must equal the case value in MyHandler, or the response is ignored.
		RequestPostThread request = new RequestPostThread(context, params, handler, UrlConstants.SEARCH_NEWS, loadDialog, ResultCode.REQUEST_SUCCESS);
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
					// An empty or null payload from JsonUtils.parseJson counts as no results.
					if (!TextUtils.isEmpty(result)) {
						Gson gson = new Gson();
						Type listType = new TypeToken<List<News>>() {
						}.getType();
						list = gson.fromJson(result, listType);
					} else {
						list = null;
						isShowLV(false);
					}
					// A null list and an empty list both show the hint, and list can stay null
					// afterwards, which getCount and getItem guard against.
					if (list != null && list.size() > 0) {
						setMyAdapter();// 设置Adapter
					} else {
						isShowLV(false);// 列表隐藏
					}
					break;
			}
		}
	}

	class NewsAdapter extends BaseAdapter {
		LayoutInflater mInflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			// Returns 0 while list is null, so the ListView then draws no rows.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list != null ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Views are looked up once when a row is inflated, and recycled rows read them back
			// from the ViewHolder tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_dream_news, parent, false);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			News news = list.get(position);

			// 设置标题长度
			String title = news.getDntitle();
			// Only titles longer than 8 characters are shortened: a 12-character title becomes its
			// first 8 plus "...", and an 8-character one is shown whole.
			if (title.length() > 8) {
				title = title.substring(0, 8) + "...";
			}
			viewHolder.tv_title.setText(title);
			// The time is shown as received, and the content text is cleared in every row so a
			// recycled row never keeps old content.
			viewHolder.tv_time.setText(news.getDnpublishtime());
			viewHolder.tv_content.setText("");

			return convertView;
		}

		class ViewHolder {
			TextView tv_title;
			TextView tv_time;
			TextView tv_content;
		}
	}

	static class DescendComparator implements Comparator<News> {
		/**
		 * Publish times are compared as strings with String.compareTo, so the order is character
		 * by character, and negating the result gives the reverse of AscendComparator.
		 */
		@Override
		public int compare(News first, News second) {
			// 时间降序
			return -(first.getDnpublishtime().compareTo(second.getDnpublishtime()));
		}
	}

	static class AscendComparator implements Comparator<News> {
		/**
		 * Uses the same string comparison without negation, so the smaller publish-time string
		 * comes first.
		 */
		@Override
		public int compare(News first, News second) {
			// 时间升序
			return first.getDnpublishtime().compareTo(second.getDnpublishtime());
		}
	}
}
