package campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.campaign.CampaignPrefs;

@RunWith(RobolectricTestRunner.class)
public class ApiBaseModelTest {

    @Test
    public void aNewCampaignIsStoredActiveAndStartsWithoutTaps() throws Exception {
        long now = System.currentTimeMillis();
        CampaignPrefs.getInstance().setTapCount(5);
        CampaignPrefs.getInstance().apply();
        ApiBaseModel.store(new JSONObject().put("id", 12).put("url", "icon.png").put("dataVersion", "v2")
                .put("beginTime", now - 1000).put("endTime", now + 60000).put("period", 2), now);

        CampaignPrefs prefs = CampaignPrefs.getInstance();
        assertEquals(12, prefs.getId());
        assertEquals(2, prefs.getPeriod());
        assertEquals("icon.png", CampaignConfig.getCampaignIconUrl());
        assertTrue(CampaignConfig.isCampaignActive());
        assertEquals(0, prefs.getTapCount());
        assertEquals(now, prefs.getLastApiTimestamp());
    }

    @Test
    public void aCampaignStoredOnATurkishPhoneKeepsItsAppIntent() throws Exception {
        final Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        ReflectionHelpers.setStaticField(CampaignPrefs.class, "instance", null); // an earlier test's app
        try {
            ApiBaseModel.store(new JSONObject().put("appIntent", "app://open").put("dataVersion", "v3"),
                    System.currentTimeMillis());
            assertEquals("app://open", CampaignPrefs.getInstance().getAppIntent());
        } finally {
            Locale.setDefault(before);
            ReflectionHelpers.setStaticField(CampaignPrefs.class, "instance", null); // the next test's app
        }
    }
}
