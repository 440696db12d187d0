package analytics;

import app.campaign.CampaignPrefs;

import com.lorlemex.keyboard.singletons.BobbleEvent;

import org.json.JSONException;
import org.json.JSONObject;

/** Events of the top-bar campaign icon: 1 = tapped, 2 = viewed, with how often so far. */
public class CampaignAnalytics {
    public static void logEvent(int eventType, int count) {
        try {
            JSONObject data = new JSONObject()
                    .put("campaign_id", CampaignPrefs.getInstance().getId())
                    .put("data_version", CampaignPrefs.getInstance().getDataVersion())
                    .put("count", count);
            BobbleEvent.getInstance().logEvent("feature", eventType == 1 ? "campaign_icon_tapped" : "campaign_icon_viewed",
                    "", "kb_home", 1, data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
