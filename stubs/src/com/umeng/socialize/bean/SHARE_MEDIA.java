// Stand-in for the share service SDK's targets (the real SDK is not served here): each names the
// package of the platform's app that takes the content.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm"), QQ("com.tencent.mobileqq"), QZONE("com.qzone");

	final String packageName;

	SHARE_MEDIA(String packageName) {
		this.packageName = packageName;
	}
}
