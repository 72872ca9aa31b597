/*
 * Stand-in for the share SDK's single sign-on handler; the stand-in signs in nowhere.
 */
package com.umeng.socialize.controller;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
