package downloader;

import com.lorlemex.keyboard.BobbleApp;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** Fetches a JSON file (such as the list of contact app packages) and hands it back parsed as the given type. */
public class ContactListDownloader {
    public interface Callback {
        void onSuccess(Object object);

        void onError(String msg);
    }

    /** Runs on OkHttp's threads; the callback is told on one of them. */
    public static void download(final Class<?> type, String url, final String key, final Callback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callback.onError(key + ": " + e.getMessage());
            return;
        }
        BobbleCoreSDK.INSTANCE.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(key + ": " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) {
                        callback.onError(key + ": HTTP " + r.code());
                        return;
                    }
                    callback.onSuccess(BobbleApp.getInstance().getGson().fromJson(r.body().string(), type));
                } catch (Exception e) {
                    callback.onError(key + ": " + e.getMessage());
                }
            }
        });
    }
}
