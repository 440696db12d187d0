/*
 * Loads a JSON list of mascot heads from a raw resource and parses it with Gson into
 * MascotHeadApiResponse. It passes the result to MascotHeadUpdater and then records in
 * HeadCreationPrefs that seeding is done. Nothing runs until the Completable from
 * seedMascotHeadsAsync is subscribed.
 */
package com.quadarix.bobblesdk.headcreation.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BobbleHeadConfig;
import com.quadarix.bobblesdk.core.utils.FileUtil;
import com.quadarix.bobblesdk.headcreation.R;
import com.quadarix.bobblesdk.headcreation.api.MascotHeadUpdater;
import com.quadarix.bobblesdk.headcreation.model.api.MascotHeadApiResponse;
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPrefs;

import java.util.concurrent.Callable;

import io.reactivex.Completable;
import kotlin.Unit;

/**
 * Seeds predefined mascot heads from a raw JSON resource, unless they were already seeded.
 */
public final class MascotHeadSeeder {

    public static final MascotHeadSeeder INSTANCE = new MascotHeadSeeder();

    private MascotHeadSeeder() {}

    public Completable seedMascotHeadsAsync() {
        // Completable.fromCallable discards the returned Unit and completes, or signals an error
        // if seeding throws.
        Callable callable = () -> seedMascotHeads();
        return Completable.fromCallable(callable);
    }

    private static final Unit seedMascotHeads() {
        INSTANCE.seedIfNeeded();
        return Unit.INSTANCE;
    }

    private void seedIfNeeded() {
        HeadCreationPrefs prefs = HeadCreationPrefs.INSTANCE;
        if (prefs.isMascotHeadSeeded()) return;

        int rawResId;

        BobbleHeadConfig headConfig = BobbleCoreSDK.INSTANCE.getConfig().getHeadConfig();
        // A missing head config, or a config without a seeded-heads resource, falls back to the
        // bundled mascot_heads resource.
        if (headConfig == null || headConfig.getSeededMascotHeads() == null) {
            rawResId = R.raw.mascot_heads;
        } else {
            rawResId = headConfig.getSeededMascotHeads();
        }
        String json = FileUtil.getRawFileContents(rawResId);

        Object objFromJson = new Gson().fromJson(json, TypeToken.get(MascotHeadApiResponse.class).getType());
        MascotHeadApiResponse response = (MascotHeadApiResponse) objFromJson;
        MascotHeadUpdater.INSTANCE.saveMascotHeads(response);

        // The flag is set only after saving returns, so a failure while reading, parsing or saving
        // leaves it unset, and the next subscription tries again.
        prefs.setMascotHeadSeeded(true);
    }
}
