/*
 * Common entry point for request classes: excute starts the network call.
 */
package com.zenvitia.caoqiaocommunity.thread;

public interface MyRequestThread {
		void excute();
}
