/*
 * Stand-in for ShareSDK's Sina Weibo platform name (see cn.sharesdk.framework.ShareSDK).
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
