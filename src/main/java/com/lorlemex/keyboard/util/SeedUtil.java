/*
 * Seeds the keyboard's local data from JSON bundled as raw resources: language layouts, themes,
 * fonts, font stickers and voice input languages. Each public entry point moves its work off the
 * calling thread, either onto RxJava's io scheduler or onto the common executor. The worker reads
 * a resource into a string, parses it with Gson or org.json, and writes the result to the database
 * or to preferences. The two language routines both take LayoutLock first and release it in
 * finally, so only one of them rewrites layouts at a time, and a second caller returns false
 * without waiting. Read errors are printed and leave partial or empty text for the parser.
 */
package com.lorlemex.keyboard.util;

import ai.mint.keyboard.R;

import android.content.Context;

import com.google.gson.Gson;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.content.fonts.ServerFontPrefs;
import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.KeyboardLanguageModel;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.database.room.model.ThemeModel;
import com.lorlemex.keyboard.executor.BobbleCore;
import com.lorlemex.keyboard.languages.data.network.model.ApiKeyboardLanguages;
import com.lorlemex.keyboard.languages.data.network.model.ApiLanguageLayouts;
import com.lorlemex.keyboard.languages.data.network.model.ApiLanguageSchema;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.preferences.ThemePrefs;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.voiceToText.VoiceLanguageSync;
import com.lorlemex.keyboard.voiceToText.model.apimodel.ApiVoiceInputLanguageList;

import app.language.ActiveLanguages;
import app.language.LayoutLock;
import app.language3.LanguageRepository;

import repository.ThemeRepository;

import country.CountryInfo;

import tasks.DownloadTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds only static members; being abstract, it cannot be instantiated directly.
 */
public abstract class SeedUtil {

    /**
     * Runs updateLayoutLanguages on an io thread without observing its result; when exactly one
     * layout is active, it returns early and no names are refreshed by this call.
     */
    public static void seedLanguagesInBackground() {
        if (ActiveLanguages.getInstance().getActiveLayouts().size() == 1) {
            return;
        }

        Single
                .fromCallable(() -> updateLayoutLanguages())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Reads the resource as UTF-8 in 1024-char chunks into a StringWriter; if reading fails
     * midway, the partial text goes to the parser, and any parse failure yields an empty
     * JSONObject rather than null.
     */
    public static JSONObject loadQuickReplyCategories(Context context) {
        InputStream inputStream = context.getResources()
                .openRawResource(R.raw.quick_reply_categories);

        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String jsonString = writer.toString();

        try {
            return new JSONObject(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new JSONObject();
    }

    /**
     * Uses the same chunked UTF-8 read but returns the text unparsed; an I/O error returns
     * whatever was read before it, possibly nothing.
     */
    public static String readSeededFontStickers(Context context) {
        InputStream inputStream = context.getResources()
                .openRawResource(R.raw.seeded_font_stickers);

        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }

    /**
     * Always loads the English seed; both language routines below parse this file.
     */
    private static String readDefaultSeededLanguage(Context context) {
        return readSeededLanguage(context, "en");
    }

    /**
     * Picks the resource by exact, case-sensitive code: "pt_BR" and "in" have their own files, and
     * every other code, such as "pt_br" or "fr", falls to the default seed.
     */
    public static String readSeededLanguage(Context context, String language) {
        int fileNameRawId;

        switch (language) {
            case "pt_BR":
                fileNameRawId = R.raw.seeded_language_pt_br;
                break;
            case "in":
                fileNameRawId = R.raw.seeded_language_in;
                break;
            case "en":
            default:
                fileNameRawId = R.raw.seeded_language;
                break;
        }

        InputStream inputStream = context.getResources()
                .openRawResource(fileNameRawId);

        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("SeedUtil" + e.getMessage());
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }


    /**
     * Reads the voice-to-text seed with the same chunked loop; on an error the partial text goes
     * to seedVoiceInputLanguages to parse.
     */
    private static String readSeededVoiceToText(Context context) {
        InputStream inputStream = context.getResources()
                .openRawResource(R.raw.seeded_voice_to_text);

        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }

    /**
     * Expects a top-level object with a "fonts" array. Missing fields fall back to id 0, empty
     * strings, priority 1 and isNew false. A font whose id is already stored is skipped, so
     * re-running the seed does not duplicate or overwrite rows. Any exception stops the loop, and
     * the fonts inserted before it stay in place.
     */
    private static void insertFontsFromJson(String json) {
        try {
            JSONArray jsonArray = new JSONObject(json).getJSONArray("fonts");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                int id = 0;
                if (object.has("id") && object.getString("id") != null) {
                    // getInt also accepts numeric strings such as "12"; a non-numeric value throws
                    // and ends the whole seed.
                    id = object.getInt("id");
                }
                String title = "";
                if (object.has("name") && object.getString("name") != null) {
                    title = object.getString("name");
                }

                String sku = "";
                if (object.has("sku") && object.getString("sku") != null) {
                    sku = object.getString("sku");
                }

                String supportedLanguages = "";
                if (object.has("supportedLanguageCodes") && object.getString("supportedLanguageCodes") != null) {
                    supportedLanguages = object.getString("supportedLanguageCodes");
                }
                String mappings = "";
                if (object.has("characterMappings") && object.getString("characterMappings") != null) {
                    mappings = object.getString("characterMappings");
                }
                int priority = 1;
                if (object.has("priority")) {
                    priority = object.getInt("priority");
                }
                boolean isNew = false;
                if (object.has("isNew")) {
                    isNew = object.getBoolean("isNew");
                }

                if (!AppDatabase.getInstance().serverFontsDao().getValueExistsById(id)) {
                    DownloadTask task = new DownloadTask(id, title, supportedLanguages, mappings, sku, priority, 0, isNew);
                    // With the handwriting set enabled, every new font is inserted and the four
                    // handwriting-set titles are stored as finished. Otherwise those four are left
                    // out entirely, and "Baby Love", "Love Square" and "Flip Me" are stored as
                    // finished instead. Titles are compared exactly.
                    if (CommonUtils.useHandwritingFontSet()) {
                        if (task.getTitle().equals("Handwriting (Bold)")
                                || task.getTitle().equals("Handwriting (Light)") || task.getTitle().equals("Gothic")
                                || task.getTitle().equals("Cuddle"))
                            task.setFinished(true);

                        AppDatabase.getInstance().serverFontsDao().insertFont(task);
                    } else {
                        if (task.getTitle().equals("Handwriting (Bold)")
                                || task.getTitle().equals("Handwriting (Light)") || task.getTitle().equals("Gothic")
                                || task.getTitle().equals("Cuddle")) {
                        } else {
                            if (task.getTitle().equals("Baby Love") || task.getTitle().equals("Love Square") || task.getTitle().equals("Flip Me")) {
                                task.setFinished(true);
                            }

                            AppDatabase.getInstance().serverFontsDao().insertFont(task);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the native name and character identifier of existing layouts from the English
     * seed, then writes those layouts back. tryLockThread, keyed by the current thread's name,
     * gates the whole body, and if the lock is held elsewhere it returns false at once. Returns
     * null when the seed has no languages, false on any exception, and otherwise the repository's
     * insert result. The finally releases the lock on every path out of the try, including the
     * early null return.
     */
    private static Boolean updateLayoutLanguages() {
        if (LayoutLock.INSTANCE.tryLockThread(Thread.currentThread().getName())) {
            try {
                String defaultSeededLanguage =
                        readDefaultSeededLanguage(BobbleApp.getInstance().getContext());

                // Deserialize schema
                ApiLanguageSchema schema =
                        BobbleApp.getInstance().getGson()
                                .fromJson(defaultSeededLanguage, ApiLanguageSchema.class);

                // A null schema or a missing language list skips the insert and returns null after
                // unlocking.
                if (schema != null && schema.getKeyboardLanguages() != null) {
                    List<ApiKeyboardLanguages> keyboardLanguages = schema.getKeyboardLanguages();

                    if (keyboardLanguages.size() <= 0) {
                        return null;
                    }

                    List<LayoutsModel> layoutsModels =
                            ActiveLanguages.getInstance().getNonMacronianLayouts();
                    for (int i = 0; i < layoutsModels.size(); i++) {
                        // The default layout keeps its current names.
                        if (layoutsModels.get(i).getId() != CountryInfo.getDefaultLayoutId()) {
                            for (int j = 0; j < keyboardLanguages.size(); j++) {
                                // Matches by language id, and the break stops at the first seed
                                // language with that id. For example, layouts with language ids 5
                                // and 9 against seed languages ordered 9, 5 take layout 5's names
                                // from the second entry and layout 9's from the first.
                                if (layoutsModels.get(i).getLanguageId() == keyboardLanguages.get(j).getId()) {
                                    // Both the stored layout rows and the in-memory
                                    // ActiveLanguages copy are updated, so the two stay in step.
                                    LanguageRepository.getInstance()
                                            .updateLayoutField(layoutsModels.get(i).getLanguageId(),
                                                    keyboardLanguages.get(j).getNativeName(),
                                                    keyboardLanguages.get(j).getCharacterIdentifier());
                                    ActiveLanguages.getInstance().updateNativeNameByLanguage(layoutsModels.get(i).getLanguageId(),
                                            keyboardLanguages.get(j).getNativeName(),
                                            keyboardLanguages.get(j).getCharacterIdentifier());
                                    break;
                                }
                            }
                        }
                    }
                    // Writes every layout in the list, including those with no matching seed
                    // language, which are left unchanged.
                    return LanguageRepository.getInstance().insertLayouts(layoutsModels);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                LayoutLock.INSTANCE.unlockThread();
            }
            return null;
        }
        return false;
    }

    /**
     * Builds a fresh LayoutsModel for every layout of every seeded language and inserts them all,
     * under the same LayoutLock rules and return values as updateLayoutLanguages; here, though,
     * exceptions return false without printing.
     */
    private static Boolean buildLanguageModels() {
        if (LayoutLock.INSTANCE.tryLockThread(Thread.currentThread().getName())) {
            try {
                String defaultSeededLanguage =
                        readDefaultSeededLanguage(BobbleApp.getInstance().getContext());

                // Deserialize schema
                ApiLanguageSchema schema =
                        BobbleApp.getInstance().getGson()
                                .fromJson(defaultSeededLanguage, ApiLanguageSchema.class);

                if (schema != null && schema.getKeyboardLanguages() != null) {
                    List<ApiKeyboardLanguages> keyboardLanguages = schema.getKeyboardLanguages();

                    if (keyboardLanguages.size() <= 0) {
                        return null;
                    }

                    // List for holding layouts
                    List<LayoutsModel> layoutsModels = new ArrayList<>();

                    // The counter passed to fromLanguageLayout grows by 10 per layout across all
                    // languages, not per language: two languages with two layouts and one layout
                    // give 1, 11 and 21.
                    int count = 1;

                    for (ApiKeyboardLanguages keyboardLanguage : keyboardLanguages) {
                        List<ApiLanguageLayouts> layouts = keyboardLanguage.getLayouts();

                        KeyboardLanguageModel languageModel =
                                KeyboardLanguageModel.fromKeyboardLanguage(keyboardLanguage);

                        // A language with a null layouts list adds no rows; only an empty language
                        // list as a whole returns null before the insert.
                        if (layouts != null) {
                            for (ApiLanguageLayouts layout : layouts) {
                                LayoutsModel layoutsModel = LayoutsModel.fromLanguageLayout(
                                        layout, languageModel, count);
                                // The first run's layout is the one the keyboard types: stored as added.
                                layoutsModel.setDownloaded(layoutsModel.getId() == CountryInfo.getDefaultLayoutId());
                                count = count + 10;
                                layoutsModels.add(layoutsModel);
                            }
                        }
                    }
                    // This result decides whether seedLanguagesAsync marks the languages as
                    // seeded.
                    return LanguageRepository.getInstance().insertLayouts(layoutsModels);
                }
            } catch (Exception ex) {
                return false;
            } finally {
                LayoutLock.INSTANCE.unlockThread();
            }
            return null;
        }
        return false;
    }

    /**
     * Stores the unparsed font sticker text as FontPrefs' last list; seedFontPreferencesAsync
     * skips this when that value is already non-empty.
     */
    private static void seedFontPreferences(Context context) {
        try {
            // Fonts

            String fonts = readSeededFontStickers(context);

            FontPrefs.getInstance().setFontStickerLastList(fonts);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the voice seed into ApiVoiceInputLanguageList and hands it to VoiceLanguageSync for
     * storage; any failure, including malformed JSON, is printed and dropped.
     */
    private static void seedVoiceInputLanguages(Context context) {
        try {
            String voiceInputList = readSeededVoiceToText(context);

            // Deserialize voice to text.
            ApiVoiceInputLanguageList voiceInputLanguageList =
                    BobbleApp.getInstance().getGson()
                            .fromJson(voiceInputList, ApiVoiceInputLanguageList.class);
            new VoiceLanguageSync().storeVoiceLanguages(voiceInputLanguageList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs buildLanguageModels on io threads and, only on a true result, sets the seeded flag in
     * LanguagePrefs and applies it at once; a false result leaves the flag unset. In RxJava 2 a
     * null returned from the callable reaches onError as a NullPointerException, so the
     * no-languages case also leaves the flag unset.
     */
    private static void seedLanguagesAsync() {
        Single
                .fromCallable(() -> buildLanguageModels())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Boolean langDataInsertSuccess) {
                        if (langDataInsertSuccess) {
                            LanguagePrefs.getInstance().setLanguageSeeded(true);
                            LanguagePrefs.getInstance().apply();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                        System.out.println("SeedUtil"+e.getMessage());
                    }
                });
    }

    /**
     * Reads the bundled light and dark themes, inserts both through ThemeRepository, then makes
     * one of them the current theme. The list order is fixed, light at index 0 and dark at index
     * 1, and onNext indexes by that order, so changing it swaps the themes.
     */
    private static void seedThemes() {
        // Captured on the calling thread and used later in onNext, on an io thread, for the
        // dark-mode check and the theme load.
        Context appContext = BobbleApp.getInstance().getContext();

        Observable.fromCallable(new Callable<List<ThemeModel>>() {
            @Override
            public List<ThemeModel> call() throws Exception {
                Context context = BobbleApp.getInstance().getContext();

                String defaultLightThemeJson = ThemeResourceUtil.readSeededLightTheme(context);
                String defaultDarkThemeJson = ThemeResourceUtil.readSeededDarkTheme(context);

                Gson gson = BobbleApp.getInstance().getGson();

                Theme defaultTheme = gson.fromJson(defaultLightThemeJson, Theme.class);
                Theme defaultThemeDark = gson.fromJson(defaultDarkThemeJson, Theme.class);

                List<ThemeModel> themes = new ArrayList<>();
                themes.add(ThemeModel.fromTheme(defaultTheme));
                themes.add(ThemeModel.fromTheme(defaultThemeDark));

                return themes;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<List<ThemeModel>, Observable<List<ThemeModel>>>() {
                    @Override
                    public Observable<List<ThemeModel>> apply(final List<ThemeModel> themeModels) {
                        return ThemeRepository
                                .getInstance()
                                .insertThemes(themeModels);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<List<ThemeModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<ThemeModel> themeModels) {
                        Gson gson = BobbleApp.getInstance().getGson();
                        // A null or empty emission leaves the current theme untouched.
                        if (themeModels != null && themeModels.size() > 0) {
                            // Dark mode picks index 1 and light mode index 0; either way the JSON
                            // is written to ThemePrefs first, and then CurrentKeyboardTheme loads
                            // the current theme.
                            if (!CommonUtils.isDarkModeEnabled(appContext)) {
                                Theme defaultLightTheme =
                                        ThemeModel.toTheme(themeModels.get(0));

                                String themeJson = gson.toJson(defaultLightTheme);

                                ThemePrefs
                                        .getInstance()
                                        .setCurrentThemeJson(themeJson);

                                CurrentKeyboardTheme.getInstance()
                                        .loadCurrentTheme(appContext);
                            } else {
                                Theme defaultDarkTheme =
                                        ThemeModel.toTheme(themeModels.get(1));

                                String themeJson = gson.toJson(defaultDarkTheme);

                                ThemePrefs
                                        .getInstance()
                                        .setCurrentThemeJson(themeJson);

                                CurrentKeyboardTheme.getInstance()
                                        .loadCurrentTheme(appContext);
                            }

                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                        System.out.println("SeedUtil"+e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public static void initThemes() {
        // Returns before the themes are stored, because seeding runs asynchronously.
        seedThemes();
    }

    public static void seedLanguages() {
        // Returns before the layouts are inserted or the seeded flag is set.
        seedLanguagesAsync();
    }


    public static void seedFontsFromResources(Context context) {

        // Submits the work to the common executor, so the caller does not block on the resource
        // read or the database writes. After inserting new fonts it reads every stored font,
        // including any present before, serializes the full list with Gson into ServerFontPrefs
        // and applies it. The context is captured and used on the worker thread.
        BobbleCore.getInstance().getExecutorSupplier().forCommonThreadTasks().submit(new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    InputStream inputStream = context.getResources()
                            .openRawResource(R.raw.seededfonts);

                    Writer writer = new StringWriter();
                    char[] buffer = new char[1024];
                    try {
                        Reader reader = new BufferedReader(
                                new InputStreamReader(inputStream, "UTF-8"));
                        int n;
                        while ((n = reader.read(buffer)) != -1) {
                            writer.write(buffer, 0, n);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs even if the read failed; partial or empty text is handled by the catch
                    // inside insertFontsFromJson, and the font list below is still saved.
                    insertFontsFromJson(writer.toString());

                    List<DownloadTask> allFonts = AppDatabase.getInstance().serverFontsDao().getFontList();
                    ServerFontPrefs.getInstance().setServerConfigFonts(BobbleApp.getInstance().getGson().toJson(allFonts));
                    ServerFontPrefs.getInstance().apply();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return null;
            }
        });

    }


    /**
     * Checks FontPrefs on the calling thread and seeds only when the stored sticker list is empty;
     * the read and the store then run on an io thread.
     */
    public static void seedFontPreferencesAsync() {
        FontPrefs fontPrefs = FontPrefs.getInstance();

        String fontStickerLastList = fontPrefs.getFontStickerLastList();
        if (!fontStickerLastList.isEmpty()) {
            return;
        }

        Context context = BobbleApp.getInstance().getContext();

        Completable
                .fromAction(() -> seedFontPreferences(context))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Unlike the font-sticker routine, it has no guard, so every call re-reads and stores the
     * voice languages.
     */
    public static void seedVoiceInputAsync() {
        Context context = BobbleApp.getInstance().getContext();

        Completable
                .fromAction(() -> seedVoiceInputLanguages(context))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
}
