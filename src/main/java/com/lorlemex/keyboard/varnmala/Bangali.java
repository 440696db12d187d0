/*
 * Keeps one shared Bangali instance in InputTransliterator's static mInstance, replacing it when
 * the current one's mLanguage is not bn, and loads the Bengali rules XML into
 * InputTransliterator's shared document. Callers get the instance, fill it with setValue, and call
 * build, which hands the stored language, context and text to setLanguage. KeyString applies a
 * VarnmalaKeyCodePair's label and code changes to the stored keys.
 */
package com.lorlemex.keyboard.varnmala;

import ai.mint.keyboard.R;

import android.content.Context;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.MainKeyboardView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class Bangali extends InputTransliterator {

    private String mTypeText = "";
    private Context mContext;
    private List<Key> mKey;
    private MainKeyboardView mMainKeyboardView;
    private Keyboard mKeyboard;
    private String mLanguageName;

    public static Bangali getInstance(Context context) {
        if (mInstance == null) {
            // A new instance is created first and the document loaded afterwards; when the
            // instance is kept, no reload happens.
            mInstance = new Bangali();
            setDoc(context);
        } else {
            if (!mInstance.mLanguage.equals("bn")) {
                mInstance = new Bangali();
                setDoc(context);
            }
        }
        return (Bangali) mInstance;
    }

    public static void setDoc(Context context) {
        InputStream in = context.getResources().openRawResource(R.raw.dynamic_rules_bengali_india);
        try {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = builderFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(in);
            InputTransliterator.setDoc(doc);
        } catch (Exception ex) {
            // A failed parse is swallowed without calling InputTransliterator.setDoc; the stream
            // is closed in finally either way.
            new StringBuilder().append(ex.getMessage()).append("");
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /*
    applies the label and code changes to the keys and redraws the recoded ones
     */
    @Override
    void KeyString(ArrayList<String> keysRead, int[] stringKeys, VarnmalaKeyCodePair data) {
        try {
            HashMap<Integer, String> labelSet = data.keysLabelSet;
            HashMap<Integer, String> codeSet = data.keysCodeSet;
            for (Map.Entry<Integer, String> entry : labelSet.entrySet()) {
                mKey.get(entry.getKey()).setKeyLabel(entry.getValue());
            }
            for (Map.Entry<Integer, String> entry : codeSet.entrySet()) {
                // Each value's first code point becomes the key code, so a value of ক gives the
                // code 0x0995. An empty value or a bad index throws and skips the rest, including
                // setSortedKeys.
                mKey.get(entry.getKey()).setCode(entry.getValue().codePointAt(0));
                mMainKeyboardView.invalidateKey(mKey.get(entry.getKey()));
            }
            // Gives the modified list back to the keyboard's layout info.
            mKeyboard.getLayoutDimenInfo().setSortedKeys(mKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void build() {
        // setValue must run first; otherwise the context passed here is null and the text is
        // empty.
        setLanguage(mLanguageName, mContext, mTypeText);
    }

    public Bangali setValue(String typeText, Context context, List<Key> sortedKeys, Keyboard keyboard,
                            MainKeyboardView mainKeyboardView, String languageName) {
        mTypeText = typeText;
        mContext = context;
        mKey = sortedKeys;
        mMainKeyboardView = mainKeyboardView;
        mKeyboard = keyboard;
        mLanguageName = languageName;
        return this;
    }
}
