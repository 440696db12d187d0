package com.lorlemex.keyboard.model;

/**
 * Settings from the user configuration (see UsersConfigModel).
 */
public class AppUpgradeDetails {
    private Boolean enable;
    private String date;
    private String url;
    private UpgradeDisclaimerDetails upgradeDisclaimerDetails;
    private UpgradePageDetails upgradePageDetails;

    public Boolean isEnable() {
        return enable;
    }

    public String getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }

    public UpgradeDisclaimerDetails getUpgradeDisclaimerDetails() {
        return upgradeDisclaimerDetails;
    }

    public UpgradePageDetails getUpgradePageDetails() {
        return upgradePageDetails;
    }

    public static class UpgradeDisclaimerDetails {
        private String text;
        private String upgradeButtonText;

        public String getText() {
            return text;
        }

        public String getUpgradeButtonText() {
            return upgradeButtonText;
        }
    }

    public static class UpgradePageDetails {
        private String text;
        private String upgradeButtonText;

        public String getText() {
            return text;
        }

        public String getUpgradeButtonText() {
            return upgradeButtonText;
        }
    }
}
