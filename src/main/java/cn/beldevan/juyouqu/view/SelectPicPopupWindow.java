/*
 * Shows a bottom share popup. The constructor inflates popupwin_share, gives its eight share rows
 * one caller-supplied click listener, and sets up the window. The window is full width with
 * wrapped height, focusable, animated with AnimBottom and backed by a translucent dark drawable. A
 * touch listener on the root view dismisses the window when a touch is released above the
 * ll_popupwind panel. The constructor does not show the window, so the caller must display it.
 */
package cn.beldevan.juyouqu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.beldevan.juyouqu.R;

/**
 * 自定义了一个PopupWindow
 *
 */
public class SelectPicPopupWindow extends PopupWindow {

	private LinearLayout ll_share1_popupwin;
	private LinearLayout ll_share2_popupwin;
	private LinearLayout ll_share3_popupwin;
	private LinearLayout ll_share4_popupwin;
	private LinearLayout ll_share5_popupwin;
	private LinearLayout ll_share6_popupwin;
	private LinearLayout ll_share7_popupwin;
	private LinearLayout ll_share8_popupwin;
	private View mMenuView;

	/**
	 * Rows 1 to 8 all share itemsOnClick, so that listener has to tell them apart by the clicked
	 * view's id.
	 */
	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, so the width and height set on the window below
		// decide its size.
		mMenuView = inflater.inflate(R.layout.popupwin_share, null);
		ll_share1_popupwin = (LinearLayout) mMenuView.findViewById(R.id.ll_share1_popupwin);
		ll_share2_popupwin = (LinearLayout) mMenuView.findViewById(R.id.ll_share2_popupwin);
		ll_share3_popupwin = (LinearLayout) mMenuView.findViewById(R.id.ll_share3_popupwin);
		ll_share4_popupwin = (LinearLayout) mMenuView.findViewById(R.id.ll_share4_popupwin);
		ll_share5_popupwin = (LinearLayout) mMenuView.findViewById(R.id.ll_share5_popupwin);
		ll_share6_popupwin = (LinearLayout) mMenuView.findViewById(R.id.ll_share6_popupwin);
		ll_share7_popupwin = (LinearLayout) mMenuView.findViewById(R.id.ll_share7_popupwin);
		ll_share8_popupwin = (LinearLayout) mMenuView.findViewById(R.id.ll_share8_popupwin);
		
		// 设置按钮监听
		ll_share1_popupwin.setOnClickListener(itemsOnClick);
		ll_share2_popupwin.setOnClickListener(itemsOnClick);
		ll_share3_popupwin.setOnClickListener(itemsOnClick);
		ll_share4_popupwin.setOnClickListener(itemsOnClick);
		ll_share5_popupwin.setOnClickListener(itemsOnClick);
		ll_share6_popupwin.setOnClickListener(itemsOnClick);
		ll_share7_popupwin.setOnClickListener(itemsOnClick);
		ll_share8_popupwin.setOnClickListener(itemsOnClick);
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The panel's top and the event's y are both measured in mMenuView coordinates.
				// For example, with the panel top at 800, a release at y 300 dismisses the window,
				// while a release at y 900 keeps it open.
				int height = mMenuView.findViewById(R.id.ll_popupwind).getTop();
				int y = (int) event.getY();
				// Only ACTION_UP is tested, so the window closes when the finger lifts, not when
				// it presses.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes the gesture on the root, which makes the later ACTION_UP
				// arrive here. Touches on the clickable share rows are taken by those rows first.
				return true;
			}
		});

	}

}
