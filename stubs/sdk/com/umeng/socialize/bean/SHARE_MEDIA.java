/*
 * Stand-in for the share SDK's platform list.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QZONE, TENCENT, RENREN, WEIXIN, WEIXIN_CIRCLE, QQ
}
