/*
 * Works out where files go on disk: urlToFilePath turns a URL into a fixed file name in an images
 * cache folder, getUserCache gives the folder under external storage for pictures the user keeps,
 * and copyFile streams one file into another, overwriting it.
 */
package cn.beldevan.juyouqu.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 缓存文件的位置
 */
public class CacheUtils {

	/**
	 * The cache file for a URL: its MD5 in the app's external cache folder, which the package
	 * installer can read, else in its private one.
	 */
	public static String urlToFilePath(Context context, String url) {
		File cache = context.getExternalCacheDir();
		File dir = new File(cache != null ? cache : context.getCacheDir(), "images");
		dir.mkdirs();
		try {
			// BigInteger drops leading zero bytes, so %032x pads the 128-bit MD5 back to 32 hex
			// digits, and the same URL always yields the same name.
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return new File(dir, String.format("%032x", new BigInteger(1, digest))).getPath();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 用户保存图片的目录 */
	public static File getUserCache(Context context) {
		File dir = new File(Environment.getExternalStorageDirectory(), "juyouqu");
		dir.mkdirs();
		return dir;
	}

	public static void copyFile(File from, File to) throws IOException {
		// If the target can't be opened, the outer finally still closes the source.
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
