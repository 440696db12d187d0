package campaign;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.campaign.CampaignPrefs;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the keyboard's top-bar campaign from the API (GET <base>/campaigns) at most once per
 * campaign period (days) and stores it under the keys CampaignPrefs reads. A new campaign (other
 * data version) starts with zero taps and views.
 */
public class ApiBaseModel {
    private static final String[] LONGS = {"beginTime", "endTime"};
    private static final String[] INTS = {"id", "clickableTime", "period", "redirectType", "showPoint"};
    private static final String[] STRINGS = {"url", "appIntent", "browserUrl", "dataVersion"};

    public static void checkForUpdate() {
        CampaignPrefs prefs = CampaignPrefs.getInstance();
        long now = System.currentTimeMillis();
        if (now - prefs.getLastApiTimestamp() < TimeUnit.DAYS.toMillis(prefs.getPeriod())) return;
        Request request = new Request.Builder()
                .url(BobbleCoreSDK.INSTANCE.getCrossAppInterface().baseUrl() + "/campaigns").build();
        BobbleApp.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) return;
                    store(new JSONObject(r.body().string()).optJSONObject("campaign"), now);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    static void store(JSONObject campaign, long now) {
        CampaignPrefs prefs = CampaignPrefs.getInstance();
        if (campaign != null) {
            SharedPreferences.Editor editor = BobbleApp.getInstance().getDefaultSharedPreferences(
                    BobbleApp.getInstance(), "ai_campaign_prefs", Context.MODE_PRIVATE).edit();
            boolean newCampaign = !campaign.optString("dataVersion").equals(prefs.getDataVersion());
            for (String key : LONGS) if (campaign.has(key)) editor.putLong(prefKey(key), campaign.optLong(key));
            for (String key : INTS) if (campaign.has(key)) editor.putInt(prefKey(key), campaign.optInt(key));
            for (String key : STRINGS) if (campaign.has(key)) editor.putString(prefKey(key), campaign.optString(key));
            editor.apply();
            if (newCampaign) {
                prefs.setTapCount(0);
                prefs.setViewCount(0);
            }
        }
        prefs.setLastApiTimestamp(now);
        prefs.apply();
    }

    /** beginTime -> campaign_begin_time */
    private static String prefKey(String field) {
        return "campaign_" + field.replaceAll("([A-Z])", "_$1").toLowerCase(Locale.ROOT);
    }
}
