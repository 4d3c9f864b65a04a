package support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Waiting for the work that threads hand to the main looper, as the code under test does. */
public class Loopers {

	/** Runs the main looper, its clock moving on, until the condition holds (at most forty seconds, beyond a banner rotation of fifteen). */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		boolean met = condition.call();
		for (long end = System.currentTimeMillis() + 40000; !met && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
			met = condition.call();
		}
		assertTrue("timed out", met);
	}

	/** A main-thread handler that keeps the codes of the messages it gets. */
	public static Handler recording(List<Integer> codes) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				codes.add(msg.what);
			}
		};
	}
}
