package com.zenvitia.caoqiaocommunity.util;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class JsonUtils {

	//处理message的编码和是否有数据/结果
	public static String parseJson(Context context, Message msg) {
		// Fields are read in the order code, msg, data, and a missing one leaves the later ones
		// null. Code "1" returns data, or "1" when data is empty, so a non-empty result always
		// means success. Any other code returns null.
		String json = (String) msg.obj;
		String code = null;
		String msgStr = null;//提示
		String data = null;//返回数据
		try {
			JSONObject object = new JSONObject(json);
			code = object.getString("code");
			msgStr = object.getString("msg");
			data = object.getString("data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//根据code显示提示信息, 最重要的提示信息要在此弹框显示
		//1-成功  0-失败
		if ("1".equals(code)) {
			if(TextUtils.isEmpty(data)){
				data = "1";
			}
		} else if ("0".equals(code)) {
			if (!TextUtils.isEmpty(msgStr)) {
				ToastUtil.toast(context, msgStr);
			}
			data = null;
		}else{
			data = null;
		}
		return data;
	}
	
	/**
	 * 转为list
	 * @return
	 */
	public static Object jsonToList(String result){
		
		Gson gson = new Gson();
        	
        	Type listType = new TypeToken<List<Object>>() {}.getType();  
        	
        	return gson.fromJson(result, listType);
	}
	
	/**
	 * 转为list
	 * @return
	 */
	public static Object getList(Context context, Message msg){
		
		String data = parseJson(context, msg);
		// A null or empty result from parseJson means failure, so no list is built; its "1" for a
		// success without data gives an empty list.
		if(!TextUtils.isEmpty(data)){
			
			return jsonToList("1".equals(data) ? "[]" : data);
		}
		else{
			return null;
		}
	}
}
