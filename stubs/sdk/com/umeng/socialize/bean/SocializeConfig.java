/*
 * Stand-in for the share SDK's SocializeConfig: it keeps the platforms it is given and signs in
 * nowhere, so there is no SSO handler.
 */
package com.umeng.socialize.bean;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.controller.UMSsoHandler;

public class SocializeConfig {
	private static final String TAG = "SocializeConfig";
	private static final SocializeConfig config = new SocializeConfig();
	private SHARE_MEDIA[] platforms = SHARE_MEDIA.values();

	public static SocializeConfig getSocializeConfig() {
		return config;
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
	}

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
	}

	/**
	 * Ignores its flag in this stub, whereas the real SDK turns the SMS share option on or off.
	 */
	public void setShareSms(boolean share) {
	}

	public void setShareMail(boolean share) {
	}

	public void supportWXPlatform(Context context, String appId, String url) {
		Log.i(TAG, "supportWXPlatform|" + appId + "|" + url);
	}

	public void supportWXCirclePlatform(Context context, String appId, String url) {
		Log.i(TAG, "supportWXCirclePlatform|" + appId + "|" + url);
	}

	public void supportQQPlatform(Context context, boolean ssoEnabled, String url) {
		Log.i(TAG, "supportQQPlatform|" + url);
	}

	public UMSsoHandler getSinaSsoHandler() {
		return null;
	}
}
