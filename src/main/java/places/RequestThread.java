package places;

/**
 * Runs one asynchronous request and reports its end to the request, which tells its listener.
 */
public class RequestThread extends Thread {

    private final BaseRequest request;

    public RequestThread(BaseRequest request) {
        this.request = request;
    }

    /**
     * A thread that is no longer the request's worker (the request was cancelled, and maybe
     * started again) reports nothing. complete() runs outside the try, so an exception thrown by
     * the listener is not reported to it as a request error.
     */
    public void run() {
        try {
            request.doRequest();
        } catch (Throwable t) {
            if (request.worker == this) {
                request.fail(t);
            }
            return;
        }
        if (request.worker == this) {
            request.complete();
        }
    }
}
