/*
 * Works out what each key in a script-specific set should show and send, given the text typed just
 * before it. It does this by running regex rules from a shared XML document against that text with
 * each key's letter appended. setLanguage and setHindiLanguage choose a parallel list of letters
 * and key codes for a script and pass them to computeKeys. computeKeys builds label, code and
 * delete-previous maps on an IO thread, then hands them to the subclass's KeyString on the Android
 * main thread. setDoc must supply the rule document first: while it is null, computations produce
 * empty maps. Each computeKeys call bumps a counter, so a result is dropped if a newer call
 * started before it arrived.
 */
package com.lorlemex.keyboard.varnmala;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class InputTransliterator {

    /**
     * Static, so all instances share it, and it is read from the IO thread inside computeKeys.
     * Each "pattern" element needs "input" and "replacement" attributes, and for si also
     * "input_text". A missing attribute makes getNamedItem return null, and the resulting
     * exception ends up in onError.
     */
    static Document mDoc;
    public static InputTransliterator mInstance;
    /**
     * Set to "hi" by setHindiLanguage for every Devanagari variant, and to the raw type string by
     * setLanguage.
     */
    public String mLanguage = "";
    HashMap<Integer, String> keys;
    /**
     * Incremented by each computeKeys call; onSuccess compares against it to discard stale
     * results.
     */
    private int mComputeGeneration;

    /**
     * Receives the same letters and codes that were passed to computeKeys, plus the computed maps,
     * on the main thread; letters.get(i) belongs to codes[i].
     */
    abstract void KeyString(ArrayList<String> letters, int[] codes, VarnmalaKeyCodePair pair);

    /**
     * Both letters and codes must have at least letters.size() entries, because codes[i] is read
     * for each letter. A shorter codes array throws inside the callable and reaches onError
     * instead of KeyString. hindiLang selects the si and ml special cases below.
     */
    private void computeKeys(ArrayList<String> letters, String prefix, int[] codes, String hindiLang) {

        // Captured per call so the observer can tell whether a newer call has superseded this one.
        final int generation = ++mComputeGeneration;
        // The whole rule evaluation runs inside this callable on Schedulers.io(), and its result
        // is observed on the main thread.
        Single.fromCallable(new Callable<VarnmalaKeyCodePair>() {
                    public VarnmalaKeyCodePair call() {
                        VarnmalaKeyCodePair varnmalaKeyCodePair = new VarnmalaKeyCodePair();
                        HashMap<Integer, String> keysLabelSet = new HashMap<>();
                        HashMap<Integer, String> keysCodeSet = new HashMap<>();
                        HashMap<Integer, Integer> deletePreviousMap = new HashMap<>();
                        String prefixValue = prefix;
                        // Only the last 10 characters of context are matched, e.g. a 12-character
                        // prefix keeps characters 2 through 11.
                        if(prefixValue.length() > 10){
                            prefixValue = prefixValue.substring(prefixValue.length()-10);
                        }
                        // Trimming after truncation also removes whitespace that becomes leading
                        // once the front was cut off.
                        prefixValue = trimLeading(prefixValue);
                        // With no document, all three maps stay empty, so KeyString gets no labels
                        // or codes at all.
                        if (mDoc != null) {
                            NodeList patternElements = mDoc.getElementsByTagName("pattern");
                            for (int i = 0; i < letters.size(); i++) {
                                // With no typed context, every key simply shows and sends its own
                                // letter.
                                if (prefixValue.isEmpty()) {
                                    keysLabelSet.put(codes[i], letters.get(i));
                                    keysCodeSet.put(codes[i], letters.get(i));
                                } else {
                                    // Patterns are tried in document order and the first one that
                                    // passes all checks wins via break. If patternElements is
                                    // empty, the letter gets no map entries at all.
                                    for (int j = 0; j < patternElements.getLength(); j++) {
                                        NamedNodeMap attributes = (patternElements.item(j)).getAttributes();
                                        String inputPattern = attributes.getNamedItem("input").getTextContent();
                                        String replacementPattern = attributes.getNamedItem("replacement").getTextContent();
                                        // The regex is compiled anew for every letter and pattern
                                        // pair; an invalid pattern throws and the whole
                                        // computation goes to onError.
                                        Pattern p = Pattern.compile(inputPattern);
                                        // The candidate text is the context, lower-cased and fully
                                        // trimmed, followed by the key's letter, as if that key
                                        // had just been pressed.
                                        String testVal = prefixValue.trim().toLowerCase() + letters.get(i);
                                        Matcher m = p.matcher(testVal);
                                        if (m.find()) {
                                            // Only patterns whose input text literally ends with
                                            // this letter apply, so rules written for other keys
                                            // are skipped even if their regex happens to match.
                                            if(inputPattern.endsWith(letters.get(i))){
                                                int start = m.start();
                                                int end = m.end();

                                                // lengthOffset locates where the match ends relative
                                                // to the context. Example: context length 3 and a
                                                // one-char letter give testVal length 4; a match
                                                // ending at the end gives end 4 and offset 3. For
                                                // si, the letter's full length is subtracted, so a
                                                // match ending at the end always gives the context
                                                // length.
                                                int lengthOffset = m.end() - 1;
                                                if(hindiLang.equals("si")){
                                                    lengthOffset = m.end() - letters.get(i).length();
                                                }

                                                // Accepts only matches that end at the end of
                                                // testVal: offset equals the length for one-char
                                                // letters (or si). Offset equals length+1 for
                                                // two-char letters outside si, e.g. length 3 with a
                                                // two-char letter gives end 5, offset 4.
                                                if(lengthOffset == prefixValue.length() || lengthOffset == prefixValue.length()+1){
                                                    // The matched part of the context, from the match
                                                    // start to the end; start is taken from testVal but
                                                    // applied to prefixValue, so both must share a
                                                    // prefix.
                                                    String charsToRemove = prefixValue.substring(start);
                                                    String replacement = replacementPattern;

                                                    if(hindiLang.equals("si")){
                                                        // For si, input_text overrides how the replacement
                                                        // is built.
                                                        String inputAttrReplacement = attributes.getNamedItem("input_text").getTextContent();

                                                        // A blank input_text means the key sends nothing
                                                        // extra and removes a single space.
                                                        if(inputAttrReplacement.trim().isEmpty()){
                                                            charsToRemove = " ";
                                                            replacement = "";
                                                        } else{
                                                            // input_text may hold a regex between two DEL characters, followed by the replacement text
                                                            int firstIndex = inputAttrReplacement.indexOf("\u007f");
                                                            int lastIndex = inputAttrReplacement.lastIndexOf("\u007f");
                                                            String validRegex = "";
                                                            // If there is only one DEL character, firstIndex
                                                            // equals lastIndex, so no regex is extracted and the
                                                            // whole input_text, DEL included, becomes the
                                                            // replacement.
                                                            if(firstIndex != -1 && lastIndex != -1 && firstIndex != lastIndex) {
                                                                validRegex = inputAttrReplacement.substring(firstIndex + 1, lastIndex);
                                                                inputAttrReplacement = inputAttrReplacement.substring(lastIndex + 1);
                                                            }
                                                            if(validRegex.isEmpty()){
                                                                replacement = inputAttrReplacement;
                                                            } else if(charsToRemove.length() >= 1 && String.valueOf(charsToRemove.charAt(charsToRemove.length()-1)).matches(validRegex) && replacement.equals(inputAttrReplacement)){
                                                                // These two sequences are the same multi-character
                                                                // entries that the si letter list assigns to its own
                                                                // keys; for them the removed character is
                                                                // re-appended after the replacement.
                                                                if(inputAttrReplacement.equals("\u0dca\u200d\u0dbb") || inputAttrReplacement.equals("\u0dca\u200d\u0dba")) {
                                                                    replacement += charsToRemove.charAt(charsToRemove.length() - 1);
                                                                }
                                                                // The last context character is taken out of
                                                                // charsToRemove and marked in deletePrevious with 1,
                                                                // so the consumer is told to delete one previous
                                                                // character for this key.
                                                                charsToRemove = charsToRemove.substring(0, charsToRemove.length()-1);
                                                                deletePreviousMap.put(codes[i], 1);
                                                            }
                                                        }
                                                    }

                                                    // For ml the label shows only the replacement; every
                                                    // other language shows the consumed context followed
                                                    // by the replacement.
                                                    if (hindiLang.equalsIgnoreCase("ml")) {
                                                        keysLabelSet.put(codes[i], replacement);
                                                    } else {
                                                        keysLabelSet.put(codes[i], charsToRemove + replacement);
                                                    }
                                                    
                                                    // The sent code depends on the replacement. An empty
                                                    // replacement sends charsToRemove, si sends the full
                                                    // replacement, and other languages send it only when
                                                    // it is exactly one character long.
                                                    int replaceLength = replacement.length();
                                                    if (replaceLength == 0) {
                                                        keysCodeSet.put(codes[i], charsToRemove);
                                                        break;
                                                    } else {
                                                        if (hindiLang.equals("si")) {
                                                            keysCodeSet.put(codes[i], replacement);
                                                            break;
                                                        } else {
                                                            // Outside si, a replacement of two or more
                                                            // characters leaves no keysCodeSet entry for this
                                                            // code, though the label is still set.
                                                            if (replaceLength == 1) {
                                                                String lastChar = replacement.substring(replaceLength - 1, replaceLength);
                                                                keysCodeSet.put(codes[i], lastChar);
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }


                                            }

                                        }
                                        // Reached only when no pattern broke out of the loop,
                                        // because every successful path breaks before this check;
                                        // then the key falls back to its plain letter.
                                        if (j == patternElements.getLength() - 1) {
                                            keysLabelSet.put(codes[i], letters.get(i));
                                            keysCodeSet.put(codes[i], letters.get(i));
                                        }
                                    }
                                }
                            }
                        }
                        // Keys absent from these maps are simply missing; the maps are never
                        // pre-filled with defaults.
                        varnmalaKeyCodePair.keysCodeSet = keysCodeSet;
                        varnmalaKeyCodePair.keysLabelSet = keysLabelSet;
                        varnmalaKeyCodePair.deletePrevious = deletePreviousMap;

                        return varnmalaKeyCodePair;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<VarnmalaKeyCodePair>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(VarnmalaKeyCodePair keysLabelSet) {
                        // A result from an older call that finishes after a newer call has started
                        // is dropped, so a slow computation cannot overwrite fresher keys.
                        if (generation != mComputeGeneration) {
                            return;
                        }
                        keysReady(keysLabelSet);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure KeyString is not called, so whatever keys were last delivered
                        // stay in place.
                        e.printStackTrace();
                    }

                    // Passes the original letters and codes through unchanged so the subclass can
                    // pair them with the maps.
                    public void keysReady(VarnmalaKeyCodePair keysLabelSet) {
                        KeyString(letters, codes, keysLabelSet);

                    }
                });

    }

    /**
     * Replaces the rule document for all instances; computations already running read whatever
     * mDoc holds when they reach its null check.
     */
    public static void setDoc(Document doc) {
        mDoc = doc;
    }

    /**
     * Strips only leading whitespace, keeping trailing spaces. Null input, or any exception,
     * yields an empty string rather than null, so callers can call length() safely.
     */
    private String trimLeading(String word) {
        try {
            if (word != null) {
                word = word.replaceAll("^\\s+", "");
                if (word != null) {
                    return word;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

     /**
      * Devanagari entry point for all variants. mLanguage becomes "hi" whatever the type, while
      * the raw type is passed on to computeKeys as hindiLang.
      */
     public void setHindiLanguage(String type, Context context, String prefix) {

            prefix = trimLeading(prefix);
            mLanguage = "hi";

            String lang = type;
            // doi and sat share one layout of 16 letters.
            if (lang.equalsIgnoreCase("doi") || lang.equalsIgnoreCase("sat")) {
                // Each code is the key position for the letter at the same index below, so the two
                // lists must stay the same length and in step.
                int[] codes = new int[]{7, 8, 9, 17, 18, 19, 27, 28, 29, 37, 38, 39, 45, 46, 47, 48};
                ArrayList<String> letters = new ArrayList<String>();
                letters.add("अ");
                letters.add("ऊ");
                letters.add("ए");
                letters.add("आ");
                letters.add("ऋ");
                letters.add("ऐ");
                letters.add("इ");
                letters.add("ऋ");
                letters.add("ओ");
                letters.add("ई");
                letters.add("ऌ");
                letters.add("औ");
                letters.add("्");
                letters.add("़");
                letters.add("ं");
                letters.add("उ");
                computeKeys(letters, prefix, codes, lang);
            } else if (lang.equalsIgnoreCase("sa")) {
                int[] codes = new int[]{7, 8, 9, 17, 18, 19, 27, 28, 29, 37, 38, 39, 46, 47, 48};
                ArrayList<String> letters = new ArrayList<String>();
                letters.add("अ");
                letters.add("उ");
                letters.add("ए");
                letters.add("आ");
                letters.add("ऊ");
                letters.add("ऐ");
                letters.add("इ");
                letters.add("ऋ");
                letters.add("ओ");
                letters.add("ई");
                letters.add("ऌ");
                letters.add("औ");
                letters.add("ं");
                letters.add("ः");
                letters.add("्");
                computeKeys(letters, prefix, codes, lang);
            } else if (lang.equalsIgnoreCase("kok")) {
                int[] codes = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 19, 28, 29, 47, 48};
                ArrayList<String> letters = new ArrayList<String>();
                letters.add("अ");
                letters.add("आ");
                letters.add("इ");
                letters.add("ई");
                letters.add("उ");
                letters.add("ऊ");
                letters.add("ए");
                letters.add("ऐ");
                letters.add("ओ");
                letters.add("औ");
                letters.add("ऌ");
                letters.add("़");
                letters.add("ं");
                letters.add("ऋ");
                letters.add("्");
                computeKeys(letters, prefix, codes, lang);
            } else {
                // Any type not matched above, including null-free unknown codes, falls back to
                // this 14-letter layout, so setHindiLanguage always starts a computation.
                ArrayList<String> letters = new ArrayList<String>();
                letters.add("अ");
                letters.add("आ");
                letters.add("इ");
                letters.add("ई");
                letters.add("उ");
                letters.add("ऊ");
                letters.add("ए");
                letters.add("ऐ");
                letters.add("ओ");
                letters.add("औ");
                letters.add("़");
                letters.add("ं");
                letters.add("ऋ");
                letters.add("्");
                int[] codes = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 18, 19, 47, 48};
                computeKeys(letters, prefix, codes, lang);
            }
        }

     /**
      * Non-Devanagari entry point. The prefix is not trimmed here; computeKeys trims it after
      * truncation. A type matching no branch only updates mLanguage, so KeyString is not called.
      */
     public void setLanguage(String type, Context context, String prefix) {

        this.mLanguage = type;
        if (type.equalsIgnoreCase("ml")) {
            // The ml path labels keys with the replacement alone, as handled in computeKeys.
            int[] codes = new int[]{5, 6, 7, 8, 9, 10, 16, 17, 18, 19, 20, 21, 32};
            ArrayList<String> letters = new ArrayList<String>();
            letters.add("അ");
            letters.add("ആ");
            letters.add("ഇ");
            letters.add("ഈ");
            letters.add("ഉ");
            letters.add("ഊ");
            letters.add("എ");
            letters.add("ഏ");
            letters.add("ഐ");
            letters.add("ഒ");
            letters.add("ഓ");
            letters.add("ഔ");
            letters.add("ഋ");
            computeKeys(letters, prefix, codes, type);
        } else if (type.equalsIgnoreCase("te")) {
            int[] codes = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 20};
            ArrayList<String> letters = new ArrayList<String>();
            letters.add("అ");
            letters.add("ఆ");
            letters.add("ఇ");
            letters.add("ఈ");
            letters.add("ఉ");
            letters.add("ఊ");
            letters.add("ఋ");
            letters.add("ౠ");
            letters.add("ఎ");
            letters.add("ఏ");
            letters.add("ఐ");
            letters.add("ఒ");
            letters.add("ఓ");
            letters.add("ఔ");
            letters.add("ం");
            letters.add("ః");
            letters.add("్");
            computeKeys(letters, prefix, codes, type);
        } else if (type.equalsIgnoreCase("gu")) {
            int[] codes = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
            ArrayList<String> letters = new ArrayList<String>();
            letters.add("અ");
            letters.add("આ");
            letters.add("ઇ");
            letters.add("ઈ");
            letters.add("ઉ");
            letters.add("ઊ");
            letters.add("એ");
            letters.add("ઐ");
            letters.add("ઓ");
            letters.add("ઔ");
            letters.add("અં");
            letters.add("અઃ");
            letters.add("ઋ");
            letters.add("ઍ");
            letters.add("ઑ");
            computeKeys(letters, prefix, codes, type);
        } else if (type.equalsIgnoreCase("bn")) {
            int[] codes = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 47};
            ArrayList<String> letters = new ArrayList<String>();
            letters.add("অ");
            letters.add("আ");
            letters.add("ই");
            letters.add("ঈ");
            letters.add("উ");
            letters.add("ঊ");
            letters.add("এ");
            letters.add("ঐ");
            letters.add("ও");
            letters.add("ঔ");
            letters.add("ঋ");
            computeKeys(letters, prefix, codes, type);
        } else if (type.equalsIgnoreCase("pa")) {
            // 17 codes for 17 letters; two entries are two-character sequences, which is why
            // computeKeys accepts an offset of one past the context length.
            int[] codes = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 18, 19, 29, 45, 46, 47, 48};
            ArrayList<String> letters = new ArrayList<String>();
            letters.add("ਅ");
            letters.add("ਆ");
            letters.add("ਇ");
            letters.add("ਈ");
            letters.add("ਉ");
            letters.add("ਊ");
            letters.add("ਏ");
            letters.add("ਐ");
            letters.add("ਓ");
            letters.add("ਔ");
            letters.add("\u0a70");
            letters.add("\u0a02");
            letters.add("\u0a71");
            letters.add("\u0a4d\u0a30");
            letters.add("\u0a4d\u0a39");
            letters.add("\u0a4d");
            letters.add("\u0a3c");
            computeKeys(letters, prefix, codes, type);
        } else if (type.equalsIgnoreCase("or")) {
            int[] codes = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 48};
            ArrayList<String> letters = new ArrayList<String>();
            letters.add("ଅ");
            letters.add("ଆ");
            letters.add("ଇ");
            letters.add("ଈ");
            letters.add("ଉ");
            letters.add("ଊ");
            letters.add("ଋ");
            letters.add("ଏ");
            letters.add("ଐ");
            letters.add("ଓ");
            letters.add("୍");
            computeKeys(letters, prefix, codes, type);
        } else if (type.equalsIgnoreCase("kn")) {
            int[] codes = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
            ArrayList<String> letters = new ArrayList<String>();
            letters.add("ಅ");
            letters.add("ಆ");
            letters.add("ಇ");
            letters.add("ಈ");
            letters.add("ಉ");
            letters.add("ಊ");
            letters.add("ಋ");
            letters.add("ಎ");
            letters.add("ಏ");
            letters.add("ಐ");
            letters.add("ಒ");
            letters.add("ಓ");
            letters.add("ಔ");
            letters.add("ಂ");
            computeKeys(letters, prefix, codes, type);
        } else if (type.equalsIgnoreCase("ta") || type.equalsIgnoreCase("ta_LK")) {
            // ta and ta_LK share this 12-key layout; codes are not contiguous, so they must be
            // kept aligned with the letters by index.
            int[] codes = new int[]{0, 1, 2, 9, 10, 11, 18, 19, 20, 27, 28, 29};
            ArrayList<String> letters = new ArrayList<String>();
            letters.add("அ");
            letters.add("ஆ");
            letters.add("இ");
            letters.add("ஈ");
            letters.add("உ");
            letters.add("ஊ");
            letters.add("எ");
            letters.add("ஏ");
            letters.add("ஐ");
            letters.add("ஒ");
            letters.add("ஓ");
            letters.add("ஔ");
            computeKeys(letters, prefix, codes, type);
        } else if (type.equalsIgnoreCase("as")) {
            int[] codes = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 48};
            ArrayList<String> letters = new ArrayList<String>();
            letters.add("অ");
            letters.add("আ");
            letters.add("ই");
            letters.add("ঈ");
            letters.add("উ");
            letters.add("ঊ");
            letters.add("এ");
            letters.add("ঐ");
            letters.add("ও");
            letters.add("ঔ");
            letters.add("ঋ");
            computeKeys(letters, prefix, codes, type);
        } else if (type.equalsIgnoreCase("mni")) {
            int[] codes = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 47};
            ArrayList<String> letters = new ArrayList<String>();
            letters.add("অ");
            letters.add("আ");
            letters.add("ই");
            letters.add("ঈ");
            letters.add("উ");
            letters.add("ঊ");
            letters.add("এ");
            letters.add("ঐ");
            letters.add("ও");
            letters.add("ঔ");
            letters.add("ঋ");
            computeKeys(letters, prefix, codes, type);
        } else if (type.equalsIgnoreCase("si")) {
            // The si list is in key-position order rather than alphabetical, matching the codes
            // array below, and includes the two joiner sequences that computeKeys treats
            // specially.
            ArrayList<String> letters = new ArrayList<String>();
            letters.add("උ");
            letters.add("අ");
            letters.add("ඇ");
            letters.add("ඔ");
            letters.add("ඌ");
            letters.add("ආ");
            letters.add("ඈ");
            letters.add("එ");
            letters.add("්");
            letters.add("ඉ");
            letters.add("ඍ");
            letters.add("\u0dca\u200d\u0dbb");
            letters.add("ං");
            letters.add("ඊ");
            letters.add("ඖ");
            letters.add("\u0dca\u200d\u0dba");
            letters.add("ඓ");
            // Seventeen codes in rows of positions, one per letter above.
            int[] codes = new int[]{0, 1, 2, 3, 10, 11, 12, 13, 20, 21, 22, 23, 30, 31, 32, 33, 40};
            computeKeys(letters, prefix, codes, type);
        }
        else if (type.equalsIgnoreCase("mni_mtei")) {
            // Seven letters paired with codes 0 through 6 by index.
            ArrayList<String> letters = new ArrayList<String>();
            letters.add("\uabd1");
            letters.add("\uabe5");
            letters.add("\uabcf");
            letters.add("\uabce");
            letters.add("\uabe9");
            letters.add("\uabe7");
            letters.add("\uabea");
            int[] codes = new int[]{0,1,2,3,4,5,6};
            computeKeys(letters, prefix, codes, type);
        }
    }

}
