/*
 * Stand-in for ShareSDK's Tencent Weibo platform name (see cn.sharesdk.framework.ShareSDK).
 */
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {
	public static final String NAME = "TencentWeibo";
}
