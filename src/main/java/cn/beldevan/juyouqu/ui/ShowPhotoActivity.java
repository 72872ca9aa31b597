/*
 * Full-screen viewer for one image, described by a Content passed in the launching intent.
 * process() shows the controls, builds a hidden WebView and calls showPhoto(), which picks a
 * cached file by the Content's gif flag. A cached GIF is rendered in the WebView through a small
 * HTML page, and a cached still image is decoded into the ImageView wrapped by PhotoViewAttacher.
 * A missing GIF is fetched by DownLoadTask, whose completion posts DOWNLOAD_SUCCESS to the
 * handler, and the handler runs showPhoto() again so the now-present file is shown. The shared
 * fields file and task let every close path cancel an unfinished download and delete its partial
 * file.
 */
package cn.beldevan.juyouqu.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import cn.beldevan.juyouqu.R;
import cn.beldevan.juyouqu.model.Content;
import cn.beldevan.juyouqu.utils.CacheUtils;
import cn.beldevan.juyouqu.utils.CommonUtils;
import cn.beldevan.juyouqu.utils.DownLoadUtil;
import cn.beldevan.juyouqu.view.PhotoViewAttacher;
import cn.beldevan.juyouqu.view.PhotoViewAttacher.OnMatrixChangedListener;
import cn.beldevan.juyouqu.view.PhotoViewAttacher.OnPhotoTapListener;

import java.io.File;
import java.io.IOException;

/**
 * 查看大图
 */
public class ShowPhotoActivity extends BaseActivity{
	private ProgressBar pbLoading;
	private RelativeLayout rlFrame;
	private ImageView btnShowBack;
	private ImageView btnShowSave;
	private ImageView iv_photo;
	private Content content;
	/**
	 * Image kind from the intent extra show_pic, 121 when absent; the save button names the copy
	 * .jpg for 121 and .gif for anything else.
	 */
	private int type = 0;
	/**
	 * Cache file of the image on screen: showPhoto sets it, DownLoadTask replaces it with the
	 * downloaded file, and saving copies from it.
	 */
	private File file;
	private DownLoadTask task;
	private WebView webView;
	private PhotoViewAttacher mAttacher;
	/**
	 * What-codes for handler: a finished download, and a request to close the viewer.
	 */
	private static final int DOWNLOAD_SUCCESS = 1;

	private static final int CLICK_BACK = 2;
	/**
	 * Touch state for the GIF WebView: y1 is the press position, y2 the latest one, and isAlive
	 * turns false once the finger moves more than 50 pixels vertically.
	 */
	private boolean isAlive;
	private int y1;
	private int y2;

	@Override
	protected void loadLayout() {
		myApplication.addActivity(this);
		setContentView(R.layout.activity_show_webview);
	}
	@Override
	protected void findViewById() {
		pbLoading = (ProgressBar) findViewById(R.id.pgb_loading);
		btnShowBack = (ImageView) findViewById(R.id.btn_show_back);
		btnShowSave = (ImageView) findViewById(R.id.btn_show_save);
		rlFrame = (RelativeLayout) findViewById(R.id.rl_show_frame);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		// The attacher adds zoom and tap handling to iv_photo; the options menu and onDestroy both
		// work through it.
		mAttacher = new PhotoViewAttacher(iv_photo);
	}
	@Override
	protected void setListener() {
		btnShowBack.setOnClickListener(this);
		btnShowSave.setOnClickListener(this);
		iv_photo.setOnClickListener(this);
		mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
		mAttacher.setOnPhotoTapListener(new PhotoTapListener());
	}
	@Override
	protected void getData() {
		initData();
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void process() {
		btnShowBack.setVisibility(View.VISIBLE);
		btnShowSave.setVisibility(View.VISIBLE);
		pbLoading.setVisibility(View.GONE);
		rlFrame.setBackgroundColor(Color.BLACK);
		// The WebView has to exist before showPhoto runs, because showPhoto only uses it when it
		// is non-null.
		initWebView();
		showPhoto();
	}
	@SuppressLint("NewApi")
	private void initWebView() {
		webView = new WebView(this);
		LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		webView.setLayoutParams(params);
		// Stays hidden until showPhoto finds a cached GIF.
		webView.setVisibility(View.GONE);
		WebSettings setting = webView.getSettings();
		setting.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN); // 设置图片缩放
		// The page only embeds a local file, so the WebView cache is bypassed.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setBackgroundColor(Color.BLACK);
		webView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Inserted at index 0 so it is drawn beneath the frame's later children, such as the
		// buttons and progress bar.
		rlFrame.addView(webView,0);
	}
	private void showPhoto() {
		Log.i("showphoto", "path|"+CacheUtils.urlToFilePath(context, content.getSrcimg()));
		// GIFs are cached under the source URL with _gifurl appended, so their file is kept apart
		// from the still-image entry for the same URL.
		if(content.getGif()==1){
			file = new File(CacheUtils.urlToFilePath(context, content.getSrcimg() +"_gifurl"));
			if (file.exists()) {
				Log.i("showphoto", "path|"+"1");
				iv_photo.setVisibility(View.GONE);
				if (webView != null) {
					pbLoading.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					webView.requestFocus();
					
					String localUrl = "file://" + file.toString();
					Log.i("localUrl", localUrl);
					String html = "<center><img src=" + localUrl + "></center>";
					webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
					
					webView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							handler.sendEmptyMessage(CLICK_BACK);
						}
					});
					webView.setOnTouchListener(new OnTouchListener(){

						@Override
						public boolean onTouch( View view, MotionEvent event) {
							 // This listener only records positions; returning false at the end
							 // leaves scrolling and zooming to the WebView.
							 int action =event.getAction();  
					            switch (action) {    
					            case MotionEvent.ACTION_DOWN: 
					                isAlive =true ;  
					                y1 =( int ) event.getY();   
					                y2 =( int ) event.getY();
					                
					                
					                break ;    
					            // ACTION_UP has no break, so it also runs the ACTION_CANCEL steps.
					            case MotionEvent.ACTION_UP: 
					            	y2 =( int ) event.getY(); 
					            case MotionEvent.ACTION_CANCEL: 
					                y2 =( int ) event.getY();  
					                if(isAlive){
					                	if(Math.abs(y1-y2)<=20){
					                	}
					                }
					                break ;
					            case MotionEvent.ACTION_MOVE: 
					            	y2 =( int ) event.getY(); 
					            	// For example, a press at y 100 moved to y 160 differs by 60,
					            	// which is above 50, so isAlive becomes false and stays false
					            	// until the next press.
					            	if (Math.abs(y1-y2)>50){
					            		isAlive= false ;  
					            	}
					            	break;    
					            }
							return false;
						}
						
					});
				}
				
			} else {
				// Without a network the download cannot run, so the viewer closes with a toast
				// instead.
				if(!CommonUtils.hasNetwork(this)){
					CommonUtils.showToast(context, "获取大图失败，请检查网络");
					finish();
					return;
				}
				Log.i("showphoto", "path|"+"DownLoadTask");
				pbLoading.setVisibility(View.VISIBLE);
				// The task writes to file's path, and its completion re-enters showPhoto through
				// the handler.
				task = new DownLoadTask();
				task.execute();
			}
		}
		// This is checked separately rather than with else, so a gif flag other than 0 or 1 shows
		// nothing.
		if(content.getGif()==0){
			file = new File(CacheUtils.urlToFilePath(context, content.getSrcimg()));
			if(file.exists()){
				Log.i("showphoto", "path|"+"0");
				pbLoading.setVisibility(View.GONE);
				iv_photo.setVisibility(View.VISIBLE);
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				iv_photo.setImageBitmap(bitmap);
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the still image closes the viewer through CLICK_BACK, the same way the back
		// button does.
		case R.id.iv_photo:
			Log.i("clickback", "R.id.iv_photo clickback|");
			handler.sendEmptyMessage(CLICK_BACK);
			break;
		case R.id.btn_show_back:
			// A running download is cancelled and its partial file deleted, so a later showPhoto
			// cannot find a half-written file through file.exists() and show it as complete.
			if (task != null
					&& !task.isCancelled()) {
				task.cancel(true);
				if (file.exists())
					file.delete();
			}
			finish();
			CommonUtils.runActivityAnim(this, true);
			break;
		case R.id.btn_show_save:
			// The copy is named by type ID and the current time; for example, type ID 7 with type
			// 121 gives 7_<millis>.jpg, while any other type gives .gif.
			File savePhotoFile = new File(CacheUtils.getUserCache(context),
					content.getTypeID() + "_"
							+ System.currentTimeMillis() + (type==121?".jpg":".gif"));
			// If a file with this name already exists, the copy is skipped and that path is still
			// reported.
			if(!savePhotoFile.exists()){
				try {
					CacheUtils.copyFile(file, savePhotoFile);
				} catch (IOException e) {
					e.printStackTrace();
					CommonUtils.showToast(context, "图片保存失败了");
					// Leaving here skips the success toast.
					break;
				}
			}
		    CommonUtils.showToast(context,"图片保存在:" + savePhotoFile.toString());	
			break;

		default:
			break;
		}
	}
	/**
	 * Reads the Content from the extra show_photo; a missing intent or a missing Content finishes
	 * the activity.
	 */
	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			content = (Content) intent
					.getSerializableExtra("show_photo");
			if (content != null) {
				type = intent.getIntExtra("show_pic", 121);
			}else{
				finish();
			}
		}else{
			finish();
		}
	}
	private void showAdjustMenu() {
		// Both buttons are hidden or shown together, keyed on the back button's current state.
		if (btnShowBack.getVisibility() == View.VISIBLE) {
			btnShowBack.setVisibility(View.GONE);
			btnShowSave.setVisibility(View.GONE);
		} else {
			btnShowBack.setVisibility(View.VISIBLE);
			btnShowSave.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * doInBackground runs off the main thread and stores whatever DownLoadUtil returns into the
	 * shared file field, which onPostExecute then relies on from the main thread.
	 */
	class DownLoadTask extends AsyncTask<Void, Integer, File> {
		@Override
		protected File doInBackground(Void... params) {
			file = DownLoadUtil.getFile(content.getSrcimg(), file.getPath(), pbLoading);
			return file;
		}
		@Override
		protected void onPostExecute(File result) {
			handler.sendEmptyMessage(DOWNLOAD_SUCCESS);
			super.onPostExecute(result);
		}
	}
	@Override
	public void handle(int what, Object object) {
		
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWNLOAD_SUCCESS:
				// By DOWNLOAD_SUCCESS the task has already returned, so this cancel only marks it
				// cancelled; that makes the later close paths skip deleting the finished file.
				if (task != null && !task.isCancelled()) {
					task.cancel(true);
				}
				showPhoto();
				break;
			case CLICK_BACK:
				if (task != null && !task.isCancelled()) {
					task.cancel(true);
					if (file.exists())
						file.delete();
				}
				finish();
				CommonUtils.runActivityAnim(ShowPhotoActivity.this, true);
				break;
			default:
				break;
			}
		}
	};
	private class PhotoTapListener implements OnPhotoTapListener {

		@Override
		public void onPhotoTap(View view, float x, float y) {
		}
	}
	private class MatrixChangeListener implements OnMatrixChangedListener {

		@Override
		public void onMatrixChanged(RectF rect) {
		}

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.showphoto_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem zoomToggle = menu.findItem(R.id.menu_zoom_toggle);
		// The title names the action a toggle would take, read from the current canZoom state.
		zoomToggle.setTitle(mAttacher.canZoom() ? R.string.menu_zoom_disable
				: R.string.menu_zoom_enable);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items not listed here are passed to the superclass, and its result is returned.
		boolean handled = true;

		switch (item.getItemId()) {
		case R.id.menu_zoom_toggle:
			mAttacher.setZoomable(!mAttacher.canZoom());
			break;
		case R.id.menu_scale_fit_center:
			mAttacher.setScaleType(ScaleType.FIT_CENTER);
			break;
		case R.id.menu_scale_fit_start:
			mAttacher.setScaleType(ScaleType.FIT_START);
			break;
		case R.id.menu_scale_fit_end:
			mAttacher.setScaleType(ScaleType.FIT_END);
			break;
		case R.id.menu_scale_fit_xy:
			mAttacher.setScaleType(ScaleType.FIT_XY);
			break;
		case R.id.menu_scale_scale_center:
			mAttacher.setScaleType(ScaleType.CENTER);
			break;
		case R.id.menu_scale_scale_center_crop:
			mAttacher.setScaleType(ScaleType.CENTER_CROP);
			break;
		case R.id.menu_scale_scale_center_inside:
			mAttacher.setScaleType(ScaleType.CENTER_INSIDE);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView built in initWebView before the attacher and the superclass are
		// torn down.
		webView.destroy();
		webView=null;
		mAttacher.cleanup();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back-key press the superclass did not consume closes the viewer here, using the
		// same cancel-and-delete step as the back button; other keys are handed to super.
		if (!super.onKeyDown(keyCode, event)
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (task != null && !task.isCancelled()) {
				task.cancel(true);
				if (file.exists())
					file.delete();
				Log.i("BaseActivity", "cancel");
			}
			finish();
			CommonUtils.runActivityAnim(this, true);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
