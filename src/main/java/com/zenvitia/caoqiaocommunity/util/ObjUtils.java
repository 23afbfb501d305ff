/*
 * Helper that reports whether an object reference is null.
 */
package com.zenvitia.caoqiaocommunity.util;

public class ObjUtils {

	public static boolean isNull(Object obj){
		if(obj ==null){
			return true;
		}
		return false;
	}
}
