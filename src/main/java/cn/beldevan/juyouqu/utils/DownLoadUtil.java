/*
 * Downloads a URL to a path over HTTP, writing into a .part file beside it and renaming that to
 * the path only after the stream ends. getFile can drive a progress bar; getApkFile instead writes
 * the length and running byte count to static Constants fields that another thread can poll. Both
 * return the File for the path whether or not the download succeeded, so callers check that it
 * exists.
 */
package cn.beldevan.juyouqu.utils;

import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件。The file appears at its path only once it is whole; after a failed download it doesn't
 * exist.
 */
public class DownLoadUtil {

	/** 下载到path，有进度条时跟着走 */
	public static File getFile(String url, String path, ProgressBar progressBar) {
		return download(url, path, progressBar, false);
	}

	/** 下载apk，进度记在Constants.recordapkloaded / recordapkmax，服务器给出文件后才记长度 */
	public static File getApkFile(String url, String path) {
		return download(url, path, null, true);
	}

	private static File download(String url, String path, ProgressBar progressBar, boolean apk) {
		File file = new File(path);
		File part = new File(path + ".part");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			try {
				InputStream in = connection.getInputStream();
				// getContentLength is -1 when the server sends no length.
				int length = connection.getContentLength();
				if (progressBar != null) {
					progressBar.setMax(length);
				}
				if (apk) {
					Constants.recordapkmax = length;
				}
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buffer = new byte[4096];
					int loaded = 0;
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						loaded += len;
						if (progressBar != null) {
							progressBar.setProgress(loaded);
						}
						if (apk) {
							Constants.recordapkloaded = loaded;
						}
					}
				} finally {
					out.close();
					in.close();
				}
			} finally {
				connection.disconnect();
			}
			part.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After a successful rename the part file is gone and this does nothing; after a failure
		// it removes what was partly written.
		part.delete();
		return file;
	}
}
