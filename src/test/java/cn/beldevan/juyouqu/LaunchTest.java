/*
 * Covers launch and exit behaviour. It checks the logo's one-second hand-off to the main screen
 * and the back-key dialog that finishes every open activity and resets launch state. It checks the
 * update check that runs once per launch and the analytics calls, both read back from log tags,
 * and the share-target list built from the package manager. The main looper is advanced by hand,
 * so every delay is measured in looper time. These tests change static Constants fields, which the
 * base class resets before each test.
 */
package cn.beldevan.juyouqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;

import cn.beldevan.juyouqu.ui.LogoActivity;
import cn.beldevan.juyouqu.model.ApkInfo;
import cn.beldevan.juyouqu.ui.MainActivity;
import cn.beldevan.juyouqu.ui.RecordAppActivity;
import cn.beldevan.juyouqu.utils.Constants;
import cn.beldevan.juyouqu.utils.PackageUtil;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {

	@Test
	public void logoOpensMainAfterOneSecond() {
		ActivityController<LogoActivity> controller = Robolectric.buildActivity(LogoActivity.class).setup();
		LogoActivity logo = controller.get();
		// 900 ms is short of the logo's delay, and the extra 200 ms carries it past one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertEquals(null, shadowOf(logo).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent started = shadowOf(logo).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(logo.isFinishing());
	}

	@Test
	public void backKeyAsksToExitAndOkFinishesEveryActivity() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A second open activity shows that exiting finishes activities other than the one holding
		// the dialog.
		RecordAppActivity box = Robolectric.buildActivity(RecordAppActivity.class).setup().get();
		// These are set away from their launch values so that the reset on exit can be seen.
		Constants.type = 2;
		Constants.oneForLauch = false;

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定要退出巨有趣吗？", shadowOf(dialog).getMessage().toString());
		// The negative button only dismisses the dialog; the activity keeps running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The positive button finishes both activities and restores type to 1 and oneForLauch to
		// true.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
		assertTrue(box.isFinishing());
		assertEquals(1, Constants.type);
		assertTrue(Constants.oneForLauch);
	}

	@Test
	public void updateIsCheckedOncePerLaunchAndScreensReportToAnalytics() {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Two main activities built in the same launch produce only one update-check log line.
		assertEquals(1, ShadowLog.getLogsForTag("UmengUpdateAgent").size());
		assertTrue(logged("MobclickAgent", "onResume|MainActivity"));
		first.pause();
		assertTrue(logged("MobclickAgent", "onPause|MainActivity"));
		first.get().findViewById(R.id.fl_gengduo).performClick();
		assertTrue(logged("MobclickAgent", "onEvent|test_box"));

		// The exit dialog starts a new launch, which checks again.
		first.get().createExitDialog().show();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(2, ShadowLog.getLogsForTag("UmengUpdateAgent").size());
	}

	@Test
	public void shareAppsListsInstalledQZoneSinaAndWeChat() throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.addDataType("text/plain");
		ComponentName weibo = new ComponentName("com.sina.weibo", "com.sina.weibo.EditActivity");
		ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ShareImgUI");
		ComponentName other = new ComponentName("com.example.notes", "com.example.notes.Share");
		// Each of the three activities is registered for ACTION_SEND with text/plain.
		for (ComponentName c : new ComponentName[] { weibo, wechat, other }) {
			pm.addActivityIfNotPresent(c);
			pm.addIntentFilterForActivity(c, send);
		}
		List<ApkInfo> apps = PackageUtil.getPackgeList(RuntimeEnvironment.getApplication());
		assertEquals(3, apps.size());
		// The list has three slots in a fixed order. The first stays null because no matching
		// package is registered, the next two hold the registered apps, and the notes activity is
		// left out.
		assertNull(apps.get(0));
		assertEquals("com.sina.weibo.EditActivity", apps.get(1).getAppLauncherClassName());
		assertEquals("com.tencent.mm", apps.get(2).getAppPackName());
	}

	private static boolean logged(String tag, String msg) {
		// Needs the whole message to match, not just a prefix.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
	}
}
