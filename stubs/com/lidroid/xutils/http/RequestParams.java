/*
 * Replacement for xUtils 2's RequestParams: the body parameters of a POST. Its entity is a UTF-8
 * url-encoded form, or multipart/form-data once a File was added.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RequestParams {

	private static final String CHARSET = "UTF-8";

	/** {name, value} in the order added; value is a String or a File. */
	private final List<Object[]> bodyParams = new ArrayList<Object[]>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value == null ? "" : value });
	}

	/** A null file is left out. */
	public void addBodyParameter(String name, File file) {
		if (file != null)
			bodyParams.add(new Object[] { name, file });
	}

	public String getCharset() {
		return CHARSET;
	}

	/** The app only adds body parameters, so there are never query-string pairs. */
	public List<NameValuePair> getQueryStringParams() {
		return null;
	}

	public HttpEntity getEntity() {
		StringBuilder form = new StringBuilder();
		try {
			for (Object[] param : bodyParams) {
				if (param[1] instanceof File)
					return new MultipartEntity(bodyParams);
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode((String) param[0], CHARSET)).append('=')
						.append(URLEncoder.encode((String) param[1], CHARSET));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return new StringEntity(form.toString(), ContentType.create("application/x-www-form-urlencoded", CHARSET));
	}

	/** Streams the parts (files are read while writing); it has no readable content. */
	private static class MultipartEntity extends AbstractHttpEntity {

		private final List<Object[]> parts;
		private final String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");

		MultipartEntity(List<Object[]> parts) {
			this.parts = parts;
			setContentType("multipart/form-data; boundary=" + boundary);
		}

		@Override
		public void writeTo(OutputStream out) throws IOException {
			for (Object[] part : parts) {
				String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part[0] + "\"";
				if (part[1] instanceof File) {
					File file = (File) part[1];
					out.write((head + "; filename=\"" + file.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
					Files.copy(file.toPath(), out);
				} else {
					out.write((head + "\r\nContent-Type: text/plain; charset=" + CHARSET + "\r\n\r\n" + part[1])
							.getBytes(StandardCharsets.UTF_8));
				}
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}

		@Override
		public InputStream getContent() {
			throw new UnsupportedOperationException("multipart entity can only be written");
		}

		@Override
		public boolean isRepeatable() {
			return true;
		}

		@Override
		public long getContentLength() {
			return -1;
		}

		@Override
		public boolean isStreaming() {
			return false;
		}
	}
}
