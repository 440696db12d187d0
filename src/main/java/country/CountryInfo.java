package country;

import app.language.ActiveLanguages;

import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.languages.data.network.model.OnboardingKeyboardLanguageLayouts;

import io.reactivex.Single;

import java.util.List;
import java.util.Locale;

import kotlin.Pair;

/**
 * The country the keyboard is set up for, read from the device locale: Brazil and Indonesia have
 * their own default language and layout (the ones ActiveLanguages and SeedUtil know), every other
 * country gets English. The Latin language is English everywhere.
 */
public class CountryInfo {
    private static final long LATIN_LANGUAGE_ID = 1;

    private static String country() {
        return Locale.getDefault().getCountry();
    }

    /** The seeded-language code: "pt_BR", "in" or "en". */
    public static String getCountryCode() {
        switch (country()) {
            case "BR":
                return "pt_BR";
            case "ID":
                return "in";
            default:
                return "en";
        }
    }

    public static String getDefaultLanguageCode() {
        return getCountryCode();
    }

    public static String getLanguageCode() {
        return getCountryCode();
    }

    public static int getDefaultLanguageId() {
        switch (country()) {
            case "BR":
                return 96;
            case "ID":
                return 28;
            default:
                return (int) LATIN_LANGUAGE_ID;
        }
    }

    /** The keyboard language whose voice input is on by default in this country. */
    public static int getCountryId() {
        return getDefaultLanguageId();
    }

    public static long getLatinLanguageId() {
        return LATIN_LANGUAGE_ID;
    }

    public static int getDefaultLayoutId() {
        switch (country()) {
            case "BR":
                return 115;
            case "ID":
                return 34;
            default:
                return 1;
        }
    }

    /** Only the English default layout takes its names from the app's default language name. */
    public static boolean skipDefaultLayoutNames() {
        return getDefaultLayoutId() != 1;
    }

    public static long getCurrentLayoutId() {
        return ActiveLanguages.getInstance().getCurrentLayout().getId();
    }

    public static long getSelectedLayoutId() {
        return getCurrentLayoutId();
    }

    /** The default layout id with the onboarding layouts: the country's default layout, selected. */
    public static Single<Pair<Integer, List<OnboardingKeyboardLanguageLayouts>>> getOnboardingLayouts() {
        return Single.fromCallable(() -> {
            String json = "[{\"id\":" + getDefaultLayoutId() + ",\"isDefault\":true,\"autoSelect\":true}]";
            List<OnboardingKeyboardLanguageLayouts> layouts = BobbleApp.getInstance().getGson().fromJson(json,
                    new TypeToken<List<OnboardingKeyboardLanguageLayouts>>() {
                    }.getType());
            return new Pair<>(getDefaultLayoutId(), layouts);
        });
    }
}
