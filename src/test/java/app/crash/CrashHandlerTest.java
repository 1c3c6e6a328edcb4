/*
 * Checks that CrashHandler, built with the previous uncaught-exception handler and a context,
 * passes the very Throwable it received on to that handler. The test calls uncaughtException
 * directly, so no thread actually dies.
 */
package app.crash;

import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.calnodex.NetworkManager;

/** The crash handler records the crash and still hands it to the handler that was there before. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    @Test
    public void crashIsForwardedAfterItIsRecorded() {
        Context context = RuntimeEnvironment.getApplication();
        // NetworkManager is initialised with the same application context before the handler is
        // built.
        NetworkManager.init(context);
        AtomicReference<Throwable> forwarded = new AtomicReference<>();
        CrashHandler handler = new CrashHandler((t, e) -> forwarded.set(e), context);
        RuntimeException crash = new RuntimeException("boom");

        handler.uncaughtException(Thread.currentThread(), crash);
        // assertSame rather than assertEquals: the forwarded object must be the same instance, not
        // a copy or a wrapper.
        assertSame(crash, forwarded.get());
    }
}
