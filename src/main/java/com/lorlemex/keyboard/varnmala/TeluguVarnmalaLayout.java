/*
 * Adapts the transliterator to a Telugu key layout using rules parsed from a raw XML resource. It
 * keeps its instance in its own private static field rather than the inherited mInstance, and
 * rebuilds it, re-parsing the rules, unless the inherited mLanguage is "te". configure takes no
 * language: build always passes "te" with the stored context and variant to the inherited
 * setLanguage. KeyString writes index-keyed label and code changes onto the stored keys. configure
 * must run before build or KeyString.
 */
package com.lorlemex.keyboard.varnmala;

import ai.mint.keyboard.R;

import android.content.Context;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.MainKeyboardView;

import org.w3c.dom.Document;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class TeluguVarnmalaLayout extends InputTransliterator {

    /**
     * A Telugu-only singleton, separate from the mInstance field the other layouts share.
     */
    private static TeluguVarnmalaLayout instance;
    private Context context;
    /**
     * Positions here are the integer keys of the label and code maps.
     */
    private List sortedKeys;
    private Keyboard keyboard;
    private MainKeyboardView keyboardView;
    private String variant = "";

    private TeluguVarnmalaLayout(Context context) {
        // The constructor is private, so instances come only from getInstance, and each one
        // re-parses the rules.
        setDoc(context);
    }

    // Keeps its own instance; recreates it when another language is active.
    public static TeluguVarnmalaLayout getInstance(Context context) {
        if (instance == null) {
            instance = new TeluguVarnmalaLayout(context);
        } else {
            if (!instance.mLanguage.equals("te")){
                instance = new TeluguVarnmalaLayout(context);
            }
        }
        return instance;
    }

    /**
     * Parses the Telugu rules and passes the document to InputTransliterator.setDoc. Any exception
     * is swallowed and setDoc is skipped, and the stream is closed in finally.
     */
    public static void setDoc(Context context) {
        InputStream inputStream = context.getResources().openRawResource(R.raw.dynamic_rules_telugu_india);

        try {

            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

            Document document = documentBuilder.parse(inputStream);
            InputTransliterator.setDoc(document);


        } catch (Exception e) {
            String msg = e.getMessage() + "";

        } finally {
            try {
                inputStream.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    void KeyString(ArrayList convertedKeyList, int[] indexOfKeys, VarnmalaKeyCodePair varnmalaKeyCodePair) {

        try {

            HashMap<Integer, String> keysLabelSet = varnmalaKeyCodePair.keysLabelSet;
            HashMap<Integer, String> keysCodeSet = varnmalaKeyCodePair.keysCodeSet;
            for (Map.Entry<Integer, String> entry : keysLabelSet.entrySet()) {
                Key key = (Key) sortedKeys.get(entry.getKey());
                key.setKeyLabel(entry.getValue());

            }
            for (Map.Entry<Integer, String> entry : keysCodeSet.entrySet()) {
                Key key = (Key) sortedKeys.get(entry.getKey());
                // Only the first code point is used; a two-character value yields its first
                // character's code.
                key.setCode(entry.getValue().codePointAt(0));

                keyboardView.invalidateKey((Key) sortedKeys.get(entry.getKey()));

            }

            // Hands the edited list back to the layout info.
            keyboard.getLayoutDimenInfo().setSortedKeys(sortedKeys);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void build() {
        // The language is fixed here, so only context and variant come from configure; context is
        // null until configure runs.
        setLanguage("te", context, variant);
    }

    /**
     * Stores references only and returns this for chaining into build().
     */
    public TeluguVarnmalaLayout configure(String variant, Context context, List sortedKeys, Keyboard keyboard, MainKeyboardView keyboardView) {
        this.context = context;
        this.keyboard = keyboard;
        this.variant = variant;
        this.sortedKeys = sortedKeys;
        this.keyboardView = keyboardView;
        return this;
    }
}
