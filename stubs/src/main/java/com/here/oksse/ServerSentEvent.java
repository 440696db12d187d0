// Stand-in for OkSse's ServerSentEvent (com.here.oksse), which no registry here serves.
package com.here.oksse;

import okhttp3.Request;
import okhttp3.Response;

/** One server-sent event stream; close() ends it. */
public interface ServerSentEvent {

    Request request();

    void close();

    interface Listener {
        void onOpen(ServerSentEvent sse, Response response);

        void onMessage(ServerSentEvent sse, String id, String event, String message);

        void onComment(ServerSentEvent sse, String comment);

        /** A "retry:" field; true takes it as the reconnect delay. */
        boolean onRetryTime(ServerSentEvent sse, long milliseconds);

        /** The stream failed; true reconnects after the retry delay. */
        boolean onRetryError(ServerSentEvent sse, Throwable throwable, Response response);

        void onClosed(ServerSentEvent sse);

        /** The request to reconnect with. */
        Request onPreRetry(ServerSentEvent sse, Request originalRequest);
    }
}
