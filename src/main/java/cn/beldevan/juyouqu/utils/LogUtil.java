/*
 * Logs info messages in debug builds only; release builds drop them.
 */
package cn.beldevan.juyouqu.utils;

import android.util.Log;

import cn.beldevan.juyouqu.BuildConfig;

public class LogUtil {

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, msg);
		}
	}
}
