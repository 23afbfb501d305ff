/*
 * Tracks live activities in one static list so all of them, or all but one class, can be finished
 * together. Each activity must add itself when created and remove itself when destroyed.
 */
package com.zenvitia.caoqiaocommunity.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有已创建未销毁的Activity
 */
public class ActivityCollector {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		// A null class name matches no activity, so every activity finishes.
		finishAllExcept(null);
	}

	/** 关闭除类名为className之外的所有Activity */
	public static void finishAllExcept(String className) {
		// Loops over a copy so removeActivity calls made while finishing cannot change the list
		// mid-loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.getClass().getName().equals(className) && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
