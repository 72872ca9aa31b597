package cn.beldevan.juyouqu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.beldevan.juyouqu.db.DatabaseUtil;
import cn.beldevan.juyouqu.utils.Constants;
import cn.beldevan.juyouqu.view.XListView;

import contentserver.ContentServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;

/** Starts the content server replacement and gives every test a fresh launch's static state. */
public abstract class AppTestBase {
	protected String server;

	@Before
	public void startServer() throws Exception {
		server = ContentServer.startShared();
		DatabaseUtil.destory();
		Constants.type = 1;
		Constants.stype = "remen";
		Constants.pageNo = 1;
		Constants.isFinNOTLmore = true;
		Constants.canLordMore = true;
		Constants.booleanHasNext = true;
		Constants.oneForLauch = true;
	}

	/** Runs the main looper a little, so that pending layout passes run too. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Lets the given seconds pass on the main looper, as the app's delayed tasks see them. */
	protected static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Runs the main looper until the condition holds, while the app's background work goes on. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.nanoTime() + 15_000_000_000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.nanoTime() < end);
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Whether the view shows a bitmap of that width, which the placeholder is not. */
	protected static boolean shows(ImageView view, int width) {
		Drawable d = view.getDrawable();
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width;
	}

	protected static void pullUp(XListView list) {
		// The last row at the top, and the footer below it.
		list.setSelection(list.getCount() - 2);
		idle();
		drag(list, 100, 300, 100, 50);
	}

	protected static void pullDown(XListView list) {
		// The first row at the top: the drag brings in the header, then pulls it down.
		list.setSelection(1);
		idle();
		drag(list, 100, 20, 100, 360);
	}

	/** A one-finger drag in ten steps. */
	protected static void drag(View view, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x2, y2, 0));
		idle();
	}

	protected static void setOffline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}
}
