/*
 * Checks rules below the screens. It covers when the JSON parsers accept a page and how they track
 * page numbers, how storing page one replaces a tab's rows, and how the network layer retries a
 * stalled answer. It also covers the messages a cancelled task sends and how the image loader
 * treats a reused view. Stalled and slow answers come from local ServerSockets that each test
 * drives byte by byte, while the shared content server supplies normal files. Constants fields are
 * set directly to put the parser into a load-more state.
 */
package cn.beldevan.juyouqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import cn.beldevan.juyouqu.db.DatabaseUtil;
import cn.beldevan.juyouqu.model.AppInfo;
import cn.beldevan.juyouqu.net.DataMode;
import cn.beldevan.juyouqu.net.NetWorkTask;
import cn.beldevan.juyouqu.model.Content;
import cn.beldevan.juyouqu.parser.AppInfoParser;
import cn.beldevan.juyouqu.parser.ContentParser;
import cn.beldevan.juyouqu.utils.CacheUtils;
import cn.beldevan.juyouqu.utils.Constants;
import cn.beldevan.juyouqu.utils.ImageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestBase {

	@Test
	public void parsersTakeStatusZeroWithRowsAndTrackThePage() throws Exception {
		ContentParser parser = new ContentParser();
		// Status 1 gives null even with rows, and status 0 with an empty list also gives null;
		// that hasNext of 0 clears booleanHasNext.
		assertNull(parser.parserJson("{\"status\":\"1\",\"pageinfo\":{\"hasNext\":\"1\"},\"list\":[{\"text\":\"a\"}]}"));
		assertNull(parser.parserJson("{\"status\":\"0\",\"pageinfo\":{\"hasNext\":\"0\"},\"list\":[]}"));
		assertFalse(Constants.booleanHasNext);

		// A load more is the page after the current one.
		Constants.type = 3;
		Constants.pageNo = 2;
		Constants.isFinNOTLmore = false;
		// With isFinNOTLmore false the parse counts as load more. pageNo goes from 2 to 3, and
		// each row is stamped with page 3, type 3, hasNext 1 and its gif flag.
		List<Content> page = parser.parserJson(
				"{\"status\":\"0\",\"pageinfo\":{\"hasNext\":\"1\"},\"list\":[{\"text\":\"a\",\"gif\":1}]}");
		assertEquals(3, Constants.pageNo);
		assertTrue(Constants.booleanHasNext);
		assertEquals(3, page.get(0).getPageNo());
		assertEquals(3, page.get(0).getTypeID());
		assertEquals(1, page.get(0).getHasNext());
		assertEquals(1, page.get(0).getGif());

		List<AppInfo> apps = new AppInfoParser().parserJson(
				"{\"status\":\"0\",\"pageinfo\":{\"hasNext\":\"0\"},\"list\":[{\"name\":\"a\"},{\"name\":\"b\"}]}");
		// Items are numbered from zero in list order, so the second is 1; an empty list again
		// gives null.
		assertEquals(1, apps.get(1).getPosition());
		assertNull(new AppInfoParser().parserJson("{\"status\":\"0\",\"pageinfo\":{\"hasNext\":\"0\"},\"list\":[]}"));
	}

	@Test
	public void storingPageOneReplacesTheTabsRows() {
		DatabaseUtil db = DatabaseUtil.getInstance(RuntimeEnvironment.getApplication());
		Content a = content("a", 1);
		Content b = content("b", 1);
		db.operateContentDB(Arrays.asList(a, b), 1, "remen", 1);
		// The second store of page one replaces the first, leaving only "b".
		db.operateContentDB(Arrays.asList(b), 1, "remen", 1);
		List<Content> stored = db.queryContents(1, "remen", 1);
		assertEquals(1, stored.size());
		assertEquals("b", stored.get(0).getText());
		// Another tab's table is left alone.
		assertNull(db.queryContents(2, "zuixin", 1));
	}

	@Test
	public void cutShortAnswerIsRetriedWithTheLongerTimeoutThenReported() throws Exception {
		List<Message> sent = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Each message is copied because the looper recycles the original once
				// handleMessage returns.
				sent.add(Message.obtain(msg));
			}
		};
		// Each answer sends its headers and part of the body, then stalls past the read timeout.
		List<Socket> answered = Collections.synchronizedList(new ArrayList<Socket>());
		// Every connection gets headers promising 100 bytes followed by a fragment of the body,
		// and stays open so the client's read times out.
		try (ServerSocket stalling = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
			Thread answers = new Thread(() -> {
				try {
					while (true) {
						Socket request = stalling.accept();
						answered.add(request);
						request.getOutputStream().write(
								"HTTP/1.0 200 OK\r\nContent-Length: 100\r\n\r\n{\"status\":".getBytes());
					}
				} catch (IOException closed) {
				}
			});
			answers.start();
			// The call must give null after exactly two connections, which is one retry.
			Object data = new DataMode(RuntimeEnvironment.getApplication(), handler).getData(
					"http://127.0.0.1:" + stalling.getLocalPort() + "/qu/list", null, null, new ContentParser(), true);
			assertNull(data);
			assertEquals(2, answered.size());
		}
		// The failure is reported through the handler, so the looper must run before exactly one
		// message, what 301, is seen.
		idle();
		assertEquals(1, sent.size());
		assertEquals(301, sent.get(0).what);
	}

	@Test
	public void cancelledTaskClosesTheWaitingDialogItOpened() {
		List<Integer> sent = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				sent.add(msg.what);
			}
		};
		NetWorkTask task = new NetWorkTask(handler, true, true);
		task.execute(RuntimeEnvironment.getApplication(), 0, null, null);
		// Cancelled straight after execute, the task must still send 200 and then 201, in that
		// order, by the time it reaches FINISHED.
		NetWorkTask.cancelTask();
		waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(Arrays.asList(200, 201), sent);
	}

	@Test
	public void recycledRowShowsOnlyItsLatestPicture() throws Exception {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		ImageManager images = ImageManager.from(RuntimeEnvironment.getApplication());
		// A picture whose answer the test holds back until the row has moved on.
		try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			String late = "http://127.0.0.1:" + slow.getLocalPort() + "/p1.png";
			// The first request goes to the slow socket, which the test accepts but leaves
			// unanswered while the same view is given p3 from the content server.
			images.displayImage(view, late, R.drawable.bg_photo_frame);
			try (Socket request = slow.accept()) {
				images.displayImage(view, server + "files/p3.png", R.drawable.bg_photo_frame);
				waitFor(() -> shows(view, 300));
				BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream()));
				// Reads the request headers up to the blank line before answering.
				while (!in.readLine().isEmpty()) {
				}
				// Sends the held-back picture with an HTTP/1.0 header carrying its exact length.
				byte[] body = Files.readAllBytes(new File("stubs/server/data/files/p1.png").toPath());
				OutputStream out = request.getOutputStream();
				out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
				out.write(body);
			}
			// The late file appearing in the cache shows that its download finished.
			waitFor(() -> new File(CacheUtils.urlToFilePath(RuntimeEnvironment.getApplication(), late)).exists());
		}
		// The sleep and idle let any late display work run, and the view must still show the
		// 300-wide p3.
		sleep(300);
		idle();
		assertTrue(shows(view, 300));
	}

	private static Content content(String text, int pageNo) {
		// Sets only the text, page and type 1; the other fields keep their defaults.
		Content content = new Content();
		content.setText(text);
		content.setPageNo(pageNo);
		content.setTypeID(1);
		return content;
	}
}
