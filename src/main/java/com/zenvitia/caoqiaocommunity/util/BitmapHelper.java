/*
 * Shrinks a bitmap for upload first by size and then by JPEG quality, and sends network image
 * display on to ImageLoaderUtil.
 */
package com.zenvitia.caoqiaocommunity.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

public class BitmapHelper {

	private static final int MAX_SIDE = 1280;//压缩后最长边(px)
	private static final int MAX_BYTES = 200 * 1024;//压缩后JPEG最大字节数

	/** 按尺寸和质量压缩图片，使其在允许的大小范围之内 */
	public static Bitmap comp(Bitmap image) {
		if (image == null) return null;
		int w = image.getWidth();
		int h = image.getHeight();
		int longest = Math.max(w, h);
		// A 4000x3000 image scales by 0.32 to 1280x960; an image within 1280 keeps its size.
		if (longest > MAX_SIDE) {
			float scale = (float) MAX_SIDE / longest;
			image = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality drops by 10 from 100 and stops at 10 whatever the size, so the output can still
		// be above MAX_BYTES.
		while (baos.size() > MAX_BYTES && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] data = baos.toByteArray();
		// Decodes the compressed bytes into a new Bitmap, so the result is a different object from
		// the input.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static void display(ImageView imageView, String url) {
		ImageLoaderUtil.loadimg(url, imageView, 0);
	}
}
