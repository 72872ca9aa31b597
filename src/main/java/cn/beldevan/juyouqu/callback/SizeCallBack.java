/*
 * Callback for a finished layout pass and for sizes of indexed views.
 */
package cn.beldevan.juyouqu.callback;

public interface SizeCallBack {
	void onGlobalLayout();
	void getViewSize(int index,int width,int height,int[]dims);
}
