package cn.beldevan.juyouqu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.beldevan.juyouqu.callback.SizeCallBack;

/**
 * Holds the side slot and the content side by side; it opens on the content, and a sideways swipe
 * reveals the slot.
 */
public class MenuHorizontalScrollView extends HorizontalScrollView {
	private View menuBtn;
	/** The slot's width, to scroll to once the children are laid out at their sizes. */
	private int pendingScroll = -1;

	public MenuHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	public void setMenuBtn(View menuBtn) {
		this.menuBtn = menuBtn;
	}

	public void initViews(final View[] children, final SizeCallBack sizeCallBack, LinearLayout menu) {
		for (View child : children) {
			menu.addView(child);
		}
		getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				sizeCallBack.onGlobalLayout();
				int[] dims = new int[2];
				for (int i = 0; i < children.length; i++) {
					sizeCallBack.getViewSize(i, getMeasuredWidth(), getMeasuredHeight(), dims);
					children[i].setLayoutParams(new LinearLayout.LayoutParams(dims[0], dims[1]));
				}
				pendingScroll = children[0].getLayoutParams().width;
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pendingScroll >= 0) {
			scrollTo(pendingScroll, 0);
			pendingScroll = -1;
		}
	}
}
