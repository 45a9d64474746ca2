package places;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Keeps what an asynchronous request reports to its listener; release, when set, holds the
 * callback. The tests' listeners hand their results and errors to complete and error.
 */
abstract class RequestWaiter {
    final CountDownLatch done = new CountDownLatch(1);
    CountDownLatch release;
    Object result;
    Throwable error;

    void complete(Object r) {
        result = r;
        done.countDown();
        try {
            if (release != null) release.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        }
    }

    void error(Throwable t) {
        error = t;
        done.countDown();
    }

    Object await() throws InterruptedException {
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }
}
