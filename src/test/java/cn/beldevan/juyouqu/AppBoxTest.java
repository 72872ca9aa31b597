/*
 * Robolectric tests for the app box and its store web page. Each box test opens RecordAppActivity
 * through the main screen's 更多 tab, waits for the three apps served by ContentServer, then checks
 * one path: listing and refresh, a failed answer, store links, APK download and install, failed
 * and interrupted downloads, and closing the box mid-download. holdTasks blocks the AsyncTask
 * serial executor so a test can order a refresh and a download, and log tags written by the app
 * serve as signals that a timer stopped or the list reloaded.
 */
package cn.beldevan.juyouqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.beldevan.juyouqu.ui.MainActivity;
import cn.beldevan.juyouqu.ui.RecordAppActivity;
import cn.beldevan.juyouqu.ui.WebViewActivity;
import cn.beldevan.juyouqu.utils.Constants;

import contentserver.ContentServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppBoxTest extends AppTestBase {

	/** Opens the app box from the main screen's 更多 tab. */
	private RecordAppActivity open() {
		return openBox().get();
	}

	private ActivityController<RecordAppActivity> openBox() {
		// setup runs the activity through create, start and resume, so its views exist before the
		// click.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.fl_gengduo).performClick();
		// Under Robolectric the click only records the intent, so the box is built from that
		// intent as the app would start it.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RecordAppActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(RecordAppActivity.class, intent).setup();
	}

	/** Holds back the app's AsyncTasks, which run one at a time, until the latch is counted down. */
	private static CountDownLatch holdTasks() {
		CountDownLatch latch = new CountDownLatch(1);
		// The executor runs one task at a time, so each task queued after this blocker waits, and
		// calling holdTasks again queues a second blocker behind the first.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				latch.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		return latch;
	}

	private static int rows() {
		// The adapter counts two items besides the apps, one of them ahead of the first app, which
		// is why row shifts by one; with no adapter yet there are no rows.
		return RecordAppActivity.mylist.getAdapter() == null ? 0 : RecordAppActivity.mylist.getAdapter().getCount() - 2;
	}

	private static View row(int position) {
		return RecordAppActivity.mylist.getAdapter().getView(position + 1, null, RecordAppActivity.mylist);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static long requests() {
		// Counts HttpAgent log lines that mention the first app's name, so one more line after a
		// pull shows that a new answer was fetched.
		return ShadowLog.getLogsForTag("HttpAgent").stream().filter(l -> l.msg.contains("天气通")).count();
	}

	@Test
	public void listsTheAppsAndRefreshReloads() {
		RecordAppActivity box = open();
		waitFor(() -> rows() == 3);
		View row = row(0);
		assertEquals("天气通", text(row, R.id.tv_name_app));
		assertEquals("23.7KB", text(row, R.id.tv_installsize_app));
		assertEquals("每天的天气，一看就知道。", text(row, R.id.tv_record_note));
		assertEquals("随手记", text(row(1), R.id.tv_name_app));
		ImageView icon = (ImageView) row.findViewById(R.id.iv_icon_app);
		waitFor(() -> shows(icon, 64));
		assertEquals(View.GONE, box.findViewById(R.id.iv_nodata).getVisibility());

		long before = requests();
		// Pulling the list down should fetch again and then show the same three rows.
		pullDown(RecordAppActivity.mylist);
		waitFor(() -> requests() == before + 1);
		waitFor(() -> rows() == 3);
	}

	@Test
	public void failedAnswerShowsNoData() {
		// With the shared server down the first load fails, and the box shows its no-data picture
		// with no rows.
		ContentServer.stopShared();
		RecordAppActivity box = open();
		waitFor(() -> box.findViewById(R.id.iv_nodata).getVisibility() == View.VISIBLE);
		assertEquals(0, rows());
	}

	@Test
	public void storeLinkOpensInTheBrowserWhenThereIsOneElseInTheWebPage() {
		RecordAppActivity box = open();
		waitFor(() -> rows() == 3);
		row(0).findViewById(R.id.rl_app_content).performClick();
		idle();
		// No browser is installed yet, so the store link opens in the app's own web page with the
		// URL as an extra.
		Intent local = shadowOf(box).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), local.getComponent().getClassName());
		assertEquals(server + "store/weather", local.getStringExtra("url"));

		PackageInfo browser = new PackageInfo();
		browser.packageName = "com.android.browser";
		shadowOf(box.getPackageManager()).installPackage(browser);
		// A browser without the activity that the link names: the web page again.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		row(1).findViewById(R.id.rl_app_content).performClick();
		idle();
		assertEquals(WebViewActivity.class.getName(), shadowOf(box).getNextStartedActivity().getComponent().getClassName());

		// Giving the browser the named activity with a filter for http links makes the store link
		// go to it, with the URL as data.
		ComponentName component = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
		shadowOf(box.getPackageManager()).addActivityIfNotPresent(component);
		IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
		links.addDataScheme("http");
		shadowOf(box.getPackageManager()).addIntentFilterForActivity(component, links);
		row(1).findViewById(R.id.rl_app_content).performClick();
		idle();
		Intent store = shadowOf(box).getNextStartedActivity();
		assertEquals("com.android.browser.BrowserActivity", store.getComponent().getClassName());
		assertEquals(server + "store/notes", store.getDataString());
	}

	@Test
	public void installDownloadsTheApkThenHandsItToTheInstaller() {
		RecordAppActivity box = open();
		waitFor(() -> rows() == 3);
		row(0).findViewById(R.id.btn_install_app).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file handed over must be the whole APK, matching the length of the one the stub
		// server serves.
		assertEquals(new File("stubs/server/data/files/weather.apk").length(), apk.length());
		// The installer is another app: the APK is not in this app's private data.
		assertFalse(apk.getPath().startsWith(box.getApplicationInfo().dataDir));
		// RecordAppActivity's timer turns these into the row's progress.
		assertEquals(apk.length(), Constants.recordapkmax);
		assertEquals(apk.length(), Constants.recordapkloaded);

		// Downloaded already: the installer gets it at once.
		row(0).findViewById(R.id.btn_install_app).performClick();
		idle();
		assertEquals(install.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
	}

	@Test
	public void failedDownloadStartsNoInstallerAndFreesTheBox() {
		RecordAppActivity box = open();
		waitFor(() -> rows() == 3);
		// The server has no APK for the third app.
		row(2).findViewById(R.id.btn_install_app).performClick();
		// The loadapk line marks the row's timer being cancelled, which is how the test knows the
		// failed download is over.
		waitFor(() -> ShadowLog.getLogsForTag("loadapk").stream().anyMatch(l -> l.msg.equals("timer.cancel()|")));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		// A later download still works, so the failure left the box free for another.
		row(0).findViewById(R.id.btn_install_app).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		File apk = new File(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());
		assertEquals(new File("stubs/server/data/files/weather.apk").length(), apk.length());
		// Both downloads are over, and no row's progress timer goes on refreshing the list.
		ShadowLog.clear();
		sleep(100);
		idle();
		assertTrue(ShadowLog.getLogsForTag("loadmore").isEmpty());

		// Offline, 安装 only says so.
		setOffline(box);
		row(1).findViewById(R.id.btn_install_app).performClick();
		idle();
		assertNotNull(ShadowToast.getLatestToast());
		assertFalse(box.isFinishing());
	}

	@Test
	public void refreshesDuringADownloadLeaveItToFinish() throws Exception {
		RecordAppActivity box = open();
		waitFor(() -> rows() == 3);
		List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions thrown on any thread are collected here instead of ending the run, and the
		// old handler comes back in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			// A failed refresh empties the list while the row's progress timer runs on.
			ContentServer.stopShared();
			// Order on the serial executor: blocker one, the failed refresh, blocker two, then the
			// download; releasing the first lets only the refresh run.
			CountDownLatch refresh = holdTasks();
			pullDown(RecordAppActivity.mylist);
			CountDownLatch download = holdTasks();
			row(0).findViewById(R.id.btn_install_app).performClick();
			idle();
			refresh.countDown();
			waitFor(() -> box.findViewById(R.id.iv_nodata).getVisibility() == View.VISIBLE);
			sleep(100);
			// A refresh before the download ends.
			ContentServer.startShared();
			pullDown(RecordAppActivity.mylist);
			// Releasing the second blocker runs the download, then the refresh queued behind it;
			// the installer must still start and the rows return.
			download.countDown();
			waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
			waitFor(() -> rows() == 3);
			// An empty list means no thread crashed while the list was emptied and refilled under
			// the running timer.
			assertEquals("[]", crashes.toString());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void closingTheBoxDuringADownloadStopsTheRowsTimer() {
		ActivityController<RecordAppActivity> box = openBox();
		waitFor(() -> rows() == 3);
		CountDownLatch download = holdTasks();
		row(0).findViewById(R.id.btn_install_app).performClick();
		idle();
		// Destroying the box while its download is still held back is the case under test.
		box.pause().stop().destroy();
		// What the timer had sent before.
		sleep(20);
		idle();
		ShadowLog.clear();
		sleep(100);
		idle();
		// Only after the box is gone does the download run; no loadmore log may appear, and the
		// timer's cancel line must still come.
		download.countDown();
		assertTrue(ShadowLog.getLogsForTag("loadmore").isEmpty());
		waitFor(() -> ShadowLog.getLogsForTag("loadapk").stream().anyMatch(l -> l.msg.equals("timer.cancel()|")));
	}

	@Test
	public void webPageLoadsWithProgressKeepsLinksAndBackWalksHistory() {
		String url = server + "store/weather";
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra("url", url)).setup().get();
		WebView web = (WebView) page.findViewById(R.id.web);
		assertTrue(page.findViewById(R.id.iv_main_menu).isShown());
		assertEquals("手机应用商店", ((TextView) page.findViewById(R.id.tv_main_title)).getText().toString());
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		View progress = page.findViewById(R.id.progressBar);
		// The WebViewClient is driven by hand: page start shows the progress bar and page finish
		// hides it.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.GONE, progress.getVisibility());

		// The web engine's history, as the host keeps it for the pages the view loaded.
		String link = server + "store/notes";
		// Returning true with the link loaded in this same view means links stay in the page.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory(link);
		shadowOf(web).pushEntryToHistory(server + "files/p1.png");

		// Three history entries put the view at index 2, so two backs walk to 0 and only the third
		// finishes the activity.
		pressBack(page);
		assertEquals(1, web.copyBackForwardList().getCurrentIndex());
		pressBack(page);
		assertEquals(0, web.copyBackForwardList().getCurrentIndex());
		assertFalse(page.isFinishing());
		pressBack(page);
		assertTrue(page.isFinishing());

		WebViewActivity again = Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra("url", url)).setup().get();
		// The title bar's menu button also closes the page.
		again.findViewById(R.id.iv_main_menu).performClick();
		assertTrue(again.isFinishing());
	}

	private static void pressBack(Activity activity) {
		// Both down and up are sent, as a real key press would be.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
