/*
 * Splash screen: shows the logo layout, then after one second opens MainActivity with a fade and
 * finishes itself.
 */
package cn.beldevan.juyouqu.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.beldevan.juyouqu.MyApplication;
import cn.beldevan.juyouqu.R;

public class LogoActivity extends Activity {

	private Intent intent;

	protected MyApplication myApplication;

	/**
	 * Created on the main thread, so the posted runnable runs on the UI thread, where starting
	 * activities is allowed.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication = MyApplication.getInstance();
		myApplication.addActivity(this);
		startApp();
	}

	private void startApp() {
		intent = new Intent();
		setContentView(R.layout.activity_logo);
		handler.postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				intent.setClass(LogoActivity.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				Log.i("flow", "flow");
				LogoActivity.this.finish();
			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {
		// Dropping pending callbacks means that leaving the splash within that second cancels the
		// jump to MainActivity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
