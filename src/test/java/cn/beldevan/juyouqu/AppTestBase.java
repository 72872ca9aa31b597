package cn.beldevan.juyouqu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.beldevan.juyouqu.db.DatabaseUtil;
import cn.beldevan.juyouqu.utils.Constants;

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
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
