package com.lorlemex.keyboard.content.stickers.model.trendsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The trending search keywords of one content type.
 */
public class TrendsModel {

    @SerializedName("trends")
    @Expose
    private List<Trends> trends = new ArrayList<>();

    public List<Trends> getTrends() {
        return trends;
    }

    public void setTrends(List<Trends> trends) {
        this.trends = trends;
    }
}
