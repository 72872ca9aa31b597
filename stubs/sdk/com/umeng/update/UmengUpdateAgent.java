/*
 * Stand-in for the update SDK's UmengUpdateAgent: the check is logged and no server is asked.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "update|" + context.getClass().getSimpleName());
	}
}
