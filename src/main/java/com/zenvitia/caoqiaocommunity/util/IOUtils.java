/*
 * Reads a whole stream into a UTF-8 string and closes it.
 */
package com.zenvitia.caoqiaocommunity.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

	/** 读完输入流并按UTF-8转为字符串，读完后关闭流 */
	public static String convertStreamToString(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Reads chunks of up to 4096 bytes until read returns -1 at the end of the stream.
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			// Runs even when reading throws, so callers never have to close the stream themselves.
			is.close();
		}
	}
}
