/*
 * Holds process-wide mutable static state, such as the user nickname, family id and integer flags,
 * beside picture folder names and photo request codes, and builds timestamped image file names.
 * None of the flags are final, so any class can overwrite them.
 */
package com.zenvitia.caoqiaocommunity.constant;

import android.text.TextUtils;

import com.zenvitia.caoqiaocommunity.util.MyDateUtils;

public class Configs {

	/**
	 * Starts null and stays null until some code assigns it.
	 */
	public static String VNNAME; // 记录用户的昵称

	public static class SystemPicture {
		public static final String AVATAR_SAVE_DIRECTORY = "CaoqiaoCommunityCache/avatar";
		public static final String UPLOAD_SAVE_DIRECTORY = "CaoqiaoCommunityCache/upload";

		/**
		 * 拍照
		 */
		public static final int PHOTO_REQUEST_TAKEPHOTO = 1;
		/**
		 * 从相册中选择
		 */
		public static final int PHOTO_REQUEST_GALLERY = 2;
		/**
		 * 裁剪
		 */
		public static final int PHOTO_REQUEST_CUT = 3;
		private static final String SAVE_PIC_NAME_START = "IMG_";
		private static final String SAVE_PIC_NAME_END = ".jpg";

		/**
		 * Joins IMG_, the current time as formatted by MyDateUtils, and .jpg; equal formatted
		 * times give equal names.
		 */
		public static String getFileName() {

			String FileName = TextUtils.concat(SAVE_PIC_NAME_START, MyDateUtils.getStringCurrentFormatTime(),
					SAVE_PIC_NAME_END).toString();

			return FileName;
		}
	}
	public static String familyId = null;//家庭编号
	public static int MAIN_PAGE = 0;//0代表没有启动MainActivity
	public static int SHOULD_REFRESH = 0;//记录是否需要刷新某一个界面
	
	//兑换商品成功之后是否需要跳转到商品已发货界面
	public static int CONVERT_RECEIVEGOODS_PERDELIEVER = 0;
}
