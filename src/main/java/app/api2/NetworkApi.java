package app.api2;

import android.content.Context;

import com.drasator.LottieAnimationResponseModel;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.content.ContentItem;
import com.lorlemex.keyboard.content.contentIcon.model.ContentIconSettings;
import com.lorlemex.keyboard.content.fonts.data.model.FontStickersModel;
import com.lorlemex.keyboard.preferences.CloudSyncPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.voiceToText.model.apimodel.ApiVoiceInputLanguageList;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.emoji.lottie.ResponseHandlerKt;
import app.prompt.PromptManager;
import com.lorlemex.keyboard.keyboardPrompts.models.TopBarPromptResponse;
import io.reactivex.Single;
import listeners.SignInListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's own server calls: registration, remote config, fonts, content icons and prompts, emoji animations,
 * feedback, phone verification, voice languages and font stickers. Every URL starts at the base URL that the
 * CrossAppInterface gives (a setting), and each call carries the device parameters of the ApiParamsBuilder.
 */
public abstract class NetworkApi {

    /** Outcome of a feedback submission. */
    public interface FeedbackCallback {
        void onSuccess();

        void onFailure();
    }

    private interface BodyHandler {
        void onBody(String body) throws Exception;
    }

    private static HttpUrl url(String path, boolean isFromApp) {
        HttpUrl.Builder builder = HttpUrl.get(BobbleCoreSDK.INSTANCE.getCrossAppInterface().baseUrl() + "/" + path).newBuilder();
        for (Map.Entry<String, String> param : params().entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        builder.addQueryParameter("source", isFromApp ? "app" : "keyboard");
        return builder.build();
    }

    private static Map<String, String> params() {
        return BobbleCoreSDK.INSTANCE.getCrossAppInterface().getApiParamsBuilder()
                .withDeviceId(null).withClientId(null).withVersion().withDeviceModel().withDeviceManufacturer()
                .withDeviceLanguage().build();
    }

    private static Request.Builder request(HttpUrl url) {
        Request.Builder builder = new Request.Builder().url(url);
        kotlin.Pair<String, String> authorisation = BobbleCoreSDK.INSTANCE.getCrossAppInterface().getApiParamsBuilder().getAuthorisationKeyAndValue();
        if (authorisation != null) {
            builder.header(authorisation.getFirst(), authorisation.getSecond());
        }
        return builder;
    }

    private static OkHttpClient client() {
        return BobbleApp.getInstance().getOkHttpClient();
    }

    private static FormBody form(Map<String, String> fields) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getValue() != null) {
                builder.add(field.getKey(), field.getValue());
            }
        }
        return builder.build();
    }

    /** Runs the request off the caller's thread; a 2xx body goes to the handler, any other outcome to onFailure. */
    private static void enqueue(Request request, BodyHandler handler, Runnable onFailure) {
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (onFailure != null) {
                    onFailure.run();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    handler.onBody(r.body().string());
                } catch (Exception e) {
                    if (onFailure != null) {
                        onFailure.run();
                    }
                }
            }
        });
    }

    private static String execute(Request request) throws IOException {
        try (Response response = client().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }

    /** Registers this device; on success stores the user id and fetches the remote config. */
    public static void registerUser(Context context, boolean isFromApp, SignInListener listener) {
        Request request = request(url("users/register", isFromApp)).post(form(params())).build();
        enqueue(request, body -> {
            RemoteConfigApplier.applyUserLogin(context, new JSONObject(body));
            getUserConfig(context, isFromApp);
            if (listener != null) {
                listener.onSignInSuccess();
            }
        }, () -> {
            if (listener != null) {
                listener.onSignInFailed();
            }
        });
    }

    public static void registerUserInBackground(Context context, boolean isFromApp) {
        registerUser(context, isFromApp, null);
    }

    public static void register(Context context, boolean isFromApp) {
        registerUser(context, isFromApp, null);
    }

    /** Sends the stored messaging token once; it is marked sent when the server takes it. */
    public static void registerAndStoreGcmId(Context context) {
        Request request = request(url("users/gcmId", false))
                .post(new FormBody.Builder().add("gcmId", UserPrefs.getInstance().getGcmId()).build()).build();
        enqueue(request, body -> {
            UserPrefs.getInstance().setGcmSent(true);
            UserPrefs.getInstance().applyChanges();
        }, null);
    }

    public static void getUserConfig(Context context, boolean isFromApp) {
        enqueue(request(url("users/config", isFromApp)).build(),
                body -> RemoteConfigApplier.applyUserConfig(context, new JSONObject(body)), null);
    }

    public static void getKeyboardFonts(Context context, boolean isFromApp) {
        enqueue(request(url("keyboardFonts", isFromApp)).build(),
                body -> RemoteConfigApplier.applyFontsConfig(new JSONObject(body)), null);
    }

    public static void getContentIcons(Context context, boolean isFromApp) {
        enqueue(request(url("contentIcons", isFromApp)).build(), body -> RemoteConfigApplier.applyContentIconSettings(
                BobbleApp.getInstance().getGson().fromJson(body, ContentIconSettings.class)), null);
    }

    public static void getEmojiAnimations(Context context, boolean isFromApp) {
        enqueue(request(url("emojiAnimations", isFromApp)).build(), body -> ResponseHandlerKt.prefetchAnimations(
                BobbleApp.getInstance().getGson().fromJson(body, LottieAnimationResponseModel.class)), null);
    }

    /** The keyboard's top-bar prompts, handed to the prompt manager. */
    public static void getKeyboardPrompts(Context context, boolean isFromApp) {
        enqueue(request(url("keyboardPrompts", isFromApp)).build(), body -> topbar.prompts.PromptManager.INSTANCE.updatePrompts(
                BobbleApp.getInstance().getGson().fromJson(body, TopBarPromptResponse.class)), null);
    }

    public static void getContentUpdatePrompts(Context context, boolean isFromApp) {
        enqueue(request(url("contentUpdatePrompts", isFromApp)).build(), body -> {
            ContentItem[] items = BobbleApp.getInstance().getGson().fromJson(
                    new JSONObject(body).getJSONArray("contentUpdatePrompts").toString(), ContentItem[].class);
            List<ContentItem> contentItems = Arrays.asList(items);
            PromptManager.getInstance().processContentList(contentItems);
        }, null);
    }

    public static void sendFeedback(Map<String, String> feedback, FeedbackCallback callback) {
        Request request = request(url("feedback", true)).post(form(feedback)).build();
        enqueue(request, body -> {
            if (callback != null) {
                callback.onSuccess();
            }
        }, () -> {
            if (callback != null) {
                callback.onFailure();
            }
        });
    }

    /**
     * Asks the server to text a verification code to the phone number typed on the login screen. The outcome is posted on the app's
     * event bus: "successFromGenerateVerification", the server's error code (such as "limitReached"), or
     * "errorFromGenerateVerification:&lt;code&gt;:&lt;HTTP status&gt;" (status 0 when no answer came).
     */
    public static void generateVerificationCode(Context context) {
        CloudSyncPrefs prefs = CloudSyncPrefs.getInstance();
        Request request = request(url("users/generateVerificationCode", true)).post(new FormBody.Builder()
                .add("countryCode", String.valueOf(prefs.getUserCountryCode()))
                .add("phoneNumber", String.valueOf(BobbleApp.userCurrentPhoneNumber)).build()).build();
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                BobbleApp.getInstance().bus().emit("errorFromGenerateVerification:unknownError:0");
            }

            @Override
            public void onResponse(Call call, Response response) {
                String event;
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        event = "successFromGenerateVerification";
                    } else {
                        String errorCode = new JSONObject(r.body().string()).optString("errorCode", "");
                        event = errorCode.isEmpty() ? "errorFromGenerateVerification:unknownError:" + r.code() : errorCode;
                    }
                } catch (Exception e) {
                    event = "errorFromGenerateVerification:unknownError:" + response.code();
                }
                BobbleApp.getInstance().bus().emit(event);
            }
        });
    }

    public static Single<ApiVoiceInputLanguageList> getVoiceInputLanguages(Context context) {
        return Single.fromCallable(() -> BobbleApp.getInstance().getGson().fromJson(
                execute(request(url("voiceInputLanguages", false)).build()), ApiVoiceInputLanguageList.class));
    }

    public static Single<FontStickersModel> getFontStickers(String text) {
        return Single.fromCallable(() -> {
            HttpUrl url = url("fontStickers", false).newBuilder().addQueryParameter("text", text).build();
            return BobbleApp.getInstance().getGson().fromJson(execute(request(url).build()), FontStickersModel.class);
        });
    }
}
