/*
 * Robolectric tests of the feed's share panel. Each test opens MainActivity, waits for the feed to
 * load from the test server, and then uses item() to tap the share button on the row at adapter
 * position 1 once its picture is showing. It then clicks one item of the panel that opens. The
 * share SDK stubs log each share as "directShare|platform|content|media", and shared() reads the
 * newest of these lines back. The tests check the share content for every platform, copying the
 * picture link, and closing the panel by touching outside it.
 */
package cn.beldevan.juyouqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.beldevan.juyouqu.ui.MainActivity;
import cn.beldevan.juyouqu.utils.CacheUtils;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTestBase {
	private static final String TEXT = "早上出门忘带钥匙，回家发现门没锁，小偷留了张纸条：你家比我家还穷。";
	private MainActivity main;
	private String picture;

	@Before
	public void openFeed() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// More than two items must be loaded before getView(1) can return a row with a post.
		waitFor(() -> MainActivity.mylist.getAdapter().getCount() > 2);
		picture = server + "files/p2.png";
	}

	/** Taps the first row's share button and returns the panel's item. */
	private View item(int id) {
		View row = MainActivity.mylist.getAdapter().getView(1, null, MainActivity.mylist);
		ImageView photo = (ImageView) row.findViewById(R.id.iv_photo);
		// Waiting until the row shows the 240-pixel-wide picture ensures it has been downloaded
		// and cached; the WeChat shares read that cached file when clicked.
		waitFor(() -> shows(photo, 240));
		row.findViewById(R.id.ll_share_3).performClick();
		idle();
		// The panel items live in the popup's content view, so the lookup below only works while
		// the menu is showing.
		assertTrue(main.shareMenu.isShowing());
		return main.shareMenu.getContentView().findViewById(id);
	}

	private static String shared() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UMSocialService");
		// The newest entry is the share just made; if no share was logged, get(-1) throws.
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void eachPlatformGetsThePostsTextLinkAndPicture() {
		int[] items = { R.id.ll_share1_popupwin, R.id.ll_share2_popupwin, R.id.ll_share3_popupwin,
				R.id.ll_share4_popupwin, R.id.ll_share7_popupwin };
		// This array is parallel to items: entry i is the SHARE_MEDIA name the stub logs for item
		// i.
		String[] platforms = { "SINA", "QZONE", "TENCENT", "RENREN", "QQ" };
		for (int i = 0; i < items.length; i++) {
			item(items[i]).performClick();
			assertFalse(main.shareMenu.isShowing());
			String shared = shared();
			// The content is the prefix, the post text, a space and a link on the test server.
			// UMImage.toString prints "UMImage[" followed by the url and a comma, so the next
			// check proves the picture went by its link.
			assertTrue(shared, shared.startsWith("directShare|" + platforms[i] + "|转自巨有趣：" + TEXT + " " + server));
			assertTrue(shared, shared.contains("UMImage[" + picture + ","));
		}
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals("onEvent|click_test")));

		int[] weixin = { R.id.ll_share5_popupwin, R.id.ll_share6_popupwin };
		String[] wxPlatforms = { "WEIXIN", "WEIXIN_CIRCLE" };
		for (int i = 0; i < weixin.length; i++) {
			item(weixin[i]).performClick();
			String shared = shared();
			// The WeChat items send the cached picture as a 240x320 bitmap and leave the link out
			// of the text; the link goes in the image's target instead.
			assertTrue(shared, shared.startsWith("directShare|" + wxPlatforms[i] + "|转自巨有趣：" + TEXT + "|UMImage[bitmap 240x320"));
			assertTrue(shared, shared.contains("title=分享到微信, target=" + server));
		}

		// A picture not yet in the cache shares without one.
		View wx = item(R.id.ll_share5_popupwin);
		// The cached file is deleted after the panel opens but before the click, because the share
		// reads the cache at click time; delete() returning true also proves the file was cached.
		assertTrue(new File(CacheUtils.urlToFilePath(main, picture)).delete());
		wx.performClick();
		assertTrue(shared(), shared().contains("|UMImage[no bitmap, title=分享到微信"));
	}

	@Test
	public void copyPutsThePictureLinkOnTheClipboard() {
		item(R.id.ll_share8_popupwin).performClick();
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(picture, clipboard.getText().toString());
		assertEquals("复制图片链接成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void touchAbovePanelClosesIt() {
		View panel = item(R.id.ll_popupwind);
		View root = main.shareMenu.getContentView();
		// The panel must start below y=10 so that a touch at y=5 lands on the root outside it.
		assertTrue(panel.getTop() > 10);
		long t = SystemClock.uptimeMillis();
		// This touch lands 5 px inside the panel's top edge and must leave the panel open.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, panel.getTop() + 5, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, panel.getTop() + 5, 0));
		assertTrue(main.shareMenu.isShowing());
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_DOWN, 10, 5, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 5, 0));
		assertFalse(main.shareMenu.isShowing());
	}
}
