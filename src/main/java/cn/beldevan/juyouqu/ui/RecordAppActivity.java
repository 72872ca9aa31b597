/*
 * Screen listing recorded apps: getData requests page one through the base NetWorkTask with flag
 * 201, handle stores the parsed list, and message 603 on the local handler binds it to the
 * adapter. Message 604, carrying an AppInfo, installs the app's APK if it is already cached;
 * otherwise one DownLoadTask fetches it while a timer copies the shared download counters into
 * that item's progress every 10 ms. Message 606 ends the download and installs the app, and 607
 * opens the app's store page in the system browser or a WebView screen.
 */
package cn.beldevan.juyouqu.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.beldevan.juyouqu.R;
import cn.beldevan.juyouqu.adapter.AppListAdapter;
import cn.beldevan.juyouqu.model.AppInfo;
import cn.beldevan.juyouqu.model.Content;
import cn.beldevan.juyouqu.model.Request;
import cn.beldevan.juyouqu.net.UriHelper;
import cn.beldevan.juyouqu.utils.CacheUtils;
import cn.beldevan.juyouqu.utils.CommonUtils;
import cn.beldevan.juyouqu.utils.Constants;
import cn.beldevan.juyouqu.utils.DownLoadUtil;
import cn.beldevan.juyouqu.utils.PackageUtil;
import cn.beldevan.juyouqu.utils.PreferencesUtil;
import cn.beldevan.juyouqu.view.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecordAppActivity extends BaseActivity implements
		XListView.IXListViewListener {
	public static XListView mylist;
	private List<AppInfo> tempAppInfos;
	/**
	 * Volatile because the timer thread reads it while handle on the UI thread may swap in a new
	 * list.
	 */
	protected volatile List<AppInfo> appInfos;
	protected LayoutInflater inflater;
	private View item;
	private ImageView iv_main_menu;
	private ImageView iv_nodata;
	private AppListAdapter appListAdapter;
	private AppInfo appInfo;
	private File apkFile;
	private DownLoadTask task;
	/**
	 * True while no download runs. It keeps downloads to one at a time, and requests made during a
	 * download are ignored rather than queued, so taskAppInfos holds at most one entry.
	 */
	private boolean singletask = true;
	private Timer timer;
	private TimerTask timerTask;
	private ArrayList<AppInfo> taskAppInfos;

	@Override
	protected void loadLayout() {
		myApplication.addActivity(this);
		setContentView(R.layout.activity_recordapp);
		inflater = LayoutInflater.from(this);
		item = inflater.inflate(R.layout.item_applist, null);
		taskAppInfos = new ArrayList<AppInfo>();
	}

	@Override
	protected void findViewById() {
		iv_main_menu = (ImageView) findViewById(R.id.iv_main_menu);
		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		mylist = (XListView) findViewById(R.id.mylist);
	}

	@Override
	protected void setListener() {
		iv_main_menu.setOnClickListener(this);
		// Pull-to-load-more is off, so only refresh is offered, and page one is the only page
		// requested.
		mylist.setPullLoadEnable(false);
		mylist.setXListViewListener(this);
	}

	@Override
	protected void getData() {
		SparseArray<Request> reqs = new SparseArray<Request>();
		req = new Request();
		req.paramers = "";
		req.host = UriHelper.REALM_NAME;
		req.path = UriHelper.URL_RECORDAPP + "?pageNo=1";
		reqs.put(0, req);
		contents = new ArrayList<Content>();
		getDataFromTask(context, 201, reqs,
				appInfos, false, true);
	}

	@Override
	protected void process() {
		iv_main_menu.setVisibility(View.VISIBLE);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_main_menu:
			intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Refresh re-requests page one. The refreshing state is stopped after 3 seconds whether or
		// not data has arrived, though 603 also stops it when the data lands.
		getData();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 3000);
	}

	@Override
	public void onLoadMore() {
		// No request is made here; this only ends the loading indicator after 5 seconds.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 5000);
	}

	private void onLoad() {
		mylist.stopRefresh();
		mylist.stopLoadMore();
		String refreshTime = PreferencesUtil.getStandardDate();
		mylist.setRefreshTime(refreshTime);
	}

	/**
	 * 跳转到webview界面
	 */
	public void jumpToStoreLocal(String url) {
		if (!"".equals(url)) {
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", url);
			startActivityForResult(intent, 2);
			CommonUtils.runActivityAnim(this, false);
		}
	}

	/**
	 * 跳转到应用市场
	 */
	public void jumpToStore(String url) {
		if (!"".equals(url)) {
			// Targets the stock browser by class name; if that activity is missing, the URL opens
			// in WebViewActivity instead.
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			it.setClassName("com.android.browser",
					"com.android.browser.BrowserActivity");
			try {
				startActivity(it);
			} catch (ActivityNotFoundException e) {
				jumpToStoreLocal(url);
				return;
			}
			CommonUtils.runActivityAnim(this, false);
		}
	}

	/**
	 * 下载安装
	 */
	private void DownLoadOrInstall(AppInfo appInfo) {
		// The cache path comes from the app URL plus a _recordapk suffix, so the same app maps to
		// the same file across taps.
		apkFile = new File(CacheUtils.urlToFilePath(context,
				appInfo.getUrl() + "_recordapk"));
		if (apkFile != null && apkFile.exists() && apkFile.length() > 0) {
			Log.i("loadapk", "apkFile.exists()|");
			CommonUtils.installApk(context, apkFile);
		} else {
			Log.i("loadapk", "!apkFile.exists()|");
			if (!CommonUtils.hasNetwork(context)) {
				CommonUtils.showToast(context, "获取大图失败，请检查网络");
			} else {
				if (singletask) {
					taskAppInfos.add(appInfo);
					singletask = false;
					Constants.recordapkloaded = 0;
					Constants.recordapkmax = 0;
					task = new DownLoadTask();
					task.execute();
					timer = new Timer(true);
					timerTask = new TimerTask() {
						@Override
						public void run() {
							int position = appInfo.getPosition();
							// The list that a refresh puts in place may be shorter.
							List<AppInfo> appInfos = RecordAppActivity.this.appInfos;
							if (position >= appInfos.size()) {
								return;
							}
							appInfos.get(position).setLoad(
									Constants.recordapkloaded);
							appInfos.get(position).setLength(
									Constants.recordapkmax);
							int total;
							if (appInfos.get(position).getLength() == 0) {
								total = 1;
							} else {
								total = appInfos.get(position).getLength();
							}
							// Example: 512 of 2048 bytes loaded gives 512*100/2048 = 25; while the
							// length is still 0, total is 1, so the figure is the raw loaded count
							// times 100.
							int progress = (appInfos.get(position).getLoad() * 100) / total;
							appInfos.get(position).setProgress(progress);
							// Posts 603 so the adapter redraws on the UI thread; the timer thread
							// touches no views itself.
							handler.sendEmptyMessage(603);
						}
					};
					// Runs every 10 ms after a 10 ms delay until 606 or onDestroy cancels it.
					timer.schedule(timerTask, 10, 10);
				}
			}

		}
	}

	/**
	 * Replaces handle from BaseActivity without calling it, so no 201 close message is posted to
	 * the base handler here.
	 */
	@Override
	public void handle(int flag, Object obj) {
		switch (flag) {
		case 201:
			if (obj != null) {
				iv_nodata.setVisibility(View.GONE);
				tempAppInfos = (List<AppInfo>) obj;
				// Copied into a new list that the adapter and timer share; a null result shows the
				// no-data image along with an empty list.
				appInfos = new ArrayList<AppInfo>(tempAppInfos);
				Log.i("debug", "|" + tempAppInfos.size() + "|");
				handler.sendEmptyMessage(603);
			} else {
				iv_nodata.setVisibility(View.VISIBLE);
				appInfos = new ArrayList<AppInfo>();
				handler.sendEmptyMessage(603);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 刷新列表显示
			case 603:
				Log.i("url", appInfos.size() + "|" + "|");
				if (appListAdapter == null) {
					appListAdapter = new AppListAdapter(context, handler,
							appInfos, loader);
					mylist.setAdapter(appListAdapter);
					onLoad();
					Log.i("loadmore", "new|" + appInfos.size() + "||");
				} else {
					appListAdapter.setData(appInfos);
					appListAdapter.notifyDataSetChanged();
					onLoad();
					Log.i("loadmore", "notify|" + appInfos.size() + "||");
				}
				break;

			// 下载或安装
			case 604:
				Log.i("loadapk", "MSG_LOADORINS_RECORD_APK|");
				// Stored in the field because DownLoadTask reads appInfo from there when it runs.
				appInfo = (AppInfo) msg.obj;
				DownLoadOrInstall(appInfo);
				break;

			// 下载结束
			case 606:
				appListAdapter.setData(appInfos);
				appListAdapter.notifyDataSetChanged();
				// The app is installed only when the loaded count matches the expected length. The
				// queued app then goes back through DownLoadOrInstall, which installs it if the
				// file is now present and non-empty, and the slot is freed for the next download.
				if (Constants.recordapkloaded == Constants.recordapkmax) {
					DownLoadOrInstall(taskAppInfos.get(0));
					taskAppInfos.remove(0);
					timer.cancel();
					singletask = true;
					Log.i("loadapk", "timer.cancel()|");
				}
				break;

			// 跳转到商店地址
			case 607:
				appInfo = (AppInfo) msg.obj;
				Log.i("loadapkjump", "MSG_JUMP_RECORD_APK  appInfo|"
						+ appInfo.toString());
				if (PackageUtil.checkBrowser(context, "com.android.browser")) {
					jumpToStore(appInfo.getStoreUrl());
				} else {
					jumpToStoreLocal(appInfo.getStoreUrl());
				}
				break;
			}
		}
	};

	class DownLoadTask extends AsyncTask<Void, Integer, File> {

		@Override
		protected File doInBackground(Void... params) {
			// Relies on DownLoadOrInstall having set apkFile and on appInfo being the tapped item;
			// the returned file replaces the field.
			apkFile = DownLoadUtil.getApkFile(appInfo.getUrl(), apkFile.getPath());
			Log.i("loadapk", "loadapk|" + apkFile.getPath() + "|");
			return apkFile;
		}

		@Override
		protected void onPostExecute(File result) {
			handler.sendEmptyMessage(606);
			super.onPostExecute(result);
		}
	}
}
