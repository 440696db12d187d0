// Stand-in for OkSse (com.here.oksse), which no registry here serves: server-sent events read
// over OkHttp (text/event-stream lines: data, id, event, retry and comments).
package com.here.oksse;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSource;

public class OkSse {
    private final OkHttpClient client;

    public OkSse() {
        this(new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build());
    }

    public OkSse(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public ServerSentEvent newServerSentEvent(Request request, ServerSentEvent.Listener listener) {
        Stream stream = new Stream(request, listener);
        stream.connect(request);
        return stream;
    }

    private final class Stream implements ServerSentEvent, Callback {
        private final Request original;
        private final Listener listener;
        private volatile Call call;
        private volatile boolean closed;
        private long retryMs = 1000;

        Stream(Request request, Listener listener) {
            this.original = request;
            this.listener = listener;
        }

        void connect(Request request) {
            call = client.newCall(request.newBuilder().header("Accept", "text/event-stream").build());
            call.enqueue(this);
        }

        @Override
        public Request request() {
            return original;
        }

        @Override
        public void close() {
            closed = true;
            if (call != null) call.cancel();
        }

        @Override
        public void onFailure(Call c, IOException e) {
            retry(e, null);
        }

        @Override
        public void onResponse(Call c, Response response) {
            try (Response r = response) {
                if (!r.isSuccessful() || r.body() == null) {
                    retry(new IOException("HTTP " + r.code()), r);
                    return;
                }
                listener.onOpen(this, r);
                read(r.body().source());
                if (!closed) listener.onClosed(this);
            } catch (IOException e) {
                retry(e, response);
            }
        }

        private void read(BufferedSource source) throws IOException {
            StringBuilder data = new StringBuilder();
            String id = null;
            String event = null;
            String line;
            while (!closed && (line = source.readUtf8Line()) != null) {
                if (line.isEmpty()) {
                    if (data.length() > 0) {
                        listener.onMessage(this, id, event, data.substring(0, data.length() - 1));
                    }
                    data.setLength(0);
                    event = null;
                    continue;
                }
                int colon = line.indexOf(':');
                if (colon == 0) {
                    listener.onComment(this, line.substring(1).trim());
                    continue;
                }
                String field = colon < 0 ? line : line.substring(0, colon);
                String value = colon < 0 ? "" : line.substring(colon + 1);
                if (value.startsWith(" ")) value = value.substring(1);
                if (field.equals("data")) {
                    data.append(value).append('\n');
                } else if (field.equals("id")) {
                    id = value;
                } else if (field.equals("event")) {
                    event = value;
                } else if (field.equals("retry")) {
                    try {
                        long ms = Long.parseLong(value);
                        if (listener.onRetryTime(this, ms)) retryMs = ms;
                    } catch (NumberFormatException ignored) {
                        // not a number: no retry time
                    }
                }
            }
        }

        private void retry(Throwable error, Response response) {
            if (closed || !listener.onRetryError(this, error, response)) return;
            try {
                Thread.sleep(retryMs);
            } catch (InterruptedException e) {
                return;
            }
            Request next = listener.onPreRetry(this, original);
            if (next != null && !closed) connect(next);
        }
    }
}
