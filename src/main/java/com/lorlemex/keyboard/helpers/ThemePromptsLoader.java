/*
 * Takes a JSON payload of prompts, keeps the entries whose type is keyboardTheme, and syncs them
 * into the Room theme prompts table. loadThemePrompts is the entry point and runs syncThemePrompts
 * on the RxJava io scheduler. syncThemePrompts parses through parseThemePrompts, preloads each
 * logo into Glide's disk cache, and copies local config from stored rows with the same id. It then
 * inserts every prompt and calls deleteUnused. Errors are printed, not passed back to the caller.
 */
package com.lorlemex.keyboard.helpers;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.ThemePrompts;
import com.lorlemex.keyboard.util.ValueUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public final class ThemePromptsLoader {
    public static final ThemePromptsLoader INSTANCE = new ThemePromptsLoader();

    private ThemePromptsLoader() {
    }

    /**
     * Expects an outer array whose first element is the array of prompt objects, for example
     * [[{...},{...}]], and ignores any other outer elements. Blank input or any parse failure
     * gives an empty list. A missing type key throws, so one malformed entry empties the whole
     * result.
     */
    private final List parseThemePrompts(String data) {
        if (ValueUtils.isBlank(data)) {
            return new ArrayList<>();
        }
        try {
            JSONArray jsonArray = new JSONArray(data);
            List prompts = new ArrayList();
            for (int i = 0, length = jsonArray.getJSONArray(0).length(); i < length; i++) {
                JSONObject json = jsonArray.getJSONArray(0).getJSONObject(i);
                if (json != null) {
                    String type = json.getString("type");
                    // Only keyboardTheme entries are kept, and entries of any other type are
                    // silently dropped.
                    if (type != null && type.equals("keyboardTheme")) {
                        // Gson maps the whole JSON object onto ThemePrompts.
                        Object model = BobbleApp.getInstance().getGson().fromJson(jsonArray.getJSONArray(0).getJSONObject(i).toString(), ThemePrompts.class);
                        Intrinsics.checkNotNullExpressionValue(model, "fromJson(...)");
                        ThemePrompts prompt = (ThemePrompts) model;
                        prompts.add(prompt);
                    }
                }
            }
            return prompts;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    public static final void loadThemePrompts(String data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // Fire-and-forget: the Disposable is discarded, so the work cannot be cancelled and the
        // caller gets no result. Errors go to printStackTrace.
        Single.fromCallable(() -> syncThemePrompts(data))
                .subscribeOn(Schedulers.io())
                .subscribe(unit -> {
                }, Throwable::printStackTrace);
    }

    private static final Unit syncThemePrompts(String $data) {
        Intrinsics.checkNotNullParameter($data, "$data");
        // Existing rows are read before the insert so their local config can be carried over to
        // the freshly parsed prompts.
        List oldThemePrompts = AppDatabase.getInstance().themePromptsDao().getAll();
        List prompts = INSTANCE.parseThemePrompts($data);
        for (ThemePrompts prompt : (Iterable<ThemePrompts>) prompts) {
            // DiskCacheStrategy.DATA caches the original downloaded bytes, so the logo can later
            // be shown without fetching it again.
            RequestBuilder preload = (RequestBuilder) Glide.with(BobbleApp.getInstance())
                    .load(prompt.getLogoURL())
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            preload.preload();
            Iterator iterator = oldThemePrompts.iterator();
            while (iterator.hasNext()) {
                ThemePrompts oldPrompts = (ThemePrompts) iterator.next();
                // Every old row is scanned for each new prompt. When ids match, the old local
                // config replaces the new one, so if old rows share an id the last match wins.
                if (oldPrompts.getId() == prompt.getId()) {
                    prompt.setLocalConfig(oldPrompts.getLocalConfig());
                }
            }
        }
        // deleteUnused runs only after the insert, on the same io thread.
        AppDatabase.getInstance().themePromptsDao().insertAll(prompts);
        AppDatabase.getInstance().themePromptsDao().deleteUnused();
        return Unit.INSTANCE;

    }
}
