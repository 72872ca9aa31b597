/*
 * Wraps View.postOnAnimation, available from API 16, to run a Runnable on the next animation
 * frame.
 */
package cn.beldevan.juyouqu.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**动画效果*/
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16{

	public static void postOnAnimation(View v,Runnable runnable){
		v.postOnAnimation(runnable);
	}
}
