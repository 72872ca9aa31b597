/*
 * Binds a list of AppInfo entries to item_applist rows and reuses each row's views through a
 * ViewHolder kept as the row's tag. Each row shows an icon from the supplied ImageLoader, the
 * name, the size, HTML-rendered text and a progress bar. The bar's state comes from the entry's
 * length, loading flag and progress. Clicks on the row or its install button do no work here: they
 * post a Message to the supplied Handler with the entry and its position. setData swaps the list
 * but does not notify the view, so the caller has to trigger the refresh.
 */
package cn.beldevan.juyouqu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.beldevan.juyouqu.R;
import cn.beldevan.juyouqu.model.AppInfo;
import cn.beldevan.juyouqu.utils.CommonUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class AppListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Handler handler;
	/**
	 * Holds the last message posted; each sendMessage call replaces it with a fresh one from
	 * Message.obtain.
	 */
	private Message msg;
	/**
	 * Must be an ArrayList or null, because the constructor and setData cast to it; with null,
	 * getCount reports 0 rows.
	 */
	private ArrayList<AppInfo> appInfos;
	private Context context;
	private ImageLoader loader;
	private ImageLoadingListener animateFirstListener;
	/**
	 * Stub image while loading, memory and disk caching, a reset view before each load, integer
	 * subsampling, and RGB_565 at 2 bytes per pixel instead of 4.
	 */
	private DisplayImageOptions options;

	public AppListAdapter(Context context, Handler handler,
			List<AppInfo> appInfos, ImageLoader loader) {

		this.mInflater = LayoutInflater.from(context);
		this.handler = handler;
		this.appInfos = (ArrayList<AppInfo>) appInfos;
		this.context = context;
		this.loader = loader;

		// One listener is shared by every row, so its record of shown URIs lasts as long as the
		// adapter.
		this.animateFirstListener = new AnimateFirstDisplayListener();

		this.options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bg_photo_frame).cacheInMemory()
				.cacheOnDisc().resetViewBeforeLoading()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

	}

	public void setData(List<AppInfo> appInfos) {

		this.appInfos = (ArrayList<AppInfo>) appInfos;

	}

	@Override
	public int getCount() {
		return ((appInfos == null) ? 0 : appInfos.size());
	}

	@Override
	public Object getItem(int position) {
		// Rows are identified by position in the posted messages, not through getItem or
		// getItemId.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Indexes the list directly; getView only runs for positions below getCount, so the list
		// is non-null here.
		final AppInfo appInfo = appInfos.get(position);
		Log.i("debug", "|" + appInfo.toString() + "|");
		// A null convertView needs a fresh inflate; otherwise the recycled row's holder is reused,
		// and every field below is set again so no earlier entry's values remain.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_applist, null);
			holder.rl_app_content = (RelativeLayout) convertView
					.findViewById(R.id.rl_app_content);
			holder.iv_icon_app = (ImageView) convertView
					.findViewById(R.id.iv_icon_app);
			holder.tv_name_app = (TextView) convertView
					.findViewById(R.id.tv_name_app);
			holder.tv_installsize_app = (TextView) convertView
					.findViewById(R.id.tv_installsize_app);
			holder.btn_install_app = (ImageView) convertView
					.findViewById(R.id.btn_install_app);
			holder.pb_loading = (ProgressBar) convertView
					.findViewById(R.id.pb_loading);
			holder.tv_record_note = (TextView) convertView
					.findViewById(R.id.tv_record_note);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		this.loader.displayImage(appInfo.getIcon(), holder.iv_icon_app,
				options, animateFirstListener);

		holder.tv_name_app.setText(appInfo.getName());
		holder.tv_installsize_app.setText(appInfo.getSize());

		// The text is parsed as HTML inside a dark font tag, so any markup in getText is rendered
		// as well.
		String htmlString = "<font color=\"#2a2a2a\">" + appInfo.getText()
				+ "</font>";
		holder.tv_record_note.setText(Html.fromHtml(htmlString));

		// Every branch sets the bar's visibility. Length 0 and loading gives a visible bar at 0;
		// length 0 and not loading hides it; a nonzero length with progress 100 hides it, while
		// progress 40 shows the bar at 40.
		if (appInfo.getLength() == 0) {
			Log.i("debug", "appInfo.getLength()==0|");
			Log.i("flowcontrol", "Progress(0)|");
			if (appInfo.isLoading()) {

				holder.pb_loading.setVisibility(View.VISIBLE);
				holder.pb_loading.setProgress(0);
				holder.pb_loading.refreshDrawableState();

			} else {

				holder.pb_loading.setVisibility(View.GONE);

			}
		} else {

			if (appInfo.getProgress() == 100) {
				holder.pb_loading.setVisibility(View.GONE);
			} else {

				holder.pb_loading.setVisibility(View.VISIBLE);
				holder.pb_loading.setProgress(appInfo.getProgress());
				holder.pb_loading.refreshDrawableState();

			}
			Log.i("flowcontrol", "progress|");
			Log.i("debug",
					"appInfo.getProgress()|" + appInfo.getProgress()
							+ "appInfo.getLength()|" + appInfo.getLength()
							+ "appInfo.getLoad()|" + appInfo.getLoad());

		}

		// Both listeners capture this bind's entry and position; rebinding a recycled row replaces
		// them, so a click reports the current entry.
		holder.rl_app_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				sendMessage(607, appInfo, position);
			}
		});

		holder.btn_install_app.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				sendMessage(604, appInfo, position);
			}
		});

		return convertView;
	}

	public static final class ViewHolder {
		public RelativeLayout rl_app_content;
		public ImageView iv_icon_app;
		public ImageView btn_install_app;
		public TextView tv_name_app;
		public TextView tv_installsize_app;
		public ProgressBar pb_loading;
		public TextView tv_record_note;
	}

	public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		public final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		/**
		 * Sizes the view before the bitmap arrives, so the stub image already shows at icon size.
		 */
		@Override
		public void onLoadingStarted(String imageUri, View view) {

			super.onLoadingStarted(imageUri, view);

			ImageView imageView = (ImageView) view;
			setBitmap(imageView, CommonUtils.getScreenSize()[0]);

		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap leaves the view as it is.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);

				setBitmap(imageView, CommonUtils.getScreenSize()[0]);

				// The first time a URI completes, the view fades in over 500 ms and the URI is
				// recorded; later completions set the bitmap with no animation.
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				} else {
					imageView.setImageBitmap(loadedImage);
				}
			}
		}
	}

	/**
	 * Gives the view a fixed square of dip2px(context, 72) pixels in RelativeLayout params; FIT_XY
	 * stretches the image to fill that square.
	 */
	public void setBitmap(ImageView imageView, int screenWidth) {

		float iconwidth = CommonUtils.dip2px(context, 72);
		float iconheight = iconwidth;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int) iconwidth, (int) iconheight);

		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(lp);

	}

	private void sendMessage(int what, int arg1) {

		msg = Message.obtain();

		msg.what = what;
		msg.arg1 = arg1;

		handler.sendMessage(msg);

	}

	/**
	 * Posts what with the entry in obj and the row position in arg1 to the Handler from the
	 * constructor.
	 */
	private void sendMessage(int what, AppInfo appInfo, int arg1) {

		msg = Message.obtain();

		msg.what = what;
		msg.obj = appInfo;
		msg.arg1 = arg1;

		handler.sendMessage(msg);

	}

}
