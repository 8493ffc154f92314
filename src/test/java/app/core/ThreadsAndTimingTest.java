package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import app.bridge.Throttle;
import app.util.Asserts;
import app.util2.ClickUtil;
import app.util2.MainThreadUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import junit.framework.AssertionFailedError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** ThreadPoolManager, MainThreadUtil, ClickUtil, Throttle and Asserts. */
@RunWith(RobolectricTestRunner.class)
public class ThreadsAndTimingTest {

    @Test
    public void thePoolRunsSubmitsRemovesAndRejectsAfterShutdown() throws Exception {
        ThreadPoolManager pool = ThreadPoolManager.getInstance();
        CountDownLatch ran = new CountDownLatch(1);
        pool.execute(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertEquals(null, pool.submit(() -> { }).get());
        assertEquals("done", pool.submitWithResult(() -> { }, "done").get());
        assertTrue(pool.submitCallable(() -> Thread.currentThread().getName()).get().startsWith("SPThreadPoolManager #"));

        CountDownLatch release = new CountDownLatch(1);
        for (int i = 0; i < 4; i++) {
            pool.execute(() -> {
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        AtomicBoolean removedRan = new AtomicBoolean();
        Runnable removed = () -> removedRan.set(true);
        pool.execute(removed);
        pool.remove(removed);
        release.countDown();
        pool.shutdown();
        try {
            assertTrue(pool.getExecutor().awaitTermination(5, TimeUnit.SECONDS));
            assertFalse(removedRan.get());
            assertTrue(pool.isShutdown() && pool.isTerminated());
            pool.execute(() -> { });
            throw new AssertionError("ran after shutdown");
        } catch (RejectedExecutionException expected) {
        } finally {
            ReflectionHelpers.setStaticField(ThreadPoolManager.class, "mInstance", null);
        }
    }

    @Test
    public void mainThreadIsToldApartAndItsHandlerRunsThere() throws Exception {
        assertTrue(MainThreadUtil.isMainThread());
        assertFalse(ThreadPoolManager.getInstance().submitCallable(MainThreadUtil::isMainThread).get());
        AtomicBoolean onMain = new AtomicBoolean();
        MainThreadUtil.getHandler().post(() -> onMain.set(MainThreadUtil.isMainThread()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onMain.get());
    }

    @Test
    public void clicksAndCallsWithinTheirIntervalAreRefused() throws Exception {
        ClickUtil.isFastClick();
        Thread.sleep(510);
        assertFalse(ClickUtil.isFastClick());
        Thread.sleep(50);
        assertTrue(ClickUtil.isFastClick());
        Thread.sleep(510);
        assertFalse(ClickUtil.isFastClick());

        Throttle throttle = new Throttle(200);
        assertTrue(throttle.allow());
        assertFalse(throttle.allow());
        Thread.sleep(210);
        assertTrue(throttle.allow());
    }

    @Test
    public void failedChecksAreReportedQuietlyUnlessThrowOnFailureIsOn() {
        Asserts.assertTrueWithMessage("quiet check", false);
        Asserts.assertEqualsLong(1, 2);
        boolean reported = ShadowLog.getLogsForTag("Asserts").stream()
                .anyMatch(item -> item.type == Log.ERROR && item.msg.startsWith("quiet check"));
        assertTrue(reported);
        Asserts.setThrowOnFailure(true);
        try {
            Asserts.assertNotNull(null);
            throw new AssertionError("did not throw");
        } catch (AssertionFailedError expected) {
        } finally {
            Asserts.setThrowOnFailure(false);
        }
    }
}
