/*
 * Stand-in for the share SDK's UMSocialService: it keeps the content and media it is given, and
 * directShare logs what it would share on the platform. It signs in nowhere and sends nothing.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.DirectShareListener;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	private SocializeConfig config = SocializeConfig.getSocializeConfig();
	private String shareContent;
	private UMImage shareMedia;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setGlobalConfig(SocializeConfig config) {
		this.config = config;
	}

	public void setShareContent(String content) {
		this.shareContent = content;
	}

	public void setShareImage(UMImage image) {
		this.shareMedia = image;
	}

	public void setShareMedia(UMImage media) {
		this.shareMedia = media;
	}

	public void directShare(Context context, SHARE_MEDIA platform, DirectShareListener listener) {
		Log.i("UMSocialService", "directShare|" + platform + "|" + shareContent + "|" + shareMedia);
	}
}
