/*
 * Shows a web page whose URL arrives in the intent extra url, with JavaScript enabled and a
 * loading indicator shown from each page start until that page finishes. Links open inside the
 * same WebView, and the back key steps through its history before closing the activity.
 */
package cn.beldevan.juyouqu.ui;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.beldevan.juyouqu.R;
import cn.beldevan.juyouqu.utils.CommonUtils;

public class WebViewActivity extends BaseActivity {
	protected LayoutInflater inflater;
	private TextView title;
	private ImageView iv_main_menu;//返回
	private LinearLayout pbLoading;// 正在加载的按钮

	/* webView组件 */
	private WebView webView;
	private View topbar;//顶部工具栏

	/**
	 * Static, so the value is shared by all instances; getData overwrites it each time the
	 * activity starts.
	 */
	public static String webUrl = null;// url地址

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_web);
		inflater = LayoutInflater.from(this);
		topbar = findViewById(R.id.topbar);
	}
	@Override
	protected void findViewById() {
		iv_main_menu = (ImageView) topbar.findViewById(R.id.iv_main_menu);
		title=(TextView) findViewById(R.id.tv_main_title);
		
		webView = (WebView) findViewById(R.id.web);
		pbLoading = (LinearLayout) findViewById(R.id.progressBar);
	}
	@Override
	protected void setListener() {
		iv_main_menu.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_main_menu:
			finish();
			CommonUtils.runActivityAnim(this, true);
			break;
		default:
			break;
		}
	}
	@Override
	protected void getData() {
		webUrl = getIntent().getStringExtra("url");
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void process() {
		iv_main_menu.setVisibility(View.VISIBLE);
		title.setText("手机应用商店");
		webView.getSettings().setJavaScriptEnabled(true);
		Log.i("loadapkjump", "webUrl|"+webUrl);
		webView.loadUrl(webUrl);
		WebViewClient client = new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pbLoading.setVisibility(View.VISIBLE);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				pbLoading.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				view.loadUrl(url);
				return true;
			}
		};
		webView.setWebViewClient(client);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back-key presses are routed to back() and consumed, menu-key presses are swallowed, and
		// all other key events go to super.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_BACK)) {
			back();
		} else if ((keyCode == KeyEvent.KEYCODE_MENU)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// menu key is consumed
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * With no URL, or at history index 0, the activity closes. At index 1 it closes only if the
	 * first entry has no title, and otherwise goes back one page. The exit animation runs after
	 * either outcome.
	 */
	private void back() {
		if (webUrl == null) {
			finish();
		} else {
			WebBackForwardList wb = webView.copyBackForwardList();
			if (wb != null) {
				int index = wb.getCurrentIndex();
				if (index == 0) {
					finish();
				} else if (index == 1) {
					if (wb.getItemAtIndex(0).getTitle() == null) {
						finish();
					} else {
						webView.goBack();
					}
				} else {
					webView.goBack();
				}
			} else {
				finish();
			}
		}
		CommonUtils.runActivityAnim(this, true);
	}
	
	@Override
	protected void onDestroy() {
		// back() also runs during teardown, so it may call finish or goBack on the WebView before
		// the superclass destroys it.
		back();
		super.onDestroy();
	}
	
}
