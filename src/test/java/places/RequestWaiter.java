package places;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/**
 * Keeps what an asynchronous request reports to its listener. The tests' listeners hand their
 * results and errors to complete and error.
 */
abstract class RequestWaiter {
    final CountDownLatch done = new CountDownLatch(1);
    Object result;
    Throwable error;

    /**
     * Makes the local server hold the requests to host and path until the returned latch is
     * counted down, then answer 503. The caller registers the usual handlers again.
     */
    static CountDownLatch hold(String host, String path) {
        final CountDownLatch release = new CountDownLatch(1);
        LocalServer.register(host, path, new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
                LocalServer.send(ex, 503, "text/plain", new byte[0]);
            }
        });
        return release;
    }

    void complete(Object r) {
        result = r;
        done.countDown();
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
