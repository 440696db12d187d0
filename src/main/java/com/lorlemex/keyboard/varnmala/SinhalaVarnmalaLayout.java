/*
 * Adapts the shared transliterator to a Sinhala key layout whose rules are parsed from a raw XML
 * resource. It goes further than the simpler layouts. Besides labels, each key can carry a count
 * of previous characters to delete, and its code is set through one of three Key modifiers chosen
 * by the length of the new value. getInstance keeps the inherited static mInstance while its
 * language is "si". configure stores the keyboard objects that build and KeyString later use, so
 * it must be called first.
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

public class SinhalaVarnmalaLayout extends InputTransliterator {

    private Context context;
    /**
     * The integer keys of the change maps and the entries of indexOfKeys are positions in this
     * list.
     */
    private List sortedKeys;
    private Keyboard keyboard;
    private MainKeyboardView keyboardView;
    private String variant = "";
    private String language;

    SinhalaVarnmalaLayout(Context context) {
        // Parsing in the constructor means each new instance re-reads the rules.
        setDoc(context);
    }

    // Recreates the shared instance when another language is active.
    public static SinhalaVarnmalaLayout getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SinhalaVarnmalaLayout(context);
        } else {
            if (!mInstance.mLanguage.equals("si")){
                mInstance = new SinhalaVarnmalaLayout(context);
            }
        }
        return (SinhalaVarnmalaLayout) mInstance;
    }
    /**
     * Parses the Sinhala rules and hands the document to InputTransliterator.setDoc. Any exception
     * is swallowed, skipping setDoc, and the stream is closed in finally.
     */
    public static void setDoc(Context context) {
        InputStream inputStream = context.getResources().openRawResource(R.raw.dynamic_rules_sinhala);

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
            HashMap<Integer, Integer> deleteSet = varnmalaKeyCodePair.deletePrevious;


            for (Map.Entry<Integer, String> entry : keysLabelSet.entrySet()) {
                Key key = (Key) sortedKeys.get(entry.getKey());
                key.setKeyLabel(entry.getValue());

            }
            // Keys without an entry in the delete set get their delete count reset.
            if (deleteSet!=null){
                for (int index : indexOfKeys) {
                    Key key = (Key) sortedKeys.get(index);
                    if (deleteSet.containsKey(index)) {
                        Integer delCount = deleteSet.get(index);
                        key.setDeletePreviousCount(delCount != null ? delCount : 0);
                    } else {
                        key.setDeletePreviousCount(0);
                    }
                }
            }

            for (Map.Entry<Integer, String> entry : keysCodeSet.entrySet()) {


                // Whitespace-only and empty values take the empty path, so an empty string never
                // reaches codePointAt.
                if (entry.getValue().trim().isEmpty()) {
                    Key key = (Key) sortedKeys.get(entry.getKey());
                    key.modifyForEmptyInput();
                } else if(entry.getValue().length()>1){
                    Key key = (Key) sortedKeys.get(entry.getKey());
                    key.modifyForLongInput(entry.getValue());
                }else {
                    Key key = (Key) sortedKeys.get(entry.getKey());
                    key.modifyForShortInput(entry.getValue().codePointAt(0));
                }

                keyboardView.invalidateKey((Key) sortedKeys.get(entry.getKey()));

            }



            // The list edited in place is handed back to the layout info.
            keyboard.getLayoutDimenInfo().setSortedKeys(sortedKeys);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void build() {
        // Uses configure's stored values, which stay null until configure runs.
        setLanguage(language,context,variant);
    }

    /**
     * Stores references and returns this so the caller can chain build().
     */
    public SinhalaVarnmalaLayout configure(String variant, Context context, List sortedKeys, Keyboard keyboard, MainKeyboardView keyboardView,String language) {
       this.context=context;
       this.keyboard=keyboard;
       this.variant=variant;
       this.sortedKeys=sortedKeys;
       this.keyboardView=keyboardView;
       this.language=language;
       return this;
    }
}
