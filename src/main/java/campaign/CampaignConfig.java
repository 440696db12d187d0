package campaign;

import app.campaign.CampaignPrefs;

/** The campaign the server set up for the keyboard's top bar, as stored in CampaignPrefs. */
public class CampaignConfig {
    public static String getCampaignIconUrl() {
        return CampaignPrefs.getInstance().getUrl();
    }

    /** A stored campaign whose time window contains now. */
    public static boolean isCampaignActive() {
        CampaignPrefs prefs = CampaignPrefs.getInstance();
        long now = System.currentTimeMillis();
        return prefs.getId() != 0 && prefs.getBeginTime() <= now && now < prefs.getEndTime();
    }
}
