/*
 * Static helpers with no shared state: a network check, toasts, stream and file reading, image
 * sampling, activity transition animations, the APK install intent, and screen and density
 * conversions.
 */
package cn.beldevan.juyouqu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cn.beldevan.juyouqu.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommonUtils {

	/** 是否有可用网络 */
	public static boolean hasNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, so that case counts as offline.
		return info != null && info.isConnected();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 读完输入流；读失败时抛出IOException */
	public static byte[] load(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// The stream is read to its end but not closed here; getFileByte closes its own.
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		return bos.toByteArray();
	}

	/** 文件的全部字节，文件读不了时为空数组 */
	public static byte[] getFileByte(File file) {
		try {
			InputStream in = new FileInputStream(file);
			try {
				return load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return new byte[0];
		}
	}

	/** 按图片大小（KB）选采样率，每大四倍采样率加倍 */
	public static int getSimpleNumber(int kilobytes) {
		// Example: 1000 KB becomes 250 with sample 2, then 62 with sample 4, which is returned;
		// 200 KB or less keeps 1.
		int sample = 1;
		while (kilobytes > 200) {
			kilobytes /= 4;
			sample *= 2;
		}
		return sample;
	}

	/** 页面切换动画 */
	public static void runActivityAnim(Activity activity, boolean back) {
		if (back) {
			activity.overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
		} else {
			activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
		}
	}

	/** 安装apk */
	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed when the context is not an activity, such as the application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/** 屏幕宽高 */
	public static int[] getScreenSize() {
		// System resources need no context, so callers can use this without one.
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5
		// + 0.5 = 5 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
