/*
 * Sends an HTTP GET through xUtils and reports the outcome to a Handler. excute first checks
 * connectivity through ConnectUtil; when offline it toasts and, unless failurecode is -1, sends
 * that code at once. When online it starts an asynchronous request whose callbacks show the
 * optional progress dialog and then dismiss it. A success puts the response string into the
 * Message built in the constructor, with what set to successcode.
 */
package com.zenvitia.caoqiaocommunity.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenvitia.caoqiaocommunity.util.ConnectUtil;
import com.zenvitia.caoqiaocommunity.util.LogHelper;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import dmax.dialog.SpotsDialog;

/**
 * Get方式请求，回调引入xutils网络框架；做了标准化的request处理
 */

public class RequestGetThread implements MyRequestThread{

	public static final String TAG = "RequestPostThread";
	
	/**
	 * Only switches the log calls; toasts and handler messages run either way.
	 */
	private boolean isLog = true;
	
	
	Context context;
	
	String httpurl;
	Handler handler;
	SpotsDialog loaddialog;
	
	
	//携带数据结果
	String resultString;
	
	/**
	 * Built once in each constructor and filled in only on success, so what and obj carry
	 * successcode and the response body.
	 */
	Message msg;
	int successcode;
	
	//失败是发送的handler标记，若传-1，则不发送handler失败信息
	int failurecode = -1;
	
	
	/**
	 * 标准化request处理，不带进度对话框
	 */
	public RequestGetThread(Context context, Handler handler, String httpurl, int successcode) {
		super();
		this.context = context;
		this.handler = handler;
		this.httpurl = httpurl;
		this.msg = new Message();
		this.successcode = successcode;
	}
	
	/**
	 * 标准化request处理，可设置携带进度对话框
	 */
	public RequestGetThread(Context context, Handler handler, String httpurl, SpotsDialog loaddialog, int successcode) {
		super();
		this.context = context;
		this.handler = handler;
		this.httpurl = httpurl;
		this.loaddialog = loaddialog;
		this.successcode = successcode;
		this.msg = new Message();
	}
	/**
	 * Only this constructor sets failurecode; the other two leave it at -1, so their callers hear
	 * of success but never of failure.
	 */
	public RequestGetThread(Context context, Handler handler, String httpurl, SpotsDialog loaddialog, int successcode, int failurecode) {
		super();
		this.context = context;
		this.handler = handler;
		this.httpurl = httpurl;
		this.loaddialog = loaddialog;
		this.msg = new Message();
		this.successcode = successcode;
		this.failurecode = failurecode;
	}

	@Override
	public void excute() {
		if(ConnectUtil.checkNetworkState(context)){
			
			
			
			HttpUtils http = new HttpUtils();
			// A zero cache expiry keeps xUtils from answering this GET from a stored response, so
			// each call reaches the server.
			http.configCurrentHttpCacheExpiry(0);
			http.send(HttpRequest.HttpMethod.GET, httpurl, new RequestCallBack<String>() {

				@Override
					public void onStart() {
						if(loaddialog != null)
							loaddialog.show();
					}
				
				@Override
				public void onFailure(HttpException error, String errorMsg) {
					if(loaddialog != null)
						loaddialog.dismiss();
					
					if(isLog){
						LogHelper.w(TAG, "error >> request post failed");
					}
					ToastUtil.toast(context, "请求超时");
					// Every HttpException lands here, whatever its cause; the toast is shown
					// before the optional handler message.
					if(failurecode != -1)
						handler.sendEmptyMessage(failurecode);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if(loaddialog != null)
						loaddialog.dismiss();
					
					resultString = responseInfo.result;
					msg.what = successcode;
					msg.obj = resultString;
					
					if(isLog){
						LogHelper.d(TAG, " resultString >> " + resultString);
					}
					
					handler.sendMessage(msg);
				}
			});
		}
		else{
			ToastUtil.toast(context,"网络已断开");
			if(isLog){
				LogHelper.w(TAG, "error >> no access to network");
			}
			// Offline, the failure path runs synchronously inside excute, and no dialog is ever
			// shown.
			if(failurecode != -1)
				handler.sendEmptyMessage(failurecode);
		}
	}


	
}
