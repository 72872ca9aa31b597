/*
 * Loads pictures for list rows on a shared two-thread pool: each task finds the URL's cache file,
 * downloads it when missing, decodes it, and posts the bitmap back to the main thread. The view's
 * tag holds the last URL asked for, so a recycled view shows only the picture it currently wants.
 */
package cn.beldevan.juyouqu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a picture from its cache file, downloading it there first, off the main thread.
 */
public class ImageManager {
	private static final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ImageManager(Context context) {
		this.context = context;
	}

	public static ImageManager from(Context context) {
		return new ImageManager(context);
	}

	/** 先显示默认图，图片到了以后只放进仍显示这个地址的行 */
	public void displayImage(final ImageView imageView, final String url, int defaultResId) {
		imageView.setImageResource(defaultResId);
		imageView.setTag(url);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String path = CacheUtils.urlToFilePath(context, url);
				if (!new File(path).exists()) {
					DownLoadUtil.getFile(url, path, null);
				}
				// decodeFile returns null when the file is missing or can't be decoded, and then
				// the default image stays.
				final Bitmap bitmap = BitmapFactory.decodeFile(path);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
