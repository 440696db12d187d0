/*
 * Groups a linger time with two nested settings, ShowInitial and ShowOnHide. SoundBarSettings
 * reads this object from its tutorialSettings key.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TutorialSettings {

    /**
     * A boxed Integer, so it is null when absent, unlike the primitive long values inside
     * ShowInitial and ShowOnHide.
     */
    @Expose
    @SerializedName("lingerTime")
    private Integer lingerTime;

    @Expose
    @SerializedName("showInitial")
    private ShowInitial showInitial;

    @Expose
    @SerializedName("showOnHide")
    private ShowOnHide showOnHide;

    public Integer getLingerTime() {
        return lingerTime;
    }

    public ShowInitial getShowInitial() {
        return showInitial;
    }

    public ShowOnHide getShowOnHide() {
        return showOnHide;
    }

    public void setLingerTime(Integer lingerTime) {
        this.lingerTime = lingerTime;
    }

    public void setShowInitial(ShowInitial showInitial) {
        this.showInitial = showInitial;
    }

    public void setShowOnHide(ShowOnHide showOnHide) {
        this.showOnHide = showOnHide;
    }
}
