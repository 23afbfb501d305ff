/*
 * Static helpers that parse server JSON strings with Gson. They pull a string, object or array out
 * by key, turn an array of objects into a list of maps, and check a response's code field. Each
 * call parses the whole string afresh, so reading several keys from one response parses it several
 * times.
 */
package com.zenvitia.caoqiaocommunity.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonDealUtil {
	
	/**
	 * The type argument, for example one taken from a TypeToken, tells Gson the generic target
	 * type.
	 */
	public static <T> T fromJson(String json, Type type) { 
		Gson gson = new Gson();
		return gson.fromJson(json, type);
		} 
	public static String getRepondesc(String result, String key) {
		JsonParser parser = new JsonParser();
		JsonObject obj = parser.parse(result).getAsJsonObject();
		// getAsString also gives a number or boolean as text, so 5 becomes "5".
		String value = obj.get(key).getAsString();
		return value;
	}

	public static JsonObject dataObj(String result, String key) {
		JsonParser parser = new JsonParser();
		JsonObject jsonObject = parser.parse(result).getAsJsonObject();
		JsonObject obj = jsonObject.getAsJsonObject(key);

		return obj;
	}
	public static JsonArray dataArray(String result, String key) {
		JsonParser parser = new JsonParser();
		JsonObject jsonObject = parser.parse(result).getAsJsonObject();
		JsonArray array = jsonObject.get(key).getAsJsonArray();
		return array;
	}
	/**
	 * With Map<String, Object>, Gson returns nested objects as maps and JSON numbers as Double, so
	 * an id of 3 comes back as 3.0.
	 */
	public static List<Map<String, Object>> getObjResultList(String result, String key) {
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		List<Map<String, Object>> list = new ArrayList<>();
		JsonObject jsonObject = parser.parse(result).getAsJsonObject();
		JsonArray jsonArray = jsonObject.getAsJsonArray(key);
		Type type = new TypeToken<Map<String, Object>>() {
		}.getType();
		for (int i = 0; i < jsonArray.size(); i++) {
			JsonElement el = jsonArray.get(i);
			Map<String, Object> tmp = gson.fromJson(el, type);
			list.add(tmp);
		}

		return list;
	}

public static List<Map<String,String>> getStrResultList(String result, String key) {
		

		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		List<Map<String,String>> list = new ArrayList<>();
		JsonObject jsonObject = parser.parse(result).getAsJsonObject();
		JsonArray jsonArray = jsonObject.getAsJsonArray(key);
		// A field holding a nested object or array cannot become a String, so Gson throws for such
		// an element.
		Type type = new TypeToken<Map<String,String>>() {
		}.getType();
		for (int i = 0; i < jsonArray.size(); i++) {

			JsonElement el = jsonArray.get(i);

			 Map<String,String> tmp = gson.fromJson(el, type);

			list.add(tmp);
		}

		return list;
	}
	public static JsonObject getJsonObj(String result) {
		JsonParser parser = new JsonParser();
		JsonObject obj = parser.parse(result).getAsJsonObject();
		return obj;
	}

	public static JsonArray getJsonArray(String result) {
		JsonParser parser = new JsonParser();
		JsonArray obj = parser.parse(result).getAsJsonArray();
		return obj;
	}
	
	/**
	 * 检查返回结果是否失败
	 * @param context
	 * @param jsonString  json结果字符串
	 * @param showMsg   结果中的msg不为空时，是否弹框
	 * @return 结果失败返回 true， 否则返回false
	 */
	public static boolean isResFailed( Context context ,String jsonString, boolean showMsg) {
		//code不为1时，操作失败
		boolean failed = false;    
		
		// A null string skips parsing and is reported as not failed.
		if(jsonString != null){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonString);
				// getString throws when code or msg is absent; the catch then leaves failed at
				// false, so a response without those fields counts as success.
				String code = jsonObject.getString("code");
				String msg = jsonObject.getString("msg");
				
				// The server's msg is toasted only for a code other than 1, and only when msg is
				// non-empty and showMsg is set.
				if(!"1".equals(code)){					
					if(!TextUtils.isEmpty(msg) && showMsg)
						ToastUtil.toast(context, msg);
				}
				
				if("1".equals(code)){					
					failed = false;
				}
				else
					failed = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		return failed;
		
	}

	
}
