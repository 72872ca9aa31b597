/*
 * Base for the app's screens: onCreate sets up the shared image loader, preferences and handler,
 * then takes each subclass through a fixed setup sequence of layout, view lookup, listeners, data
 * request and processing. Network work goes through NetWorkTask, which is given the activity's
 * BaseHandler. Messages 200 and 201 on that handler show and close a single waiting dialog, and
 * the default handle callback posts the close message. Umeng analytics is notified on resume and
 * pause.
 */
package cn.beldevan.juyouqu.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;

import cn.beldevan.juyouqu.MyApplication;
import cn.beldevan.juyouqu.R;
import cn.beldevan.juyouqu.callback.DataCallback;
import cn.beldevan.juyouqu.model.Content;
import cn.beldevan.juyouqu.model.Request;
import cn.beldevan.juyouqu.net.NetWorkTask;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socom.Log;

import java.util.List;

public abstract class BaseActivity extends Activity implements View.OnClickListener, DataCallback {
	protected static final String TAG = "BaseActivity";
	protected BaseHandler baseHandler;
	protected Context context;
	public class BaseHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 200: 显示等待框, 201: 关闭等待框
			case 200:
				startWationDialog();
				break;
			case 201:
				closeWationDialog();
				break;
			}
		}
	}
	protected Request req;
	private Dialog wationDialog;
	private NetWorkTask task;
	protected MyApplication myApplication;
	/**
	 * These are static, so each activity's onCreate reassigns the same preferences and loader for
	 * all screens.
	 */
	public static SharedPreferences sp;
	public static ImageLoader loader;
	protected String targetUrl;
		private Animation animShareClose;
		private Animation animShareOpen;
	protected List<Content> contents;
	private Content content;
	private int position;

	/** 查找视图 */
	protected abstract void findViewById();

	/** 获取数据 */
	protected abstract void getData();

	/** 加载布局视图 */
	protected abstract void loadLayout();

	/** 业务处理 */
	protected abstract void process();

	/** 监听器事件处理 */
	protected abstract void setListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.LOG = true;
		context = this;
		myApplication = MyApplication.getInstance();
		MobclickAgent.setDebugMode(true);
		loader = ImageLoader.getInstance();
		// Created before initViews because getData in a subclass may start a task that needs this
		// handler.
		baseHandler = new BaseHandler();
		sp = getSharedPreferences("juyouqu_file_sp", MODE_PRIVATE);

		initViews();
	}

	@Override
	public void onClick(View v) {
	}

	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}

	/** 初始化视图 */
	private void initViews() {
		// Order matters: the layout must be set before views are looked up, and views must exist
		// before listeners are attached and data is shown.
		loadLayout();
		findViewById();
		setListener();
		getData();
		process();
	}

	protected void getDataFromTask(Context context, int flag, SparseArray<Request> reqs, Object obj, boolean isCacheData, boolean isbgeth) {
		// A new task is made on each call; the previous one is dropped from the field, not
		// cancelled.
		task = new NetWorkTask(baseHandler, isCacheData, isbgeth);
		task.execute(context, flag, reqs, obj);
	}

	/** 开启数据提交等待动画 */
	private void startWationDialog() {
		try {
			synchronized ("synchronizeds") {
				if (null == wationDialog) {
					wationDialog = new Dialog(context, R.style.waiting);
					wationDialog.setCancelable(false);
					wationDialog.setContentView(R.layout.waiting);
					wationDialog.show();
				} else if (null != wationDialog && !wationDialog.isShowing()) {
					wationDialog.show();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 关闭数据提交等待动画 */
	private void closeWationDialog() {
		try {
			synchronized ("synchronizeds") {
				if (null != wationDialog)
					wationDialog.dismiss();
				// Nulled after dismissal so the next start builds a fresh dialog.
				wationDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handle(int flag, Object obj) {
		Message msg = new Message();
		msg.what = 201;
		baseHandler.sendMessage(msg);
	}
}
