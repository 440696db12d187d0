package com.lorlemex.keyboard.varnmala;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The shipped varnmala rules as InputTransliterator applies them to the vowel keys. */
@RunWith(RobolectricTestRunner.class)
public class VarnmalaRulesTest {
    private VarnmalaKeyCodePair result;

    private final InputTransliterator keyboard = new InputTransliterator() {
        @Override
        void KeyString(ArrayList<String> letters, int[] codes, VarnmalaKeyCodePair pair) {
            result = pair;
        }
    };

    private void afterPrefix(String prefix) throws Exception {
        result = null;
        keyboard.setHindiLanguage("hi", RuntimeEnvironment.getApplication(), prefix);
        for (int i = 0; i < 250 && result == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    @Test
    public void afterAConsonantAVowelKeyShowsItsSignAndTypesTheSignAlone() throws Exception {
        HindiVarnmala.setDoc(RuntimeEnvironment.getApplication());
        afterPrefix("नम");
        // key 1 is आ, key 2 इ, key 47 ऋ
        assertEquals("मा", result.keysLabelSet.get(1));
        assertEquals("ा", result.keysCodeSet.get(1));
        assertEquals("मि", result.keysLabelSet.get(2));
        assertEquals("ृ", result.keysCodeSet.get(47));
        // after a space the vowels stand alone
        afterPrefix("नम ");
        assertEquals("आ", result.keysLabelSet.get(1));
    }

    @Test
    public void theKeysFollowTheLatestPrefixWhenAnEarlierLookupFinishesLast() throws Exception {
        HindiVarnmala.setDoc(RuntimeEnvironment.getApplication());
        final List<Runnable> lookups = new ArrayList<>();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(lookups::add));
        try {
            result = null;
            keyboard.setHindiLanguage("hi", RuntimeEnvironment.getApplication(), "नम");
            keyboard.setHindiLanguage("hi", RuntimeEnvironment.getApplication(), "नम ");
            // the lookup for the newer prefix (after a space) finishes first
            lookups.get(1).run();
            lookups.get(0).run();
            ShadowLooper.idleMainLooper();
            assertEquals("आ", result.keysLabelSet.get(1));
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }
}
