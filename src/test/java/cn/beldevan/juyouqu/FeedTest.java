/*
 * Exercises the main feed against the content server replacement. It covers the default tab's
 * first page, tab switching, load more and refresh by dragging, reuse of stored pages, offline
 * launches, the menu button's intent and the side-slot scroll layout. Each test enters through
 * start(), which waits until at least one content row exists. The helpers rows(), row() and text()
 * read the adapter through the static list, subtracting two from the count and adding one to each
 * position for the header and footer. Assertions compare row texts, database rows, cached files,
 * log lines and the resource ids of drawables.
 */
package cn.beldevan.juyouqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.beldevan.juyouqu.db.DatabaseUtil;
import cn.beldevan.juyouqu.model.Content;
import cn.beldevan.juyouqu.ui.MainActivity;
import cn.beldevan.juyouqu.utils.CacheUtils;
import cn.beldevan.juyouqu.view.XListView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FeedTest extends AppTestBase {

	/**
	 * setup() runs the activity through create, start and resume; the wait then runs the looper
	 * until the first page arrives from background work.
	 */
	private MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> rows() > 0);
		return activity;
	}

	private static int rows() {
		ListAdapter adapter = MainActivity.mylist.getAdapter();
		// A null adapter counts as zero rows, so waits may begin before the list has an adapter.
		return adapter == null ? 0 : adapter.getCount() - 2;
	}

	private static View row(int position) {
		XListView list = MainActivity.mylist;
		// The one added to the position skips the header, and passing no recycled view asks the
		// adapter for a freshly bound row.
		return list.getAdapter().getView(position + 1, null, list);
	}

	@Test
	public void firstPageOfHotColumnIsShownAndStored() {
		MainActivity activity = start();
		assertEquals("热门", ((TextView) activity.findViewById(R.id.tv_main_title)).getText().toString());
		assertEquals(5, rows());
		View first = row(0);
		assertEquals("早上出门忘带钥匙，回家发现门没锁，小偷留了张纸条：你家比我家还穷。",
				((TextView) first.findViewById(R.id.tv_mainlist_txt)).getText().toString());
		// The third row is the gif item: its type badge and play icon are visible, while the first
		// row's badge is gone.
		View gif = row(2);
		assertEquals(View.VISIBLE, gif.findViewById(R.id.iv_photo_type).getVisibility());
		assertEquals(View.VISIBLE, gif.findViewById(R.id.iv_gif_play).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.iv_photo_type).getVisibility());

		ImageView photo = (ImageView) first.findViewById(R.id.iv_photo);
		// Waits until the first row's photo is a 240-pixel-wide bitmap rather than the
		// placeholder, then checks that the file exists at the cache path derived from its URL.
		waitFor(() -> shows(photo, 240));
		String srcimg = server + "files/p2.png";
		assertTrue(new File(CacheUtils.urlToFilePath(activity, srcimg)).exists());

		// The page is stored after it is shown, so this waits until type 1, "remen", page 1 can be
		// queried.
		waitFor(() -> DatabaseUtil.getInstance(activity).queryContents(1, "remen", 1) != null);
		List<Content> stored = DatabaseUtil.getInstance(activity).queryContents(1, "remen", 1);
		assertEquals(5, stored.size());
		assertEquals(srcimg, stored.get(0).getSrcimg());
	}

	@Test
	public void tabsSwitchTitleBottomBarAndColumn() {
		MainActivity activity = start();
		activity.findViewById(R.id.fl_zuixin).performClick();
		// Waiting on the first row's text makes sure the new column's page has replaced the old
		// one before the title and tab drawables are checked.
		waitFor(() -> rows() > 0 && text(0).startsWith("刚学会做饭"));
		assertEquals("最新", ((TextView) activity.findViewById(R.id.tv_main_title)).getText().toString());
		// Each resId call gives the resource a background was loaded from: the chosen tab's icon
		// and frame use focus drawables, and the others use normal ones.
		assertEquals(R.drawable.zuixing_focus, resId(activity.findViewById(R.id.iv_zuixin).getBackground()));
		assertEquals(R.drawable.remen_normal, resId(activity.findViewById(R.id.iv_remen).getBackground()));
		assertEquals(R.drawable.bg_buttom_tab_focus, resId(activity.findViewById(R.id.fl_zuixin).getBackground()));
		assertEquals(R.drawable.bg_buttom_tab_normal, resId(activity.findViewById(R.id.fl_remen).getBackground()));

		activity.findViewById(R.id.fl_jinghua).performClick();
		waitFor(() -> rows() > 0 && text(0).startsWith("人生就像一杯茶"));
		assertEquals("精华", ((TextView) activity.findViewById(R.id.tv_main_title)).getText().toString());
		assertEquals(R.drawable.jinghua_focus, resId(activity.findViewById(R.id.iv_jinghua).getBackground()));
	}

	@Test
	public void loadMoreAddsPagesWhileThereIsANextAndRefreshStartsAgainAtPageOne() {
		MainActivity activity = start();
		// Page two adds five rows, taking the count to 10, and page three adds two, taking it to
		// 12.
		pullUp(MainActivity.mylist);
		waitFor(() -> rows() == 10);
		assertEquals("朋友说他家狗会算数，我问一加一，狗叫了两声，朋友说它算错了。", text(5));
		assertEquals("早上出门忘带钥匙，回家发现门没锁，小偷留了张纸条：你家比我家还穷。", text(0));
		pullUp(MainActivity.mylist);
		waitFor(() -> rows() == 12);
		assertEquals("电梯里有人放屁，大家都看着我，因为我在笑。", text(11));
		// The server said hasNext 0: a further pull asks for nothing.
		idleFor(6);
		pullUp(MainActivity.mylist);
		idleFor(6);
		// The further pull and six more seconds leave the count at 12.
		assertEquals(12, rows());

		// Dragging down from the first row reloads page one, so the list falls back to its five
		// rows.
		pullDown(MainActivity.mylist);
		waitFor(() -> rows() == 5);
		assertEquals("早上出门忘带钥匙，回家发现门没锁，小偷留了张纸条：你家比我家还穷。", text(0));

		// A pull that stops short of the header's height does not refresh.
		idleFor(6);
		// The ContentParser log count stands for requests made so far; this drag covers 80 pixels
		// against pullDown's 340, and the count must not change.
		int requests = ShadowLog.getLogsForTag("ContentParser").size();
		drag(MainActivity.mylist, 100, 20, 100, 100);
		idleFor(1);
		assertEquals(requests, ShadowLog.getLogsForTag("ContentParser").size());
	}

	@Test
	public void storedFeedServesRecentTabsAndOfflineLaunches() {
		MainActivity activity = start();
		// Page one of "remen" must be stored before leaving the tab, so that coming back can be
		// served from it.
		waitFor(() -> DatabaseUtil.getInstance(activity).queryContents(1, "remen", 1) != null);
		activity.findViewById(R.id.fl_zuixin).performClick();
		waitFor(() -> rows() > 0 && text(0).startsWith("刚学会做饭"));
		// Clearing the log means the check below only sees lines written by this switch back to
		// "remen".
		ShadowLog.clear();
		activity.findViewById(R.id.fl_remen).performClick();
		waitFor(() -> rows() > 0 && text(0).startsWith("早上出门"));
		assertTrue(logged("PreferencesUtil", "net db"));

		// Ten minutes after the last fetch the tab goes to the server again.
		activity.getSharedPreferences("juyouqu_file_sp", 0).edit()
				.putLong("save_date_long_2", System.currentTimeMillis() - 600001L).commit();
		ShadowLog.clear();
		activity.findViewById(R.id.fl_zuixin).performClick();
		waitFor(() -> rows() > 0 && text(0).startsWith("刚学会做饭"));
		assertTrue(logged("PreferencesUtil", "DateMinutes"));

		setOffline(activity);
		// setOffline clears the active network, and start() then builds a second main activity
		// that still waits for rows, which must come from storage.
		MainActivity offline = start();
		// Offline, the tab last shown comes from the stored page.
		assertEquals("刚学会做饭，第一道菜叫‘炒锅’，锅没了。", text(0));
		offline.findViewById(R.id.fl_jinghua).performClick();
		// "jinghua" was never loaded in this test, so offline it shows the no-data image and no
		// rows.
		waitFor(() -> offline.findViewById(R.id.iv_nodata).getVisibility() == View.VISIBLE);
		assertEquals(0, rows());
	}

	@Test
	public void menuButtonOpensTheWeChatAccount() {
		MainActivity activity = start();
		activity.findViewById(R.id.iv_main_menu).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://weixin.qq.com/r/EXAMPLE_ACCOUNT", intent.getDataString());
	}

	@Test
	public void mainScreenOpensOnContentWithTheSlotToItsLeft() {
		MainActivity activity = start();
		// The menu's first child, the slot, must be the scroll width minus the menu button's
		// width, and the second child a full width. The starting scrollX equal to the slot width
		// keeps the content in view with the slot off to the left.
		HorizontalScrollView scroll = (HorizontalScrollView) activity.findViewById(R.id.mScrollView);
		LinearLayout menu = (LinearLayout) activity.findViewById(R.id.ll_menu);
		int width = scroll.getWidth();
		int slot = width - activity.findViewById(R.id.iv_main_menu).getWidth();
		assertEquals(slot, menu.getChildAt(0).getWidth());
		assertEquals(width, menu.getChildAt(1).getWidth());
		assertEquals(slot, scroll.getScrollX());

		drag(scroll, 20, 200, 300, 200);
		// A 280-pixel drag to the right scrolls back toward the slot by more than 200 pixels.
		assertTrue(scroll.getScrollX() < slot - 200);
	}

	private static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// This matches on a prefix, unlike LaunchTest's helper, which needs the whole message.
			if (item.msg.startsWith(msg)) {
				return true;
			}
		}
		return false;
	}

	private static String text(int position) {
		return ((TextView) row(position).findViewById(R.id.tv_mainlist_txt)).getText().toString();
	}

	private static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}
}
