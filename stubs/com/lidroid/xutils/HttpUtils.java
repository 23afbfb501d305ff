/*
 * Replacement for xUtils 2's HttpUtils: runs each request with HttpURLConnection on its own
 * background thread and delivers the RequestCallBack calls on the main thread (onStart first, then
 * onLoading progress for downloads, then onSuccess or onFailure). A status of 300 or more fails
 * with the status as exception code.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {

	private static final int TIMEOUT = 15 * 1000;
	private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)\"?");

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** How long GET responses may come from the HTTP cache; 0 sends every GET to the server. */
	private long cacheExpiry = 60 * 1000;

	public void configCurrentHttpCacheExpiry(long expiry) {
		cacheExpiry = expiry;
	}

	public void send(HttpMethod method, String url, RequestCallBack<String> callback) {
		send(method, url, null, callback);
	}

	/** POST sends the params' entity as body; GET sends no body. */
	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callback) {
		start(callback, new Task() {
			@Override
			public void run() throws IOException {
				HttpURLConnection conn = open(url);
				conn.setRequestMethod(method.name());
				conn.setUseCaches(method == HttpMethod.GET && cacheExpiry > 0);
				if (method == HttpMethod.POST && params != null) {
					HttpEntity entity = params.getEntity();
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
					try (OutputStream out = conn.getOutputStream()) {
						entity.writeTo(out);
					}
				}
				if (failed(conn, callback))
					return;
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				try (InputStream in = conn.getInputStream()) {
					copy(in, body, -1, 0, null);
				}
				succeed(callback, body.toString(StandardCharsets.UTF_8.name()));
			}
		});
	}

	/**
	 * Saves url to target. With autoResume an existing partial file is continued (Range request);
	 * with autoRename the file takes the name given by the response's Content-Disposition.
	 */
	public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
			final RequestCallBack<File> callback) {
		start(callback, new Task() {
			@Override
			public void run() throws IOException {
				File file = new File(target);
				long existing = autoResume && file.exists() ? file.length() : 0;
				HttpURLConnection conn = open(url);
				if (existing > 0)
					conn.setRequestProperty("Range", "bytes=" + existing + "-");
				// 416: the range starts at the end, so the file is already complete.
				if (existing > 0 && conn.getResponseCode() == 416) {
					succeed(callback, file);
					return;
				}
				if (failed(conn, callback))
					return;
				boolean append = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
				long current = append ? existing : 0;
				long length = conn.getContentLengthLong();
				long total = length < 0 ? -1 : length + current;
				File dir = file.getAbsoluteFile().getParentFile();
				if (dir != null)
					dir.mkdirs();
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
					current = copy(in, out, total, current, callback);
				}
				progress(callback, total, current);
				String disposition = conn.getHeaderField("Content-Disposition");
				Matcher m = disposition == null ? null : FILE_NAME.matcher(disposition);
				if (autoRename && m != null && m.find()) {
					File renamed = new File(dir, new File(m.group(1).trim()).getName());
					if (renamed.equals(file.getAbsoluteFile()) || file.renameTo(renamed))
						file = renamed;
				}
				succeed(callback, file);
			}
		});
	}

	private interface Task {
		void run() throws IOException;
	}

	private void start(final RequestCallBack<?> callback, final Task task) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (IOException | RuntimeException e) {
					fail(callback, new HttpException(e), String.valueOf(e.getMessage()));
				}
			}
		}, "HttpUtils");
		thread.setDaemon(true);
		thread.start();
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private boolean failed(HttpURLConnection conn, RequestCallBack<?> callback) throws IOException {
		int status = conn.getResponseCode();
		if (status < 300)
			return false;
		String msg = conn.getResponseMessage();
		fail(callback, new HttpException(status, msg), msg);
		return true;
	}

	/** Copies in to out; with a callback, reports progress about every 64 KB. Returns current. */
	private long copy(InputStream in, OutputStream out, long total, long current, RequestCallBack<?> callback)
			throws IOException {
		byte[] buf = new byte[8192];
		long reported = current;
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
			current += n;
			if (callback != null && current - reported >= 64 * 1024) {
				reported = current;
				progress(callback, total, current);
			}
		}
		return current;
	}

	private void progress(final RequestCallBack<?> callback, final long total, final long current) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onLoading(total, current, false);
			}
		});
	}

	private <T> void succeed(final RequestCallBack<T> callback, final T result) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(new ResponseInfo<T>(result));
			}
		});
	}

	private void fail(final RequestCallBack<?> callback, final HttpException error, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(error, msg);
			}
		});
	}
}
