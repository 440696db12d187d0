/*
 * Fetches ad mediation configuration from a remote server, or answers from MediationConfigCache
 * when every requested type is cached and the shortest refresh interval has not yet passed.
 * doRequest chooses between cache and network. sendRequest builds a form POST on an executor
 * thread, and responseCallback and parseResponse store each returned config item and its interval.
 * dispatchResult then tells the listener: -1 when a request starts, -200 for success or cache,
 * -100 for failure. A -100 result also calls retryRequest, so retries chain through the same
 * callback until retryCount reaches maxRetryCount. setIsStyleServer must run before doRequest to
 * switch endpoints, add the user token and skip the cache shortcut.
 */
package com.xiaomi.miglobaladsdk.config.mediationconfig;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.ads.util.CommonUtils;
import app.ads.util.ExecutorPool;

import app.debug.DebugUtils;
import app.logging.Logger;
import settings.AdSettings;
import app.util.HashUtils;
import app.util.MiuiUtils;

import advertising.AdvertisingIdHelper;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MediationConfigServer {

    private static final String TAG = "MediationConfigServer";
    /**
     * Set on the executor thread just before sendRequest; reportTrack measures the request cost
     * from it.
     */
    private long requestStartTime;
    private Context context;
    /**
     * The status of the latest response, kept in a field so reportTrack can include it.
     */
    private int httpCode;
    private int sdkVersion;
    private String[] configTypes;
    private String channel;
    private OnGetConfigListener listener;
    private OkHttpClient okHttpClient;
    /**
     * Kept so retryRequest can resend the same Request; an OkHttp Call can run only once, so a new
     * Call is made each time.
     */
    private Call call;
    private MediationConfigCache configCache;
    private boolean isStyleServer;
    private String userToken;
    /**
     * Starts from the retry count stored in the cache, which may be -1 (see retryRequest).
     */
    private int retryCount = 0;
    private int maxRetryCount;

    public MediationConfigServer(Context context, int sdkVersion, String[] configTypes, String channel, OnGetConfigListener listener) {
        this.context = context;
        this.sdkVersion = sdkVersion;
        this.configTypes = configTypes;
        this.channel = channel;
        this.listener = listener;
        this.configCache = MediationConfigCache.getInstance(context);
        maxRetryCount = ConstantManager.getInstace().getMaxRetryCount();
        retryCount = configCache.getInitRetryTimes();
    }

    private Callback responseCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Logger.debug(TAG, "DspConfig: network exception :" + e.getMessage());
            // Network failures report -100 with error code 20011, and dispatchResult then starts a
            // retry.
            dispatchResult(-100, buildErrorJson(20011, e.getMessage()));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            httpCode = response.code();
            // The body is read in full before the status check, so a non-200 body can go into the
            // log and the error JSON.
            String responseMessage = response.body().string();
            if (httpCode == 200) {
                parseResponse(responseMessage);
            } else {
                // Only non-200 answers are tracked here; a 200 answer is tracked inside
                // parseResponse once its code is known.
                reportTrack(-1);
                Logger.debug(TAG, "DspConfig: config request is failed, httpCode : " + httpCode + " , responseMessage : " + responseMessage);
                dispatchResult(-100, buildErrorJson(20010, responseMessage));
            }
        }
    };

    private void retryRequest() {
        if (retryCount < maxRetryCount) {

            // A stored -1 becomes 0 here, sleeps for getRetryDelay(0) and then becomes 1, so -1
            // behaves like 0 once it passes the limit check.
            if (retryCount == -1) {
                retryCount++;
            }

            try {
                // Blocks the callback thread for the delay; an interruption is only logged and the
                // retry still goes ahead.
                Thread.sleep(getRetryDelay(retryCount));
            } catch (Exception e) {
                Logger.debug(TAG, "DspConfig: thread exception :" + e.getMessage());
            }

            retryCount++;
            Logger.debug(TAG, "DspConfig: retry request  retryNum :" + retryCount);
            if (!isStyleServer) {
                // A non-style request tells the listener a request is starting, as sendRequest
                // does for the first attempt.
                dispatchResult(-1, buildErrorJson(0, null));
            }
            // The result comes back to the same callback, so a further failure calls retryRequest
            // again until the limit is reached.
            okHttpClient.newCall(call.request()).enqueue(responseCallback);
        }
    }

    public void doRequest() {
        // Ends as the smallest non-zero interval among all requested types, in minutes, before the
        // cap is applied.
        int interval = Integer.MAX_VALUE;
        boolean isAdSlotId = false;
        for (int i = 0; i < configTypes.length; i++) {
            configCache.saveCountRequest(configTypes[i]);
            int configInterval = configCache.getConfigInterval(configTypes[i]);
            // Zero intervals are ignored; if every interval is zero, the value stays MAX_VALUE
            // until the 1440 cap below.
            if (interval > configInterval && configInterval != 0) {
                interval = configInterval;
            }
            // Any requested type missing from the cache forces a network request, whatever the
            // timing.
            if (!configCache.containsKey(context.getPackageName() + configTypes[i])) {
                isAdSlotId = true;
            }
        }
        // Example: intervals 30 and 0 give 30 min, which is 1,800,000 ms; all zeros give 1440 min,
        // which is 86,400,000 ms. The cap also keeps the product within int range.
        interval = interval > 1440 ? 1440 : interval;
        // 刷新间隔以毫秒为单位
        interval = interval * 60 * 1000;

        // 不是样式配置，并且上次获取配置的时间不为0，距离上次获取配置的时长不足配置刷新间隔
        // 且缓存中有全部配置，则直接使用缓存
        long lastClockTime = configCache.getLastClockTime();
        // This cache hit passes a plain message to the listener, not the error JSON.
        if (!isStyleServer && lastClockTime != 0 && !isExpired(lastClockTime, interval) && !isAdSlotId) {
            dispatchResult(-200, "get config from cache");
        } else {
            // 其余情况均发起配置请求
            ExecutorPool.executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The start time and the whole request run on the executor thread, not on the
                    // caller's thread.
                    requestStartTime = System.currentTimeMillis();
                    sendRequest();
                }
            });
        }
    }

    public void resetTime() {
        configCache.resetLastClockTime();
    }

    private String getStyleConfigUrl() {
        if (ConstantManager.getInstace().issUseStaging()) {
            return ConfigConstant.SDK_STYLE_CONFIG_HOST_STAGING;
        } else {
            return ConfigConstant.SDK_STYLE_CONFIG_HOST;
        }
    }

    /**
     * Example: {"a","b"} gives "a,b"; a null array gives "".
     */
    private String getConfigTypes() {
        StringBuilder builders = new StringBuilder();
        if (configTypes != null) {
            for (int i = 0; i < configTypes.length; i++) {
                builders.append(configTypes[i]);
                if (i != configTypes.length - 1) {
                    builders.append(",");
                }
            }
            return builders.toString();
        }
        return "";
    }

    /**
     * With no listener, nothing happens, and a -100 result then starts no retry either.
     */
    private void dispatchResult(int resultCode, String message) {
        if (listener != null) {
            // 开始请求，不带本地配置
            if (resultCode == -1) {
                listener.onGetConfig(null, resultCode, message);
            } else {
                // The retry starts only after the listener has received the local config for this
                // failure.
                listener.onGetConfig(ConfigUtils.getLocalConfig(context, configTypes), resultCode, message);
                // 失败时重试
                if (resultCode == -100) {
                    retryRequest();
                }
            }
        }
    }

    private void sendRequest() {
        // Fetched on each first send; retryRequest reuses this client.
        okHttpClient = AdSettings.getOkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        if (isStyleServer) {
            requestBuilder.url(getStyleConfigUrl());
        } else {
            dispatchResult(-1, buildErrorJson(0, null));
            requestBuilder.url(getDspConfigUrl());
        }
        // 请求头部增加 X-MI-XFLAG: 1
        requestBuilder.addHeader("X-MI-XFLAG", String.valueOf(1));

        // 请求内容
        FormBody.Builder formBuilder = new FormBody.Builder();
        addParams(formBuilder);
        requestBuilder.post(formBuilder.build());
        Request request = requestBuilder.build();
        // Stored in the field so retryRequest can read its request back.
        call = okHttpClient.newCall(request);
        call.enqueue(responseCallback);
    }

    private void reportTrack(int resultCode) {
        String packageName = context.getPackageName();

        long requestEndTime = System.currentTimeMillis();
        long cost = requestEndTime - requestStartTime;
        // Matches the "tk" format noted in addParams and is saved for the next request to send.
        String trackInfo = packageName + "," + httpCode + "," + resultCode + "," + cost + ",";

        configCache.saveTrackInfo(trackInfo);
    }

    private void parseResponse(String responseMessage) {
        Logger.debugIfEnabled(TAG, "DspConfig: response : " + responseMessage);

        try {
            if (TextUtils.isEmpty(responseMessage)) {
                Logger.verbose(TAG, "DspConfig: response is empty!");
                reportTrack(-1);
                dispatchResult(-100, buildErrorJson(20012, "response is empty"));
                return;
            }

            // 获取成功，记录刷新时间
            configCache.saveLastClockTime();
            JSONObject jsonResponseMsg = new JSONObject(responseMessage);
            // A missing "code" throws JSONException, which is reported below as failure 20013.
            int code = jsonResponseMsg.getInt("code");
            reportTrack(code);
            if (code != 0) {
                String message = jsonResponseMsg.getString("message");
                Logger.info(TAG, "DspConfig: code : " + code + " message : " + message);
                dispatchResult(-100, buildErrorJson(code, message));
                return;
            }
            // Cached config for every requested type is cleared once the answer is accepted, so
            // types missing from the response's data stay empty afterwards.
            // 先清空原有的配置信息
            for (int i = 0; i < configTypes.length; i++) {
                configCache.reset(configTypes[i]);
            }
            // If "data" is absent, the types stay cleared and the result is still -200.
            JSONArray configItems = jsonResponseMsg.optJSONArray("data");
            if (configItems != null && !TextUtils.isEmpty(configItems.toString())) {
                for (int index = 0; index < configItems.length(); index++) {
                    JSONObject configItem = configItems.getJSONObject(index);
                    String configType = configItem.getString("ct");
                    String configFileName = context.getPackageName() + configType;
                    configCache.save(configFileName, configItem.toString());
                    // A missing "interval" throws after earlier items were saved, and the whole
                    // response is then reported as failure 20013.
                    int interval = configItem.getInt("interval");
                    configCache.saveConfigInterval(configType, interval);
                }
            }
            dispatchResult(-200, buildErrorJson(0, null));

        } catch (JSONException e) {
            Logger.debugThrowable(TAG, "DspConfig: parseResponse exception : ", e);
            dispatchResult(-100, buildErrorJson(20013, "parseResponse exception"));
        }
    }

    /**
     * 重试间隔，超出配置的次数时使用最后一个间隔
     *
     * @return 重连间隔，毫秒
     */
    private static long getRetryDelay(int retryNum) {
        // Example: intervals [2,5,10] give 5,000 ms for retryNum 1 and 10,000 ms for retryNum 7.
        List<Integer> RETRY_INTERVAL = ConstantManager.getInstace().getRetryIntervalTimes();
        int retryTime;
        if (retryNum < RETRY_INTERVAL.size()) {
            retryTime = RETRY_INTERVAL.get(retryNum);
        } else {
            retryTime = RETRY_INTERVAL.get(RETRY_INTERVAL.size() - 1);
        }
        return retryTime * 1000;
    }

    private FormBody.Builder addParams(FormBody.Builder builder) {
        builder.add("d", Build.DEVICE);
        builder.add("m", Build.MODEL);
        // "hid" sends only the hash bucket of the advertising id, while "gaid" sends the id
        // itself.
        builder.add("hid", "" + hashKey(AdvertisingIdHelper.getInstance().getAdvertisingId()));
        builder.add("gaid", AdvertisingIdHelper.getInstance().getAdvertisingId());
        builder.add("asv", String.valueOf(sdkVersion));
        builder.add("pn", context.getPackageName());
        builder.add("apv", String.valueOf(CommonUtils.getAppVersionCode(context)));
        //广告渠道
        builder.add("ch", channel);
        // 获取的配置文件类型
        builder.add("cfts", getConfigTypes());
        // 格式：packageName,httpcode,resultcode,cost,
        builder.add("tk", configCache.getTrackInfo(context.getPackageName()));
        // 系统语言
        builder.add("l", CommonUtils.getLanguageCode(context));
        builder.add("o", CommonUtils.getAdvertisingId(context));
        builder.add("av", DebugUtils.getAppVersionName(context));
        // Client Type
        builder.add("c", DebugUtils.getClientType());
        // MIUI Version
        builder.add("mv", DebugUtils.getMiuiVersionName());
        // Region
        builder.add("r", CommonUtils.getRegion());
        // MIUI Version Tag
        builder.add("mvt", MiuiUtils.getMiuiVersionTag());
        // Is official version
        builder.add("inter", MiuiUtils.isOfficial() ? "1" : "0");
        // Device type
        builder.add("mod_device", DebugUtils.getModDevice());
        // Preloaded App
        builder.add("pre", MiuiUtils.isPreinstalledApp(context.getPackageName()) ? "1" : "0");
        // Carrier
        builder.add("cr", DebugUtils.getCarrier());
        // Cota version
        builder.add("cota", DebugUtils.getCotaVersion());
        // The user token is sent only to the style endpoint.
        if (isStyleServer) {
            builder.add("ut", userToken);
        }
        return builder;
    }

    private String getDspConfigUrl() {
        if (ConstantManager.getInstace().issUseStaging()) {
            return ConfigConstant.SDK_CONFIG_HOST_STAGING;
        } else {
            return ConfigConstant.SDK_CONFIG_HOST;
        }
    }

    /**
     * retry_times is sent as a string, and error_msg is left out when the message is null or
     * empty.
     */
    private String buildErrorJson(int errorCode, String errorMsg) {
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("retry_times", "" + retryCount);
            dataJson.put("error_code", errorCode);
            if (!TextUtils.isEmpty(errorMsg)) {
                dataJson.put("error_msg", errorMsg);
            }
        } catch (JSONException e) {
            Logger.debugThrowable(TAG, "error", e);
        }
        return dataJson.toString();
    }


    /**
     * 判断记录的时间是否距离当前时间超过了参数支持的时间
     *
     * @param lastCallTime 上次获取配置信息的时间
     * @param supportTime  配置信息支持的时间长度
     * @return true:超过了支持的时间 false:没有超过支持时间段
     */
    private boolean isExpired(long lastCallTime, long supportTime) {
        long current = System.currentTimeMillis();
        // Because of abs, a clock that moved back past the interval also counts as expired: last
        // 1000, now 500, interval 100 gives 500 > 100.
        if (Math.abs(current - lastCallTime) > supportTime) {
            return true;
        }
        return false;
    }

    /**
     * 获取一个10000以内的整数
     */
    private int hashKey(String adid) {
        // Java % keeps the sign of the dividend, so a negative hash gives a result between -9999
        // and -1.
        long hash = HashUtils.murmurHash3(adid.getBytes(), adid.length(), 131);
        return (int) (hash % 10000);
    }

    /**
     * Must be called before doRequest, which reads isStyleServer to decide on the cache shortcut
     * and the endpoint.
     */
    public void setIsStyleServer(boolean isStyleServer, String userToken) {
        this.userToken = userToken;
        this.isStyleServer = isStyleServer;
    }
}
