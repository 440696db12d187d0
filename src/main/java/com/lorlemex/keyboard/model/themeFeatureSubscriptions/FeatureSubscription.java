package com.lorlemex.keyboard.model.themeFeatureSubscriptions;

import java.io.Serializable;

/** A feature that applying a theme subscribes the user to, such as the cricket score bar for a team. */
public class FeatureSubscription implements Serializable {
    public static final String CRICKET = "cricket";

    private final String identifier;
    public String teamId;

    public FeatureSubscription(String identifier, String teamId) {
        this.identifier = identifier;
        this.teamId = teamId;
    }

    public String getIdentifier() {
        return identifier;
    }
}
