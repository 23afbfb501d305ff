/*
 * Shows a network image in an ImageView, using one placeholder for the loading, empty and failed
 * states and caching in memory and on disk.
 */
package com.zenvitia.caoqiaocommunity.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 用Universal Image Loader加载网络图片，第一次使用时以默认配置初始化。
 */
public class ImageLoaderUtil {

	/**
	 * @param defaultRes 加载中、地址为空及加载失败时显示的图片，0表示不显示
	 */
	public static void loadimg(String url, ImageView imageView, int defaultRes) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			// Uses the application context so the shared loader holds no activity.
			imageLoader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
		}
		// Built on each call because defaultRes can differ from call to call.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		imageLoader.displayImage(url, imageView, options);
	}
}
