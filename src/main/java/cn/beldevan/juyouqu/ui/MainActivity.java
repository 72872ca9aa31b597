/*
 * Runs the home screen: a feed list with three content columns picked from a bottom tab bar, a
 * fourth tab that opens another screen, a sliding side menu, pull-to-refresh and load-more, and a
 * share popup. The base-class hooks inflate the detached feed view, bind its widgets and
 * listeners, then getData picks network or local storage for the current column. Results come back
 * through handle, keyed by the tag passed to getDataFromTask (1–3 for network, 114 for local).
 * handle updates contents, and message 601 on the handler pushes the list into the adapter.
 * Column, page and paging flags live in static Constants fields, so every method reads and changes
 * the same paging state.
 */
package cn.beldevan.juyouqu.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.beldevan.juyouqu.R;
import cn.beldevan.juyouqu.adapter.MainListAdapter;
import cn.beldevan.juyouqu.callback.SizeCallBackForMenu;
import cn.beldevan.juyouqu.model.Content;
import cn.beldevan.juyouqu.model.Request;
import cn.beldevan.juyouqu.net.UriHelper;
import cn.beldevan.juyouqu.utils.CacheUtils;
import cn.beldevan.juyouqu.utils.CommonUtils;
import cn.beldevan.juyouqu.utils.Constants;
import cn.beldevan.juyouqu.utils.PreferencesUtil;
import cn.beldevan.juyouqu.view.MenuHorizontalScrollView;
import cn.beldevan.juyouqu.view.MyLayout;
import cn.beldevan.juyouqu.view.SelectPicPopupWindow;
import cn.beldevan.juyouqu.view.XListView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/***
 * 
 * 首页界面控制类
 *
 */
public class MainActivity extends BaseActivity implements XListView.IXListViewListener {
	
	private TextView tv_loading, tv_main_title;
	private ImageView iv_main_menu, iv_remen, iv_zuixin, iv_jinghua, iv_gengduo,iv_nodata;
	private FrameLayout fl_remen, fl_zuixin, fl_jinghua, fl_gengduo;
	private MenuHorizontalScrollView mScrollView;
	/**
	 * Children handed to the horizontal scroll view: a transparent spacer first, then the feed
	 * view.
	 */
	private View[] children;
	private LinearLayout ll_menu,ll_refresh;	
	private RelativeLayout rl_main_title;
	protected LayoutInflater inflater;
	/**
	 * Static so that code outside this activity can reach the list; it is reassigned whenever
	 * findViewById runs.
	 */
	public static XListView mylist;		
	private MainListAdapter mainAdapter;	
	/**
	 * Item whose share popup was last opened (message 602); the share buttons read it.
	 */
	private Content shareContent;
	/**
	 * Last batch delivered to handle; on a fresh load it becomes contents, on load-more it is
	 * appended to contents.
	 */
	private List<Content> tempcontents;	
	private View mainContent,mFooterView;
	public View popupwinshare;
	/**
	 * Indexed by Constants.type, with slots 1–3 used; true means a pull-to-refresh is pending for
	 * that column, which forces a network fetch in getData.
	 */
	public boolean[] isFinAndRefresh;
	/**
	 * Indexed by Constants.type; true means the column has no data on screen yet, so the loading
	 * panel shows and load-more is off until a result arrives.
	 */
	private boolean[] isFinNOTRefresh;
	public SelectPicPopupWindow shareMenu;
	private LinearLayout ll_xlist_footer_view,ll_share1_popupwin,ll_share2_popupwin,ll_share3_popupwin,ll_share4_popupwin,ll_share5_popupwin,ll_share6_popupwin,ll_share7_popupwin,ll_share8_popupwin;
	/**
	 * List bound to the adapter; it is replaced on a fresh load and grown in place on load-more.
	 */
	protected List<Content> contents;
	File shareFile;
	//分享组件
	UMSocialService mController = null;
    /**
     * Target link for the share currently being built; it is set from shareContent before a WeChat
     * or QQ share.
     */
    String contentUrl = null;
	
	
	@Override
	protected void loadLayout() {
		// Constants.oneForLauch gates the update check to once per launch; the exit dialog sets it
		// back to true so the next launch checks again.
		Log.i("staticcontrol", "Constants.type|" + Constants.type
				+ "|Constants.oneForLauch|" + Constants.oneForLauch);
		if(Constants.oneForLauch){
			UmengUpdateAgent.update(this);
			Constants.oneForLauch = false;
		}
		myApplication.addActivity(this);
		setContentView(R.layout.activity_main);
		inflater = LayoutInflater.from(this);
		// The feed UI is inflated detached from the activity layout and later placed inside
		// mScrollView, so its widgets must be looked up on mainContent rather than on the
		// activity.
		mainContent = inflater.inflate(R.layout.item_main_list, null);
		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		popupwinshare  = inflater.inflate(R.layout.popupwin_share, null);
		Log.i("flow", "flow");
		contents = new ArrayList<Content>();
		
		//首次加载数据
		Constants.isFinNOTLmore = true;
		// Columns 1–3 start as not yet loaded and with no refresh pending; slot 0 is never set.
		isFinNOTRefresh = new boolean[4];
		isFinNOTRefresh[1] = true;		
		isFinNOTRefresh[2] = true;
		isFinNOTRefresh[3] = true;
		
		isFinAndRefresh = new boolean[4];
		isFinAndRefresh[1] = false;		
		isFinAndRefresh[2] = false;
		isFinAndRefresh[3] = false;
		//分享组件
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
	}
	
	@Override
	protected void findViewById() {		
		// Only the menu, title bar and scroll view belong to the activity layout; everything else
		// comes from mainContent or the share popup view, both inflated in loadLayout, so this
		// must run after loadLayout.
		ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
		rl_main_title = (RelativeLayout) findViewById(R.id.rl_main_title);
		iv_main_menu = (ImageView) mainContent.findViewById(R.id.iv_main_menu);
		tv_main_title = (TextView) mainContent.findViewById(R.id.tv_main_title);
		MyLayout mylayout = (MyLayout) mainContent.findViewById(R.id.MyLayout);
		mylayout.setContext(context);

		mScrollView = (MenuHorizontalScrollView) findViewById(R.id.mScrollView);

		View leftView = new View(this);		
		leftView.setBackgroundColor(Color.TRANSPARENT);		
		// The order matters: the spacer comes first and the feed second, and process passes this
		// array to initViews.
		children = new View[] { leftView, mainContent };
		
		iv_nodata = (ImageView) mainContent.findViewById(R.id.iv_nodata);
		ll_refresh = (LinearLayout) mainContent.findViewById(R.id.ll_refresh);
		tv_loading = (TextView) mainContent.findViewById(R.id.tv_loading);
		
		iv_remen = (ImageView) mainContent.findViewById(R.id.iv_remen);
		iv_zuixin = (ImageView) mainContent.findViewById(R.id.iv_zuixin);
		iv_jinghua = (ImageView) mainContent.findViewById(R.id.iv_jinghua);
		iv_gengduo = (ImageView) mainContent.findViewById(R.id.iv_gengduo);
		
		fl_remen = (FrameLayout) mainContent.findViewById(R.id.fl_remen);
		fl_zuixin = (FrameLayout) mainContent.findViewById(R.id.fl_zuixin);
		fl_jinghua = (FrameLayout) mainContent.findViewById(R.id.fl_jinghua);
		fl_gengduo = (FrameLayout) mainContent.findViewById(R.id.fl_gengduo);

		ll_share1_popupwin = (LinearLayout) popupwinshare.findViewById(R.id.ll_share1_popupwin);
		ll_share2_popupwin = (LinearLayout) popupwinshare.findViewById(R.id.ll_share2_popupwin);
		ll_share3_popupwin = (LinearLayout) popupwinshare.findViewById(R.id.ll_share3_popupwin);
		ll_share4_popupwin = (LinearLayout) popupwinshare.findViewById(R.id.ll_share4_popupwin);
		ll_share5_popupwin = (LinearLayout) popupwinshare.findViewById(R.id.ll_share5_popupwin);
		ll_share6_popupwin = (LinearLayout) popupwinshare.findViewById(R.id.ll_share6_popupwin);
		ll_share7_popupwin = (LinearLayout) popupwinshare.findViewById(R.id.ll_share7_popupwin);
		ll_share8_popupwin = (LinearLayout) popupwinshare.findViewById(R.id.ll_share8_popupwin);
		
		mylist = (XListView) mainContent.findViewById(R.id.mylist);		
		ll_xlist_footer_view = (LinearLayout) mFooterView
				.findViewById(R.id.ll_xlist_footer_view);
	}

	@Override
	protected void setListener() {
		iv_main_menu.setOnClickListener(this);		
		// Gives the scroll view the menu button; SizeCallBackForMenu in process also uses it.
		mScrollView.setMenuBtn(iv_main_menu);
		mylist.setPullLoadEnable(true);
		mylist.setXListViewListener(this);		
		fl_remen.setOnClickListener(this);
		fl_zuixin.setOnClickListener(this);
		fl_jinghua.setOnClickListener(this);
		fl_gengduo.setOnClickListener(this);		
		ll_share1_popupwin.setOnClickListener(this);
		ll_share2_popupwin.setOnClickListener(this);
		ll_share3_popupwin.setOnClickListener(this);
		ll_share4_popupwin.setOnClickListener(this);
		ll_share5_popupwin.setOnClickListener(this);
		ll_share6_popupwin.setOnClickListener(this);
		ll_share7_popupwin.setOnClickListener(this);
		ll_share8_popupwin.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		// Refreshes the title and tab highlight for Constants.type before any data is requested.
		updateLayout();
		if (CommonUtils.hasNetwork(context)) {
			// Network fetch is skipped only when this type's data is not yet stale by time and no
			// pull-to-refresh is pending for it. A refresh sets isFinAndRefresh for the type,
			// which forces the network branch below.
			if (!PreferencesUtil.needChangeContentByDateMinutes(context,
					Constants.type)
					&& !isFinAndRefresh[Constants.type]) {
				// Page to check: on a fresh load (isFinNOTLmore) it is the current pageNo,
				// otherwise the next one, capped at 500. For example, pageNo 3 gives 4, and pageNo
				// 499 or more gives 500.
				int page;
				if (Constants.isFinNOTLmore) {
					page = Constants.pageNo;
				} else {
					page = Constants.pageNo + 1;
					if (Constants.pageNo >= 499) {
						page = 500;
					}
				}
				// Even when the time check says the stored data is fresh, a page the store reports
				// as needing change still goes to the network; otherwise tag 114 reads it from
				// local storage.
				if (PreferencesUtil.needChangeContentByPage(context,
						Constants.type, page)) {
					getDataByType(Constants.type);
					Log.i("PreferencesUtil",
							"Page"
									+ PreferencesUtil.needChangeContentByPage(
											context, Constants.type, page));
				} else {
					getDataFromTask(this, 114,
							null, null, false, false);
					Log.i("PreferencesUtil", "net db");
				}
			} else {
				// Stale by time, or a refresh is pending: fetch from the network.
				getDataByType(Constants.type);
				Log.i("PreferencesUtil", "DateMinutes"
						+ PreferencesUtil.needChangeContentByDateMinutes(
								context, Constants.type));
			}
		} else {
			// 查询本地
			getDataFromTask(this, 114, null,
					null, false, false);
			Log.i("PreferencesUtil", "nonet db");
		}
	}

	@Override
	protected void process() {
		// Lays the spacer and the feed into the sliding container, then posts 601 so the adapter
		// is built from whatever contents holds, even an empty list.
		mScrollView.initViews(children, new SizeCallBackForMenu(iv_main_menu),
				ll_menu);
		handler.sendEmptyMessage(601);
	}
	
	/**
	 * Shared by getData and the tab clicks so the title and both tab-bar layers always match
	 * Constants.type.
	 */
	private void updateLayout() {
		updateTittle();
		UpdateBottomBar(Constants.type);
		UpdateBottomBarBg(Constants.type);
		updateLeftMenuOption();
	}
	
	private void updateTittle() {
		// Only the three feed columns have titles; type 4 leaves the text unchanged.
		switch (Constants.type) {
		case 1:
			tv_main_title.setText(R.string.remen);
			break;
		case 2:
			tv_main_title.setText(R.string.zuixin);
			break;
		case 3:
			tv_main_title.setText(R.string.jinghua);
			break;
		}
	}
	
	private void updateLeftMenuOption() {
	}
	
	/**
	 * Sets the icon of each tab: the selected type gets its focus drawable and the other three get
	 * normal ones; a type outside 1–4 changes nothing.
	 */
	protected void UpdateBottomBar(int type) {
		switch (type) {
		case 1:
			iv_remen.setBackgroundResource(R.drawable.remen_focus);
			iv_zuixin.setBackgroundResource(R.drawable.zuixing_normal);
			iv_jinghua.setBackgroundResource(R.drawable.jinghua_normal);
			iv_gengduo.setBackgroundResource(R.drawable.box_normal);
			break;
		case 2:
			iv_remen.setBackgroundResource(R.drawable.remen_normal);
			iv_zuixin.setBackgroundResource(R.drawable.zuixing_focus);
			iv_jinghua.setBackgroundResource(R.drawable.jinghua_normal);
			iv_gengduo.setBackgroundResource(R.drawable.box_normal);
			break;
		case 3:
			iv_remen.setBackgroundResource(R.drawable.remen_normal);
			iv_zuixin.setBackgroundResource(R.drawable.zuixing_normal);
			iv_jinghua.setBackgroundResource(R.drawable.jinghua_focus);
			iv_gengduo.setBackgroundResource(R.drawable.box_normal);
			break;
		case 4:
			iv_remen.setBackgroundResource(R.drawable.remen_normal);
			iv_zuixin.setBackgroundResource(R.drawable.zuixing_normal);
			iv_jinghua.setBackgroundResource(R.drawable.jinghua_normal);
			iv_gengduo.setBackgroundResource(R.drawable.box_focus);
			break;
		}
	}

	/**
	 * Same selection as UpdateBottomBar, applied to the tab frame backgrounds instead of the
	 * icons.
	 */
	protected void UpdateBottomBarBg(int type) {
		switch (type) {
		case 1:
			fl_remen.setBackgroundResource(R.drawable.bg_buttom_tab_focus);
			fl_zuixin.setBackgroundResource(R.drawable.bg_buttom_tab_normal);
			fl_jinghua.setBackgroundResource(R.drawable.bg_buttom_tab_normal);
			fl_gengduo.setBackgroundResource(R.drawable.bg_buttom_tab_normal);
			break;
		case 2:
			fl_remen.setBackgroundResource(R.drawable.bg_buttom_tab_normal);
			fl_zuixin.setBackgroundResource(R.drawable.bg_buttom_tab_focus);
			fl_jinghua.setBackgroundResource(R.drawable.bg_buttom_tab_normal);
			fl_gengduo.setBackgroundResource(R.drawable.bg_buttom_tab_normal);
			break;
		case 3:
			fl_remen.setBackgroundResource(R.drawable.bg_buttom_tab_normal);
			fl_zuixin.setBackgroundResource(R.drawable.bg_buttom_tab_normal);
			fl_jinghua.setBackgroundResource(R.drawable.bg_buttom_tab_focus);
			fl_gengduo.setBackgroundResource(R.drawable.bg_buttom_tab_normal);
			break;
		case 4:
			fl_remen.setBackgroundResource(R.drawable.bg_buttom_tab_normal);
			fl_zuixin.setBackgroundResource(R.drawable.bg_buttom_tab_normal);
			fl_jinghua.setBackgroundResource(R.drawable.bg_buttom_tab_normal);
			fl_gengduo.setBackgroundResource(R.drawable.bg_buttom_tab_focus);
			break;
		}
	}

	/**
	 * Builds one network request for the current column and page. The result arrives in handle
	 * under tag type, which is 1–3.
	 */
	private void getDataByType(int type) {
		try {	
			// Same page rule as in getData: pageNo on a fresh load, else pageNo+1, capped at 500.
			int page;
			if (Constants.isFinNOTLmore) {
				page = Constants.pageNo;
			} else {
				page = Constants.pageNo + 1;
				if (Constants.pageNo >= 499) {
					page = 500;
				}
			}

			// While the column has nothing shown yet, it shows the loading panel, turns off
			// load-more so no second request starts, and posts 601 so the list shows the current
			// contents meanwhile.
			if (isFinNOTRefresh[Constants.type]) {				
				handler.sendEmptyMessage(601);
				mylist.setPullLoadEnable(false);
				ll_refresh.setVisibility(View.VISIBLE);
				Log.i("circle", "Constants.type|" + Constants.type
						+ "isFinNOTRefresh[Constants.type]|"
						+ isFinNOTRefresh[Constants.type]);
			} else {
				mylist.setPullLoadEnable(true);
				ll_refresh.setVisibility(View.GONE);
				Log.i("circle", "Constants.type|" + Constants.type
						+ "isFinNOTRefresh[Constants.type]|"
						+ isFinNOTRefresh[Constants.type]);
			}

			Log.i("debug", "flow  page" + page);
			// One request at key 0, asking for column Constants.type at that page.
			SparseArray<Request> reqs = new SparseArray<Request>();
			req = new Request();
			req.paramers = "";
			req.host = UriHelper.REALM_NAME;
			req.path = UriHelper.URL_MAIN + "?column="+Constants.type+"&pageNo="+page;				
			reqs.put(0, req);
			

			// A fresh load starts a new list; on load-more the existing contents object is passed
			// so the new page can be added to it.
			if (Constants.isFinNOTLmore) {
				contents = new ArrayList<Content>();
			}
			getDataFromTask(this, type, reqs, contents, false, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {		
		// Any click first closes an open share popup, so a share button tap runs its share and
		// also hides the menu.
		super.onClick(v);		
		if(shareMenu!=null && shareMenu.isShowing()) {
		    shareMenu.dismiss();
        }
		switch (v.getId()) {
		case R.id.fl_remen:
			//当前页数据未加载完成的情况置为true;
			isFinNOTRefresh[Constants.type] = true;
			
			Constants.isFinNOTLmore = true;
			Constants.pageNo = 1;
			Constants.canLordMore = true;
			contents = new ArrayList<Content>();
			Constants.type = 1;
			Constants.stype = "remen";
			
			updateLayout();
			getData();
			break;
		case R.id.fl_zuixin:		
			// Same as the first tab: it marks the old column, resets paging, and switches to
			// column 2.
			isFinNOTRefresh[Constants.type] = true;
			
			Constants.isFinNOTLmore = true;
			Constants.pageNo = 1;
			Constants.canLordMore = true;
			contents = new ArrayList<Content>();
			Constants.type = 2;
			Constants.stype = "zuixin";
			
			updateLayout();
			getData();
			break;
		case R.id.fl_jinghua:
			
			// Same as the first tab, for column 3.
			isFinNOTRefresh[Constants.type] = true;
			
			Constants.isFinNOTLmore = true;
			Constants.pageNo = 1;
			Constants.canLordMore = true;
			contents = new ArrayList<Content>();
			Constants.type = 3;
			Constants.stype = "jinghua";
			
			updateLayout();	
			getData();	
			break;
		case R.id.fl_gengduo:
			// The fourth tab opens another activity instead of loading a column, so paging state
			// is left alone.
			MobclickAgent.onEvent(context, "test_box");
			Intent intent = new Intent();
			intent.setClass(this,RecordAppActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in
					, android.R.anim.fade_out);
			break;
		case R.id.ll_share1_popupwin:
			Log.i("popupwinshare", "ll_share1_popupwin");
        	
        	// Sina, QZone, Tencent and Renren shares use the text and image set on mController
        	// when the popup opened (message 602).
        	mController.directShare(context, SHARE_MEDIA.SINA, new SocializeListeners.DirectShareListener() {
        		
        		@Override
        		public void onOauthComplete(String usid, SHARE_MEDIA platform) {
        		}
        		
        		@Override
        		public void onAuthenticated(SHARE_MEDIA platform) {			
        		}
        	});
        	
			break;
		case R.id.ll_share2_popupwin:
			Log.i("popupwinshare", "ll_share2_popupwin");
        	
        	mController.directShare(context, SHARE_MEDIA.QZONE, new SocializeListeners.DirectShareListener() {
        		
        		@Override
        		public void onOauthComplete(String usid, SHARE_MEDIA platform) {
        		}
        		
        		@Override
        		public void onAuthenticated(SHARE_MEDIA platform) {			
        		}
        	});
			break;
		case R.id.ll_share3_popupwin:
			Log.i("popupwinshare", "ll_share3_popupwin");
        	
        	mController.directShare(context, SHARE_MEDIA.TENCENT, new SocializeListeners.DirectShareListener() {
        		
        		@Override
        		public void onOauthComplete(String usid, SHARE_MEDIA platform) { 
        		}
        		
        		@Override
        		public void onAuthenticated(SHARE_MEDIA platform) {			
        		}
        	});
			break;
		case R.id.ll_share4_popupwin:
			Log.i("popupwinshare", "ll_share4_popupwin");
			
        	mController.directShare(context, SHARE_MEDIA.RENREN, new SocializeListeners.DirectShareListener() {
        		
        		@Override
        		public void onOauthComplete(String usid, SHARE_MEDIA platform) {
        		}
        		
        		@Override
        		public void onAuthenticated(SHARE_MEDIA platform) {			
        		}
        	});
			break;
		case R.id.ll_share5_popupwin:
			
			Log.i("popupwinshare", "ll_share5_popupwin");
			
			// Both WeChat targets replace the shared media with a bitmap decoded from the locally
			// cached copy of the image, with the item's share link as the target URL.
			contentUrl = shareContent.getShareUrl();
			
			final UMImage mUMImgBitmapwx = new UMImage(context, getShareBitmap(shareContent));
				    	 
			 //设置微信好友分享内容
			mUMImgBitmapwx.setTitle("分享到微信");
			mUMImgBitmapwx.setTargetUrl(contentUrl);
			mController.setShareContent("转自巨有趣：" + shareContent.getText());
			mController.setShareMedia(mUMImgBitmapwx);
				    	
        	mController.directShare(context, SHARE_MEDIA.WEIXIN, new SocializeListeners.DirectShareListener() {
        				    		
        		@Override
        		public void onOauthComplete(String usid, SHARE_MEDIA platform) {
        		}
        		
        		@Override
        		public void onAuthenticated(SHARE_MEDIA platform) {			
        		}
        	});
			break;
		case R.id.ll_share6_popupwin:
			
			Log.i("popupwinshare", "ll_share6_popupwin");					    
				    
			contentUrl = shareContent.getShareUrl();
			
	        final UMImage mUMImgBitmap = new UMImage(context, getShareBitmap(shareContent));
				    	 
			 //设置微信朋友圈分享内容
			mUMImgBitmap.setTitle("分享到微信");
			mUMImgBitmap.setTargetUrl(contentUrl);
			mController.setShareContent("转自巨有趣：" + shareContent.getText());
			mController.setShareMedia(mUMImgBitmap);
			
        	mController.directShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.DirectShareListener() {
        		
        		@Override
        		public void onOauthComplete(String usid, SHARE_MEDIA platform) {
        		}
        		
        		@Override
        		public void onAuthenticated(SHARE_MEDIA platform) {			
        		}
        	});
			break;
		case R.id.ll_share7_popupwin:
			
			Log.i("popupwinshare", "ll_share7_popupwin");
			
			
					 // QQ needs the item link registered first; the share text then has the link
					 // appended, and the image is given by its remote address rather than a local
					 // bitmap.
					 contentUrl = shareContent.getShareUrl();
					 mController.getConfig().supportQQPlatform(this, true,contentUrl);
					 
				    	UMImage mImage = new UMImage(context, shareContent.getSrcimg());
				    	//设置分享内容
						mController.setShareContent("转自巨有趣：" + shareContent.getText() + " " + shareContent.getShareUrl());
						//设置分享图片
						mController.setShareMedia(mImage);
		        	mController.directShare(context, SHARE_MEDIA.QQ, new SocializeListeners.DirectShareListener() {
		        		
		        		@Override
		        		public void onOauthComplete(String usid, SHARE_MEDIA platform) {
		        		}
		        		
		        		@Override
		        		public void onAuthenticated(SHARE_MEDIA platform) {			
		        		}
		        	});
			break;
		case R.id.ll_share8_popupwin:
			Log.i("popupwinshare", "ll_share8_popupwin");
			
			// Copies the image link rather than the item text.
			if(shareContent!=null){
			copyShareContent(shareContent);
			}
			
			break;
		case R.id.iv_main_menu:		
			// 打开微信公众号页面
		    Intent intent1 = new Intent(Intent.ACTION_VIEW);     
			  // The menu icon in this layout opens an external web page instead of sliding the
			  // side menu.
			  Uri content_url = Uri.parse("http://weixin.qq.com/r/EXAMPLE_ACCOUNT");
			  intent1.setData(content_url);
			  startActivity(intent1);
			
			break;
		}
	}

	
	@SuppressLint("NewApi")
	protected void copyShareContent(Content content) { 
    	
    	// Puts the item's image address on the clipboard and confirms it with a toast.
    	String copyText = content.getSrcimg();
    	ClipboardManager cmd = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE); 
        cmd.setText(copyText);    
         CommonUtils.showToast(context, "复制图片链接成功！");
    }
	
	/**
	 * A non-negative index replaces the content argument with that row of contents; a negative
	 * index uses the content passed in. Marker 121 and request code 3 set this apart from the GIF
	 * path.
	 */
	private void jumpToShowPic(int index,Content content) {
		
		if (index >= 0) {
			if (contents == null || contents.size() <= 0) {
				return;
			}
			content = contents.get(index);
			Log.i("showphoto", "jumpToShowPic|content" + content.getText());
	}

	
	Intent intent = new Intent(this, ShowPhotoActivity.class);
	intent.putExtra("show_photo", content);
	intent.putExtra("show_pic", 121);
	startActivityForResult(intent, 3);		
	CommonUtils.runActivityAnim(this, false);
	Log.i("showphoto", "jumpToShowPic|");	
}
	
	 @SuppressLint("NewApi")
     private Bitmap getShareBitmap(Content content){
	  	     shareFile = new File(CacheUtils.urlToFilePath(context,content.getSrcimg()));
	  		 final int length = CommonUtils.getFileByte(shareFile).length /1024;
	  		
	  		 int samplesize = CommonUtils.getSimpleNumber(length);
	  		
	  		 BitmapFactory.Options option = new BitmapFactory.Options();
	  		 option.inSampleSize = samplesize;
	  		 Log.i("decodeFile", "length|" + length  + "|samplesize|" + samplesize);
	  		 
	  	   	 try {
	  				if (shareFile.exists()) {
	  					
	  					return BitmapFactory.decodeFile(shareFile.getAbsolutePath(),option);
	  					
	  					} 
	  		    	 } catch (Exception e) {
	  					
	  				}
	  				
	  			return null;
	  		}
	

	/**
	 * Same as jumpToShowPic, but with marker 120 and request code 4 for animated images.
	 */
	private void jumpToShowGif(int index,Content content) {
		if (index >= 0) {
			if (contents == null || contents.size() <= 0) {
				return;
			}
			content = contents.get(index);
			Log.i("showphoto", "jumpToShowGif|content" + content.getText());
		}
	
		Intent intent = new Intent(this, ShowPhotoActivity.class);
		intent.putExtra("show_photo", content);
		intent.putExtra("show_pic", 120);
		startActivityForResult(intent, 4);		
		CommonUtils.runActivityAnim(this, false);
		Log.i("showphoto", "jumpToShowGif|");
	}
	
	@Override
	public void onRefresh() {	
		// A refresh reloads page 1 from the network: isFinAndRefresh bypasses the freshness check
		// in getData, and isFinNOTRefresh is cleared so the loading panel stays hidden.
		Constants.pageNo = 1;
		isFinNOTRefresh[Constants.type] = false;
		isFinAndRefresh[Constants.type] = true;	
		Constants.isFinNOTLmore = true;// 当且仅当做refresh的时候把判断状态置为true；
		getData();		
		// 模拟请求时的耗时		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();			
			}
		}, 5000);
	}

	@Override
	public void onLoadMore() {
		// canLordMore lets only one load-more run at a time, until the delayed task below sets it
		// true again five seconds later.
		isFinNOTRefresh[Constants.type] = false;
		if (Constants.canLordMore) {
			Constants.isFinNOTLmore = false; // 当且仅当没有refresh时置为false;
			Constants.canLordMore = false;
		// Without braces this if covers only getData, so the log line below runs even when there
		// is no next page.
		if(Constants.booleanHasNext)	
			getData();
			Log.i("netp", "|contents.size():" + contents.size()
					+ "|Constants.canLordMore:" + Constants.canLordMore);
		}		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
				Constants.canLordMore = true;
				Log.i("netp", "handler|Constants.canLordMore:"
						+ Constants.canLordMore);
			}
		}, 5000);
	}

	/**
	 * Stops both list indicators and stamps the current time as the last refresh time.
	 */
	private void onLoad() {		
		mylist.stopRefresh();
		mylist.stopLoadMore();
		String refreshTime = PreferencesUtil.getStandardDate();
		mylist.setRefreshTime(refreshTime);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		 //根据上面发送过去的请求吗来区别
        UMSsoHandler sinaSsoHandler = mController.getConfig().getSinaSsoHandler();
    // Only the one request code checked here is passed to the Sina sign-in handler; other results
    // are ignored.
    if(sinaSsoHandler != null && requestCode == 64132){
    	sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    	}
	}
    
   @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Menu key presses are consumed, and Back always opens the exit dialog and is consumed as
		// well, so the activity never finishes on Back by itself.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_MENU
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			flag = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			createExitDialog().show();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public Dialog createExitDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.exit_title)
				.setMessage(R.string.exit_msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Before exiting, it resets the column to 1 and re-arms the launch-time
						// update check, since Constants outlives this activity.
						Constants.type = 1;
						Constants.oneForLauch = true;
						myApplication.exit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		return builder.create();
	}
    
   @Override
	public void handle(int tag, Object object) {
		switch (tag) {

		// Network results for columns 1–3. A fresh load replaces contents and shows a toast;
		// load-more appends. The batch is then sent back through tag 104 so it is stored.
		case 1:
		case 2:
		case 3:
			if (object != null) {
				iv_nodata.setVisibility(View.GONE);	
				mylist.setPullLoadEnable(true);
				tempcontents = (List<Content>) object;				
				mylist.setPullLoadEnable(true);
				ll_refresh.setVisibility(View.GONE);
				// A result has arrived, so the column is now loaded and any pending refresh is
				// done.
				isFinNOTRefresh[Constants.type] = false;
				isFinAndRefresh[Constants.type] = false;
				Log.i("circle", "handle Constants.type|" + Constants.type
						+ "isFinNOTRefresh[Constants.type]|"
						+ isFinNOTRefresh[Constants.type] + "ll_refresh|"
						+ ll_refresh.getVisibility());
				if (Constants.isFinNOTLmore == true) {
					contents = tempcontents;
					Log.i("url", contents.size() + "|");
					Log.i("pageno", "pageno|Constants.pageNo|" + Constants.pageNo
							+ "|Constants.isFinNOTLmore|"
							+ Constants.isFinNOTLmore);
					CommonUtils.showToast(context, "已获取最新数据！");
				} else {
					Log.i("url", contents.size() + "|" + "|");
					contents.addAll(tempcontents);
					Log.i("url", contents.size() + "|" + tempcontents.size()
							+ "|");
					Log.i("pageno", "pageno|Constants.pageNo|" + Constants.pageNo
							+ "|Constants.isFinNOTLmore|"
							+ Constants.isFinNOTLmore);
				}
				Log.i("loadmore", "handler.sendEmptyMessage|" + contents.size()
						+ "|" + Constants.isFinNOTLmore + "|");
				handler.sendEmptyMessage(601);	
				
				// 存储从网络上取来的数据
				getDataFromTask(this, 104, null, tempcontents, false, false);
				
			}

			break;
		// Local query result. Here load-more also moves pageNo forward; the network branch above
		// does not.
		case 114:
			if (object != null) {
				iv_nodata.setVisibility(View.GONE);
				mylist.setPullLoadEnable(true);
				tempcontents = (List<Content>) object;
				Log.i("debug", "|"+tempcontents.size()+"|"+Constants.isFinNOTLmore);		
				// The next-page flag is read from the first element only, so this branch expects
				// at least one item; values other than 0 or 1 leave Constants.booleanHasNext
				// unchanged.
				if(tempcontents.get(0).getHasNext()==0){
					Constants.booleanHasNext = false;
				}
				if(tempcontents.get(0).getHasNext()==1){
					Constants.booleanHasNext = true;
					
				}

				isFinAndRefresh[Constants.type] = false;
				if (Constants.isFinNOTLmore == true) {
					contents = tempcontents;
					Log.i("query", "|"+tempcontents.size()+"|"+Constants.isFinNOTLmore);
				} else {
					Log.i("url", contents.size() + "|" + "|");
					contents.addAll(tempcontents);
					Log.i("url", contents.size() + "|" + tempcontents.size()
							+ "|");
					Constants.pageNo++;
				}
				Log.i("query", "|"+tempcontents.size()+"|"+Constants.isFinNOTLmore);
				handler.sendEmptyMessage(601);
			} else {
				// No local data: a column with nothing shown gets the empty-state image and
				// load-more is turned off. Otherwise it shows a network warning if offline and
				// keeps the current list.
				isFinAndRefresh[Constants.type] = false;
				if (this.isFinNOTRefresh[Constants.type] == true) {
					iv_nodata.setVisibility(View.VISIBLE);
					mylist.setPullLoadEnable(false);
					contents = new ArrayList<Content>();
					handler.sendEmptyMessage(601);
				} else {
					if(!CommonUtils.hasNetwork(context)){
						CommonUtils.showToast(context, "请检查网络！");
					}
					handler.sendEmptyMessage(601);
				}
			}
			break;
		}
	}
   
 
   
   /**
    * Handles UI messages: 601 binds contents to the list, 121 and 120 open the picture and GIF
    * viewers for the row in arg1, and 602 opens the share popup for the Content in obj.
    */
   private final Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
		        switch (msg.what) {
		        case 601:         	   	        	
		        	Log.i("url", String.valueOf(contents.size()) +"|" +Constants.isFinNOTLmore+"|"  );
		        	// The adapter is created once; after that each 601 swaps in the current
		        	// contents and notifies it, because contents may now be a different list
		        	// object.
		        	if (mainAdapter == null) {
		        		mainAdapter = new MainListAdapter(context,handler, contents);
		        		mylist.setAdapter(mainAdapter);
		        		onLoad();
		        		Log.i("loadmore", "new|" + contents.size()
		        				+ "|" + Constants.isFinNOTLmore + "|");
		        	} else {
		        		mainAdapter.setData(contents);
		        		mainAdapter.notifyDataSetChanged();
		        		onLoad();
		        		Log.i("loadmore", "notify|" + contents.size()
		        				+ "|" + Constants.isFinNOTLmore + "|");
		        	}
		   
		        	// A fresh load or a refresh scrolls back to the top; load-more keeps the
		        	// scroll position.
		        	if(Constants.isFinNOTLmore == true){
		        		mylist.setSelection(0);
		        	}
		        	
		        	break;
		            
		        case 121:
		        	Log.i("showphoto", "handler  SHOW_PIC|");	
		        	jumpToShowPic(msg.arg1,null);
		            break;
		        case 120:        	
		        	Log.i("showphoto", "handler  SHOW_GIF|");	   
		        	jumpToShowGif(msg.arg1,null);
					break;
		        case 602:
		        	shareMenu = new SelectPicPopupWindow(MainActivity.this,MainActivity.this);
					shareMenu.showAtLocation((View) findViewById(R.id.main),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
					shareMenu.setFocusable(true);
					shareMenu.setTouchable(true);
								
					// Sets the platform list and order for the generic share panel, turns off SMS
					// and mail, and stores the selected item for the share buttons in onClick.
					SocializeConfig socializeConfig = SocializeConfig.getSocializeConfig();
					socializeConfig.setPlatforms(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE,SHARE_MEDIA.TENCENT,SHARE_MEDIA.RENREN);
					socializeConfig.setShareSms(false);
					socializeConfig.setShareMail(false);
					mController.setGlobalConfig(socializeConfig);
					mController.getConfig().setPlatformOrder(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE,SHARE_MEDIA.TENCENT,SHARE_MEDIA.RENREN);
					
					 shareContent = (Content) msg.obj;
			    	
					mController.setShareContent("转自巨有趣：" + shareContent.getText() + " " + shareContent.getShareUrl());//分享内容
				    UMImage urlImage = new UMImage(context, shareContent.getSrcimg());//网络图片
				    mController.setShareImage(urlImage);
						String appId = "YOUR_WECHAT_APP_ID";
						// The WeChat targets are registered with an empty link here; the WeChat
						// buttons in onClick set the real target URL on the image before sharing.
						contentUrl = "";
				    	//分享微信好友  
						mController.getConfig().supportWXPlatform(context, appId, contentUrl); 
						//分享到微信朋友圈  
						mController.getConfig().supportWXCirclePlatform(context, appId, contentUrl);
		        	break;
		            default:
		            break;  
		    }
	    }

	   
	};

		    
	
}
