/*
 * Holds one chosen picture's path and decodes that file into a Bitmap on first use, then keeps it
 * for later calls.
 */
package com.zenvitia.caoqiaocommunity.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 选中的一张图片：由文件路径得到图片
 */
public class ImageItem {

	private String imagePath;
	private Bitmap bitmap;

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
		// Dropping the cached bitmap makes the next getBitmap decode the new file.
		this.bitmap = null;
	}

	/** 第一次取时从文件解码，读不到时返回null */
	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			File file = new File(imagePath);
			// The buffer is sized from the file length, which is 0 for a missing file.
			byte[] data = new byte[(int) file.length()];
			try {
				DataInputStream in = new DataInputStream(new FileInputStream(file));
				try {
					in.readFully(data);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				return null;
			}
			// decodeByteArray gives null for bytes that are not an image; bitmap then stays null
			// and the next call tries again.
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		return bitmap;
	}
}
