/*
 * Gathers fixed strings used across the app: an app id, the logging tag, relative cache folder
 * paths and short lowercase names for stored or returned values.
 */
package com.zenvitia.caoqiaocommunity.constant;

public class Constants {
	//需要使用到的常量
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/** log的TAG */
	public static final String TAG = "com.zenvitia.caoqiaocommunity";
	
	//图片缓存路径
	public static final String IMAGE_CACHE_DIRECTORY = "CaoqiaoCommunityCache/cache";
	/**
	 * Same string as Configs.SystemPicture.AVATAR_SAVE_DIRECTORY, just as the upload cache path
	 * below matches UPLOAD_SAVE_DIRECTORY; change each pair together to keep a single folder.
	 */
	public static final String AVATAR_CACHE_DIRECTORY = "CaoqiaoCommunityCache/avatar";
	public static final String QRCODE_CACHE_DIRECTORY = "CaoqiaoCommunityCache/qrcode";
	
	//上传的时候照片缓存目录
	public static final String UPLOAD_CACHE_DIRECTORY = "CaoqiaoCommunityCache/upload";
		
	/** 描述信息 */
	public static final String REGISTERID = "registerId";
	public static final String PHONE = "phone";
	
	/** 短信信息 */
	public static final String MOBILE_NUM = "mobilenum";
	
	/** 返回数据信息 */
	public static final String USER_ID = "userid";//用户编号
	/**
	 * Values are lowercase with no separators, and Java string matching is case-sensitive, so
	 * userId would not match userid.
	 */
	public static final String APP_ROLE_ID = "approleid";
	public static final String DEVICE_ID = "deviceid";
	public static final String USER_DISPLAY_NAME = "userdisplayname";
	
	/** 备注信息 */
	public static final String GOODS_ID_KEY_COMMENT = "goodsid";
	public static final String STORE_ID_KEY_COMMENT = "sid";
	
	/** 用于分享的缓存图片路径 */
	public static final String LOGO_FOR_SHARE_DIRECTORY = "CaoqiaoCommunityCache/logo";
	
}
