/*
 * A LinearLayout that also stores a Context through setContext; its layout works as LinearLayout's
 * does.
 */
package cn.beldevan.juyouqu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 首页内容的根布局
 */
public class MyLayout extends LinearLayout {
	private Context context;

	public MyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
