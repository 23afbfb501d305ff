// Stand-in for ShareSDK: a share platform (none exist in the stand-in; listeners get null).
package cn.sharesdk.framework;

public abstract class Platform {
	public static final int ACTION_SHARE = 9;
}
