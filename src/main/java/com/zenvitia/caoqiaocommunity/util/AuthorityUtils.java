/*
 * Decides from the cached role id whether the current user may perform an operation. Denied roles
 * get a no-permission toast, while role 7 or an unknown id opens LoginActivity. Both methods share
 * one switch and differ only for role 7, where operate1 also toasts. The static showToast field
 * carries the toast decision from the switch to the final check.
 */
package com.zenvitia.caoqiaocommunity.util;

import android.content.Context;
import android.content.Intent;

import com.zenvitia.caoqiaocommunity.activity.LoginActivity;

public class AuthorityUtils {

	/**
	 * Shared by both methods and overwritten on each call, so after a call it holds the decision
	 * for the last role checked.
	 */
	public static boolean showToast = false;
	// 操作弹出信息提示
	public static boolean operate(Context context, String message) {
		boolean runable = false;
		String roleId = CacheUtils.getAppRoleId(context);
		if (message == null) {
			showToast = false;
		} else {
			showToast = true;
		}
		String noPermissionMessage = "您没有权限,操作此页面";
		// The caller's message is never shown, because every branch either replaces it with the
		// no-permission text or turns showToast off. Roles 4 and 5 return true; roles 1, 2, 3 and
		// 6 return false with the toast.
		switch (roleId) {
		case "1":
			runable = false;
			showToast = true;
			message = noPermissionMessage;
			break;
		case "2":
			runable = false;
			showToast = true;
			message = noPermissionMessage;
			break;
		case "3":
			runable = false;
			showToast = true;
			message = noPermissionMessage;
			break;
		case "4":
			runable = true;
			showToast = false;
			break;
		case "5":
			runable = true;
			showToast = false;
			break;
		case "6":
			runable = false;
			showToast = true;
			message = noPermissionMessage;
			break;
		case "7":
			context.startActivity(new Intent(context, LoginActivity.class));
			runable = false;
			showToast = false;
			break;
		default:
			context.startActivity(new Intent(context, LoginActivity.class));
			runable = false;
			showToast = false;
			break;
		}
		if (showToast) {
			ToastUtil.toast(context, message);
		}
		return runable;
	}
	
	
	
	/**
	 * 操作弹出信息提示
	 * @param context
	 * @param message
	 * @return
	 */
	public static Boolean operate1(Context context, String message) {
		boolean runable = false;
		String roleId = CacheUtils.getAppRoleId(context);
		if (message == null) {
			showToast = false;
		} else {
			showToast = true;
		}
		String noPermissionMessage = "您没有权限,操作此页面";
		switch (roleId) {
		case "1":
			runable = false;
			showToast = true;
			message = noPermissionMessage;
			break;
		case "2":
			runable = false;
			showToast = true;
			message = noPermissionMessage;
			break;
		case "3":
			runable = false;
			showToast = true;
			message = noPermissionMessage;
			break;
		case "4":
			runable = true;
			showToast = false;
			break;
		case "5":
			runable = true;
			showToast = false;
			break;
		case "6":
			runable = false;
			showToast = true;
			message = noPermissionMessage;
			break;
		// Unlike operate, role 7 here both opens the login screen and shows the no-permission
		// toast.
		case "7":
			context.startActivity(new Intent(context, LoginActivity.class));
			runable = false;
			showToast = true;
			message = noPermissionMessage;
			break;
		default:
			context.startActivity(new Intent(context, LoginActivity.class));
			runable = false;
			showToast = false;
			break;
		}
		if (showToast) {
			ToastUtil.toast(context, message);
		}
		return runable;
	}
}
