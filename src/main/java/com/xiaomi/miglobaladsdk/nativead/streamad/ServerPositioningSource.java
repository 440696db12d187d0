/*
 * Turns the server-side stream-ad config for a tag into client positioning rules and reports them
 * to a listener. loadPositions stores the listener and tag, then asks AdConfigManager for the
 * tag's configs. The callback hands them to onConfigReceived, which either builds a
 * ClientPositioning from the first config through notifyPositions or reports failure through
 * notifyNoConfig. Both paths clear the stored listener afterward, so each load produces at most
 * one callback.
 */
package com.xiaomi.miglobaladsdk.nativead.streamad;

import app.logging.Logger;
import com.xiaomi.miglobaladsdk.config.AdConfigManager;
import com.xiaomi.miglobaladsdk.config.StreamAdConfig;

import java.util.List;

class ServerPositioningSource implements PositioningSource {
    /**
     * Listener for the load in progress; it is set to null once a result or failure has been
     * delivered.
     */
    private PositioningSource.PositioningListener positioningListener;
    private String tagId;

    @Override
    public void loadPositions(String tagId, PositioningSource.PositioningListener listener) {
        this.positioningListener = listener;
        this.tagId = tagId;
        AdConfigManager.getInstance().loadConfig(tagId, new AdConfigManager.ConfigLoadedListener() {
            @Override
            public void onConfigLoaded(String mTagId, List<StreamAdConfig> configs) {
                // The tag id passed back with the configs is not checked; the configs are taken as
                // belonging to the tag stored by loadPositions.
                ServerPositioningSource.this.onConfigReceived(configs);
            }
        });
    }

    private void onConfigReceived(List<StreamAdConfig> configs) {
        if (configs != null && !configs.isEmpty()) {
            // Only the first config is used, and any further entries in the list are ignored.
            StreamAdConfig serverConfig = configs.get(0);
            List<Integer> fixedPositions = serverConfig.fixedPositions;
            int mRepeatInterval = serverConfig.repeatInterval;
            int allowAdRepeatInterval = serverConfig.allowAdRepeatInterval;
            int xoutStrategy = serverConfig.xoutStrategy;
            Logger.info("StreamAd_ServerPositioningSource", "getPositionsFromConfig: fixedPositions=" + fixedPositions + ", repeatInterval=" + mRepeatInterval + ", allowAdRepeatInterval=" + allowAdRepeatInterval + ", xoutStrategy=" + xoutStrategy);
            notifyPositions(fixedPositions, mRepeatInterval, allowAdRepeatInterval, xoutStrategy);
        } else {
            notifyNoConfig();
        }
    }

    private void notifyPositions(List<Integer> fixedPositions, int repeatInterval, int allowAdRepeatInterval, int xoutStrategy) {
        NativeAdPositioning.ClientPositioning positions = new NativeAdPositioning.ClientPositioning();
        // With no fixed positions, the positioning still gets the repeat interval, repeat
        // allowance and xout strategy set below.
        if (fixedPositions != null && !fixedPositions.isEmpty()) {
            for (Integer position : fixedPositions) {
                positions.addFixedPosition(position.intValue());
            }
        }
        positions.enableRepeatingPositions(repeatInterval);
        positions.setAllowAdRepeatInterval(allowAdRepeatInterval);
        positions.setXoutStrategy(xoutStrategy);
        PositioningSource.PositioningListener positioningListener = this.positioningListener;
        if (positioningListener != null) {
            positioningListener.onLoaded(positions);
        }
        this.positioningListener = null;
    }

    private void notifyNoConfig() {
        Logger.verbose("StreamAd_ServerPositioningSource", "loadPositions: the tagId: " + this.tagId + " no config, may be has closed");
        PositioningSource.PositioningListener positioningListener = this.positioningListener;
        if (positioningListener != null) {
            positioningListener.onFailed();
        }
        this.positioningListener = null;
    }
}
