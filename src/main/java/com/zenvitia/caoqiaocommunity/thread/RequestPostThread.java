/*
 * Sends an HTTP POST with the given RequestParams through xUtils and reports back to a Handler.
 * excute checks connectivity through ConnectUtil first; when offline it toasts and, unless
 * failurecode is -1, sends that code at once. When online it may dump the parameters and body
 * while isLog is on, then posts asynchronously. The optional progress dialog is shown in onStart
 * and dismissed in either outcome. A success puts the response string into the Message built in
 * the constructor, with what set to successcode.
 */
package com.zenvitia.caoqiaocommunity.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenvitia.caoqiaocommunity.util.ConnectUtil;
import com.zenvitia.caoqiaocommunity.util.IOUtils;
import com.zenvitia.caoqiaocommunity.util.LogHelper;
import com.zenvitia.caoqiaocommunity.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import dmax.dialog.SpotsDialog;

import java.io.InputStream;

/**
 * post方式请求，回调引入xutils网络框架；做了标准化的request处理
 */

public class RequestPostThread implements MyRequestThread{

	public static final String TAG = "RequestPostThread";
	
	/**
	 * Off here, so the parameter dump and callback logging are skipped; toasts and handler
	 * messages do not depend on it.
	 */
	private boolean isLog = false;
	
	
	Context context;
	
	String httpurl;
	RequestParams params;
	Handler handler;
	SpotsDialog loaddialog;
	
	
	//携带数据结果
	String resultString;
	
	Message msg;
	int successcode;
	
	//失败是发送的handler标记，若传-1，则不发送handler失败信息
	int failurecode = -1;
	
	
	/**
	 * 标准化request处理，不带进度对话框
	 */
	public RequestPostThread(Context context, RequestParams params, Handler handler, String httpurl, int successcode) {
		super();
		this.context = context;
		this.params = params;
		this.handler = handler;
		this.httpurl = httpurl;
		this.successcode = successcode;
		this.msg = new Message();
	}
	
	/**
	 * 标准化request处理，可设置携带进度对话框
	 */
	public RequestPostThread(Context context, RequestParams params, Handler handler, String httpurl, SpotsDialog loaddialog, int successcode) {
		super();
		this.context = context;
		this.params = params;
		this.handler = handler;
		this.httpurl = httpurl;
		this.loaddialog = loaddialog;
		this.msg = new Message();
		this.successcode = successcode;
	}
	/**
	 * Only this constructor sets failurecode; with the others it stays -1, and a failed or offline
	 * request sends no handler message.
	 */
	public RequestPostThread(Context context, RequestParams params, Handler handler, String httpurl, SpotsDialog loaddialog, int successcode, int failurecode) {
		super();
		this.context = context;
		this.params = params;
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
			
			
			if(isLog){
				LogHelper.d(TAG, "RequestPostThread========================");
				LogHelper.d(TAG, "RequestPostThreadCharset >> " + params.getCharset());
				LogHelper.d(TAG, "RequestPostThread========================");
				// Query-string parameters are logged as name = value, one per line, and only when
				// that list exists.
				if(params.getQueryStringParams() != null){
					for (int i = 0; i < params.getQueryStringParams().size(); i++) {
						LogHelper.d(TAG, "RequestPostThread >> " +
								params.getQueryStringParams().get(i).getName() + " = " +
								params.getQueryStringParams().get(i).getValue());
					}
					LogHelper.d(TAG, "RequestPostThread========================");
				}
				// Any exception while reading the body for the log is printed and swallowed, so
				// the request below is still sent.
				try {
			        if(params.getEntity() != null){
				         InputStream is = params.getEntity().getContent();
				         String content = IOUtils.convertStreamToString(is);
				        
				         // Prints the URL with the body text after a question mark; a body a=1&b=2
				         // gives url?a=1&b=2.
				         System.out.println(httpurl+"?"+ content);
			        }
				    
				} catch (Exception e) {
				    e.printStackTrace();
				}
			}
			
			
			HttpUtils http = new HttpUtils();
			// A zero cache expiry means a stored response is not reused.
			http.configCurrentHttpCacheExpiry(0);
			http.send(HttpRequest.HttpMethod.POST, httpurl, params, new RequestCallBack<String>() {

				@Override
					public void onStart() {
					// show is skipped when the dialog is already visible, and an exception from
					// showing it is caught so the request goes ahead.
					try {
						if(loaddialog != null && !loaddialog.isShowing())
							loaddialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					}
				
				@Override
				public void onFailure(HttpException error, String errorMsg) {
					if(loaddialog != null)
						loaddialog.dismiss();
					
					if(isLog){
						LogHelper.w(TAG, "error >> request post failed");
						// The exception code and message go to the log only; the user sees the
						// fixed toast text.
						LogHelper.w(TAG, "HttpException arg0  >> " + error.getExceptionCode());
						LogHelper.w(TAG, "arg1 >> " + errorMsg);
					}
					ToastUtil.toast(context, "你的网络好像不给力");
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
					
					// Sent on any successful HTTP response, whatever the body's own code field
					// says; callers judge that, for example with JsonDealUtil.isResFailed.
					handler.sendMessage(msg);
				}
			});
		}
		else{
			ToastUtil.toast(context,"网络断开");
			if(isLog){
				LogHelper.w(TAG, "error >> no access to network");
			}
			if(failurecode != -1)
				handler.sendEmptyMessage(failurecode);
		}
	}


	
}
