/*
 * Shows one notice's title, publish time and content. onCreate reads the notice id from the "id"
 * extra that NoticeActivity sets and posts it as nmsid. MyHandler parses a successful reply into a
 * Notice and passes it to setInterFace, which fills the three views.
 */
package com.zenvitia.caoqiaocommunity.activity;

import com.zenvitia.caoqiaocommunity.constant.UrlConstants;
import com.zenvitia.caoqiaocommunity.constant.ResultCode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;
import com.zenvitia.caoqiaocommunity.module.Notice;
import com.zenvitia.caoqiaocommunity.thread.RequestPostThread;
import com.zenvitia.caoqiaocommunity.util.HtmlUtil;
import com.zenvitia.caoqiaocommunity.util.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;

/**
 * @description 公告通知详细页
 */
public class NoticeDetailActivity extends BaseActivity {
	private String id;
	@ViewInject(R.id.tv_notice_detail_title)
	TextView tv_notice_detail_title;// 标题
	@ViewInject(R.id.tv_notice_detail_time)
	TextView tv_notice_detail_time;// 时间
	@ViewInject(R.id.tv_notice_detail_content)
	TextView tv_notice_detail_content;// 内容

	private MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detail);
		ViewUtils.inject(this);
		initNavigationTitle("公告详情", true);
		handler = new MyHandler();
		// Holds the nmsid of the row tapped in NoticeActivity; a start without the extra leaves it
		// null.
		id = getIntent().getStringExtra("id");
		getData();
	}

	/**
	 * description 设置界面
	 * 
	 * @param notice
	 */
	private void setInterFace(Notice notice) {
		tv_notice_detail_title.setText(notice.getNmsname());
		// The raw creattime string is shown after the "发布时间: " prefix, with no reformatting.
		String timeStr = "发布时间: " + notice.getCreattime();
		tv_notice_detail_time.setText(timeStr);
		tv_notice_detail_content.setText(HtmlUtil.displayHtml(notice
				.getNmscontent()));// 显示html格式
	}

	/**
	 * description 获取公告详情
	 */
	private void getData() {
		// Only the notice id is sent; unlike the list request, no user id is posted.
		RequestParams params = new RequestParams();
		params.addBodyParameter("nmsid", id);
		RequestPostThread request = new RequestPostThread(this, params,
				handler, UrlConstants.NOTICE_DETAIL, loadDialog, ResultCode.REQUEST_SUCCESS, ResultCode.REQUEST_FAILURE);
		request.excute();
	}

	/**
	 * description 处理ui更新事件
	 * 
	 */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Only REQUEST_SUCCESS is handled; any other what, including REQUEST_FAILURE, is ignored.
			switch (msg.what) {
			case ResultCode.REQUEST_SUCCESS:
				// The result is parsed as a single JSON object; an empty string or a null Notice
				// leaves the views unchanged.
				String result = JsonUtils.parseJson(context, msg);
				if (!TextUtils.isEmpty(result)) {
					Gson gson = new Gson();
					Type noticeType = new TypeToken<Notice>() {
					}.getType();
					Notice notice = gson.fromJson(result, noticeType);
					if (notice != null) {
						setInterFace(notice);
					}
				}
				break;
			default:
				break;
			}
		}

	}

}
