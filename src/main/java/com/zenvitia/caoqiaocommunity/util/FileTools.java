/*
 * Checks whether external storage is mounted and turns a file or content uri into a File.
 */
package com.zenvitia.caoqiaocommunity.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class FileTools {

	/** SD卡是否可用 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 由file://或媒体库content://地址得到文件，无法得到时返回null */
	public static File getFileByUri(Context context, Uri uri) {
		if (uri == null) return null;
		if ("file".equals(uri.getScheme())) {
			// A file uri carries the path directly.
			return new File(uri.getPath());
		}
		if ("content".equals(uri.getScheme())) {
			// A File results only when the provider returns a row whose DATA column holds a path.
			// No cursor, no row or a null path all fall through to null.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						String path = cursor.getString(0);
						if (path != null) return new File(path);
					}
				} finally {
					// In finally, so the cursor is released on every path, including the early
					// return.
					cursor.close();
				}
			}
		}
		return null;
	}
}
