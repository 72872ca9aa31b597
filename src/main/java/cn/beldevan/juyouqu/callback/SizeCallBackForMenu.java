package cn.beldevan.juyouqu.callback;

import android.widget.ImageView;

/**
 * Sizes the side slot to the screen less the menu button, and the content to the full screen.
 */
public class SizeCallBackForMenu implements SizeCallBack {
	private ImageView menu;
	private int menuWidth;

	public SizeCallBackForMenu(ImageView menu) {
		this.menu = menu;
	}

	@Override
	public void onGlobalLayout() {
		menuWidth = menu.getMeasuredWidth();
	}

	@Override
	public void getViewSize(int index, int width, int height, int[] dims) {
		dims[0] = index == 0 ? width - menuWidth : width;
		dims[1] = height;
	}
}
