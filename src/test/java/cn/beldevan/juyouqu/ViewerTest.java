/*
 * Robolectric tests of ShowPhotoActivity, the full-screen picture viewer. open() loads the feed,
 * taps a row's picture frame, and builds the viewer from the exact intent MainActivity started, so
 * the viewer sees what the feed passes along. The tests read the ImageView's 3x3 matrix to check
 * the initial fit, pinch zoom, dragging and the scale-type menu. They also check closing the
 * viewer, downloading and playing a GIF, failing offline, and saving. pinch and twoFingers build
 * the two-pointer MotionEvents that the zoom checks need.
 */
package cn.beldevan.juyouqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.beldevan.juyouqu.ui.MainActivity;
import cn.beldevan.juyouqu.ui.ShowPhotoActivity;
import cn.beldevan.juyouqu.utils.CacheUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest extends AppTestBase {
	/**
	 * open() sets this; uncachedGifOfflineToastsAndCloses sets it itself because it needs the feed
	 * offline before tapping.
	 */
	private MainActivity main;

	/** Taps the picture of a feed row and opens the viewer with the intent that the tap starts. */
	private ShowPhotoActivity open(int position) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> MainActivity.mylist.getAdapter().getCount() > 2);
		// Feed position p sits at adapter index p + 1, so open(0) uses the same row as ShareTest.
		View row = MainActivity.mylist.getAdapter().getView(position + 1, null, MainActivity.mylist);
		ImageView photo = (ImageView) row.findViewById(R.id.iv_photo);
		// The row at position 2 is expected to show a picture 64 px wide, and the others a 240 px
		// picture.
		waitFor(() -> shows(photo, position == 2 ? 64 : 240));
		row.findViewById(R.id.rl_photo_frame).performClick();
		idle();
		// Robolectric does not launch the activity; it only records the intent, which this line
		// takes back.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowPhotoActivity.class.getName(), intent.getComponent().getClassName());
		ShowPhotoActivity viewer = Robolectric.buildActivity(ShowPhotoActivity.class, intent).setup().get();
		idle();
		return viewer;
	}

	/**
	 * The nine values are indexed by the Matrix constants, for example MSCALE_X for the horizontal
	 * scale and MTRANS_X for the left offset.
	 */
	private static float[] matrix(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values;
	}

	@Test
	public void stillPictureIsFittedZoomsAndTakesTheMenu() {
		ShowPhotoActivity viewer = open(0);
		ImageView photo = (ImageView) viewer.findViewById(R.id.iv_photo);
		assertEquals(View.VISIBLE, photo.getVisibility());
		assertTrue(shows(photo, 240));
		// p2.png is 240x320: FIT_CENTER scales it to the view's height and centres it across.
		float fit = Math.min(photo.getWidth() / 240f, photo.getHeight() / 320f);
		assertEquals(fit, matrix(photo)[Matrix.MSCALE_X], 0.01f);
		assertEquals((photo.getWidth() - 240 * fit) / 2, matrix(photo)[Matrix.MTRANS_X], 0.5f);

		// The fingers spread 4.5 times (from 200 to 900), yet the test expects the scale to stop
		// at three times the fit.
		pinch(photo, 200, 900);
		assertEquals(fit * 3, matrix(photo)[Matrix.MSCALE_X], 0.01f);
		float left = matrix(photo)[Matrix.MTRANS_X];
		// This drags 60 px to the right; the check only needs 30 px of movement, which leaves room
		// for touch slop.
		drag(photo, 100, 100, 160, 100);
		assertTrue(matrix(photo)[Matrix.MTRANS_X] > left + 30);
		// Neither gesture may count as the single tap that closes the viewer.
		assertFalse(viewer.isFinishing());

		RoboMenu menu = new RoboMenu(viewer);
		// Create and then prepare, in the order the framework uses; the toggle's title shows
		// "关闭缩放" while zoom is on.
		viewer.onCreateOptionsMenu(menu);
		viewer.onPrepareOptionsMenu(menu);
		assertEquals("关闭缩放", menu.findItem(R.id.menu_zoom_toggle).getTitle().toString());
		viewer.onOptionsItemSelected(menu.findItem(R.id.menu_zoom_toggle));
		viewer.onPrepareOptionsMenu(menu);
		assertEquals("开启缩放", menu.findItem(R.id.menu_zoom_toggle).getTitle().toString());
		// Turning zoom off resets the picture to the fit scale, and the next pinch must leave it
		// there.
		assertEquals(fit, matrix(photo)[Matrix.MSCALE_X], 0.01f);
		pinch(photo, 200, 900);
		assertEquals(fit, matrix(photo)[Matrix.MSCALE_X], 0.01f);

		viewer.onOptionsItemSelected(menu.findItem(R.id.menu_scale_fit_start));
		// With fit_start the picture sits at the left edge. With fit_end it sits at the right
		// edge: for the 720-wide example, 720 - 600 = 120.
		assertEquals(0f, matrix(photo)[Matrix.MTRANS_X], 0.01f);
		viewer.onOptionsItemSelected(menu.findItem(R.id.menu_scale_fit_end));
		assertEquals(photo.getWidth() - 240 * fit, matrix(photo)[Matrix.MTRANS_X], 0.5f);
		viewer.onOptionsItemSelected(menu.findItem(R.id.menu_scale_fit_xy));
		// fit_xy scales each axis on its own, so the two scales differ unless the view's aspect
		// ratio is 3:4.
		assertEquals(photo.getWidth() / 240f, matrix(photo)[Matrix.MSCALE_X], 0.01f);
		assertEquals(photo.getHeight() / 320f, matrix(photo)[Matrix.MSCALE_Y], 0.01f);
		viewer.onOptionsItemSelected(menu.findItem(R.id.menu_scale_scale_center));
		// CENTER draws the picture at its own size.
		assertEquals(1f, matrix(photo)[Matrix.MSCALE_X], 0.01f);
		viewer.onOptionsItemSelected(menu.findItem(R.id.menu_scale_scale_center_crop));
		// center_crop takes the larger ratio, so the picture covers the whole view.
		assertEquals(Math.max(photo.getWidth() / 240f, photo.getHeight() / 320f), matrix(photo)[Matrix.MSCALE_X], 0.01f);
		viewer.onOptionsItemSelected(menu.findItem(R.id.menu_scale_scale_center_inside));
		// center_inside never enlarges: with fit = 2.5 the scale is min(1, 2.5) = 1.
		assertEquals(Math.min(1f, fit), matrix(photo)[Matrix.MSCALE_X], 0.01f);
	}

	@Test
	public void tapBackButtonAndBackKeyCloseTheViewer() {
		ShowPhotoActivity viewer = open(0);
		ImageView photo = (ImageView) viewer.findViewById(R.id.iv_photo);
		long t = SystemClock.uptimeMillis();
		float x = photo.getWidth() / 2f;
		float y = photo.getHeight() / 2f;
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A 50 ms tap in the middle of the picture closes the viewer.
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		assertTrue(viewer.isFinishing());

		// A new viewer is opened each time because the previous one is already finishing.
		ShowPhotoActivity second = open(0);
		second.findViewById(R.id.btn_show_back).performClick();
		assertTrue(second.isFinishing());

		ShowPhotoActivity third = open(0);
		third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(third.isFinishing());
	}

	@Test
	public void gifIsDownloadedWithTheProgressBarThenPlayed() throws Exception {
		ShowPhotoActivity viewer = open(2);
		RelativeLayout frame = (RelativeLayout) viewer.findViewById(R.id.rl_show_frame);
		// The WebView that plays the GIF is the frame's first child.
		WebView web = (WebView) frame.getChildAt(0);
		waitFor(() -> web.getVisibility() == View.VISIBLE);
		// The GIF is cached under its link with "_gifurl" appended, a different key from the plain
		// link.
		File gif = new File(CacheUtils.urlToFilePath(viewer, server + "files/anim.gif_gifurl"));
		assertEquals(new File("stubs/server/data/files/anim.gif").length(), gif.length());
		ProgressBar bar = (ProgressBar) viewer.findViewById(R.id.pgb_loading);
		// The bar's max and its final progress both equal the file's byte count, so it ends full
		// before it is hidden.
		assertEquals(gif.length(), bar.getMax());
		assertEquals(gif.length(), bar.getProgress());
		assertEquals(View.GONE, bar.getVisibility());
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("file://" + gif));
		assertEquals(View.GONE, viewer.findViewById(R.id.iv_photo).getVisibility());
	}

	@Test
	public void uncachedGifOfflineToastsAndCloses() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> MainActivity.mylist.getAdapter().getCount() > 2);
		// The app goes offline before the tap, and no wait precedes it, so the GIF of row 3 (feed
		// position 2) has not been cached.
		setOffline(main);
		View row = MainActivity.mylist.getAdapter().getView(3, null, MainActivity.mylist);
		row.findViewById(R.id.rl_photo_frame).performClick();
		idle();
		ShowPhotoActivity viewer = Robolectric.buildActivity(ShowPhotoActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The viewer shows the toast and finishes during setup.
		assertEquals("获取大图失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void saveCopiesThePictureOrToastsTheFailure() throws Exception {
		ShowPhotoActivity viewer = open(0);
		viewer.findViewById(R.id.btn_show_save).performClick();
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("图片保存在:"));
		// The text after the prefix is the path of the saved file.
		File saved = new File(toast.substring("图片保存在:".length()));
		assertEquals(CacheUtils.getUserCache(viewer), saved.getParentFile());
		assertTrue(saved.getName().endsWith(".jpg"));
		// The .jpg holds exactly the bytes of p2.png, so saving copies the cached file without
		// re-encoding it.
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("stubs/server/data/files/p2.png").toPath()),
				Files.readAllBytes(saved.toPath())));

		// With the cached picture deleted, saving fails with a toast and the viewer stays open.
		assertTrue(new File(CacheUtils.urlToFilePath(viewer, server + "files/p2.png")).delete());
		viewer.findViewById(R.id.btn_show_save).performClick();
		assertEquals("图片保存失败了", ShadowToast.getTextOfLatestToast());
		assertFalse(viewer.isFinishing());
	}

	/** Two fingers spread from span1 to span2 pixels about the view's centre. */
	private static void pinch(View view, float span1, float span2) {
		float cx = view.getWidth() / 2f;
		float cy = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(twoFingers(t, t, MotionEvent.ACTION_DOWN, 1, cx, cy, span1));
		// The pointer-down action carries pointer index 1, shifted into the action's index bits,
		// for the second finger.
		view.dispatchTouchEvent(twoFingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, span1));
		// The span grows linearly over ten moves: going from 200 to 900, i = 1 gives 270 and i =
		// 10 gives 900.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(twoFingers(t, t + 10 + i * 10, MotionEvent.ACTION_MOVE, 2, cx, cy,
					span1 + (span2 - span1) * i / 10));
		}
		view.dispatchTouchEvent(twoFingers(t, t + 130, MotionEvent.ACTION_POINTER_UP
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, span2));
		// The last ACTION_UP carries only pointer 0 because count is 1.
		view.dispatchTouchEvent(twoFingers(t, t + 140, MotionEvent.ACTION_UP, 1, cx, cy, span2));
	}

	/**
	 * The pointers get ids 0 to count-1. Pointer 0 sits at cx - span/2 and pointer 1 at cx +
	 * span/2, so they are span apart: with cx 360 and span 200, at 260 and 460.
	 */
	private static MotionEvent twoFingers(long down, long time, int action, int count, float cx, float cy, float span) {
		PointerProperties[] props = new PointerProperties[count];
		PointerCoords[] coords = new PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new PointerCoords();
			coords[i].x = cx + (i == 0 ? -span : span) / 2;
			coords[i].y = cy;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// metaState, buttonState, deviceId, edgeFlags, source and flags are all 0, and the x and y
		// precision are 1.
		return MotionEvent.obtain(down, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
