/*
 * Drives a full launch in the Robolectric host and leaves the results for a person to inspect. It
 * starts the logo screen and lets one second of looper time pass so the logo fires its intent,
 * then builds the main activity from that intent. It waits until feed rows and their pictures have
 * arrived, then prints the title and each row's text and renders the window into
 * target/screen.png. The waits must come before the printing and drawing, or the adapter could
 * still be empty and rows could still be mid-load.
 */
package cn.beldevan.juyouqu;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.beldevan.juyouqu.ui.LogoActivity;
import cn.beldevan.juyouqu.ui.MainActivity;
import cn.beldevan.juyouqu.view.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host here: the content server replacement, the logo, then the main screen
 * that the logo opens. Prints the feed and writes target/screen.png. It asserts nothing; the test
 * command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("content server: " + server);
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// The logo starts the main screen after about a second of looper time, so without this
		// idle getNextStartedActivity would give null.
		idleFor(1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(logo).getNextStartedActivity()).setup().get();
		// The list is read through MainActivity's static field, not through the activity instance.
		XListView list = MainActivity.mylist;
		// A count above 2 means at least one feed row besides the header and footer positions the
		// list adds.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// Returns false while any visible row's photo is still a bitmap exactly 16 pixels wide, so
		// the wait ends only when none is; rows without an iv_photo view are skipped by the null
		// check.
		waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				ImageView photo = (ImageView) list.getChildAt(i).findViewById(R.id.iv_photo);
				if (photo != null && shows(photo, 16)) {
					return false;
				}
			}
			return true;
		});
		// A short extra idle lets layout passes triggered by image changes run before the screen
		// is drawn.
		idle();

		System.out.println(((TextView) main.findViewById(R.id.tv_main_title)).getText());
		ListAdapter adapter = list.getAdapter();
		// Starting at 1 and stopping before count - 1 skips the header and footer; with a count of
		// 7 it prints positions 1 to 5.
		for (int i = 1; i < adapter.getCount() - 1; i++) {
			View row = adapter.getView(i, null, list);
			System.out.println(i + ". " + ((TextView) row.findViewById(R.id.tv_mainlist_txt)).getText());
		}

		View screen = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and the NATIVE graphics mode lets draw
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath());
	}
}
