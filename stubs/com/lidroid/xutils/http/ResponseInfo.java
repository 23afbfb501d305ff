/*
 * Replacement for xUtils 2's ResponseInfo: the result of a successful request (the body text, or
 * the downloaded File).
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
