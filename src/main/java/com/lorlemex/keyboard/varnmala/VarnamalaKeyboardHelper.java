/*
 * Routes each keystroke's text to a script-specific varnamala layout builder, once the current
 * keyboard is confirmed to show that script's layout. Each apply method reads the holder text,
 * takes the keyboard's sorted key list and checks one probe key at a fixed index against one
 * expected label. Only when the text and the probe match does it choose what to pass on:
 * lastTypedWord when it passes isNotBlank or isQuickCommit is true, and the holder text otherwise.
 * It then hands that text with the keys, keyboard, view and a language code to a per-script
 * singleton and calls build() on the result. The nested MatraUtils adds Devanagari vowel-sign
 * checks and builds letter-plus-sign combinations.
 */
package com.lorlemex.keyboard.varnmala;

import android.content.Context;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.util.KeyboardHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members and is abstract, so it is used without instances. The apply methods
 * share no state with each other; each one works only on its arguments and on the holder singleton
 * read at its start.
 */
public abstract class VarnamalaKeyboardHelper {

    /**
     * Probes index 10 for the label "क" and sends text to HindiVarnmala with code "hi". For
     * example, if the sorted key at position 10 is labelled "क" and lastTypedWord is "नम", then
     * setValue receives "नम".
     */
    public static void applyHindi(String lastTypedWord, Keyboard keyboard, MainKeyboardView keyboardView, Context context, Boolean isQuickCommit) {
        if (keyboard != null) {
            // The holder text is read first because the gate needs it: a null value here skips the
            // whole update, even when lastTypedWord is set.
            String eventLabel = AcidTextHolder.getInstance().getText();
            // Probe indices count positions in this sorted order, not in the layout file. The list
            // must hold at least eleven keys for get(10), or the list throws
            // IndexOutOfBoundsException.
            List<Key> keyList = keyboard.getLayoutDimenInfo().getSortedKeys();
            // The && chain short-circuits left to right. Each null check therefore guards the
            // getLabel() or equals() call after it, and the order of the checks must be kept.
            if (eventLabel != null && keyList != null
                    && keyList.get(10) != null && keyList.get(10).getLabel() != null
                    && (KeyboardHandler.isNotBlank(keyList.get(10).getLabel()))
                    && keyList.get(10).getLabel().equals("क")) {
                // The || unboxes isQuickCommit only when lastTypedWord fails isNotBlank, so it
                // must be non-null in that case. Example: lastTypedWord "" with isQuickCommit
                // false sends the holder text instead.
                if (KeyboardHandler.isNotBlank(lastTypedWord) || isQuickCommit) {
                    // setValue must return an object, since build() is chained straight onto its
                    // result. Both branches differ only in the text argument, so any change to one
                    // call must be made to the other too.
                    HindiVarnmala.getInstance(context).setValue(lastTypedWord, context, keyList, keyboard, keyboardView, "hi").build();
                } else {
                    HindiVarnmala.getInstance(context).setValue(eventLabel, context, keyList, keyboard, keyboardView, "hi").build();
                }
            }
        }
    }

    /**
     * Works like applyHindi but probes index 0 instead of 10, and the caller supplies the language
     * code passed to HindiVarnmala. Layouts that put "क" first can therefore share one routine for
     * several codes.
     */
    public static void applyLanguageByCode(String lastTypedWord, Keyboard keyboard, MainKeyboardView keyboardView, Context context, Boolean isQuickCommit, String languageCode) {
        if (keyboard != null) {
            String eventLabel = AcidTextHolder.getInstance().getText();
            List<Key> keyList = keyboard.getLayoutDimenInfo().getSortedKeys();
            // Unlike applyHindi, the probe label is matched only with equals, with no isNotBlank
            // check on it.
            if (eventLabel != null && keyList != null
                    && keyList.get(0) != null && keyList.get(0).getLabel() != null
                    && keyList.get(0).getLabel().equals("क")) {
                if (KeyboardHandler.isNotBlank(lastTypedWord) || isQuickCommit) {
                    HindiVarnmala.getInstance(context).setValue(lastTypedWord, context, keyList, keyboard, keyboardView, languageCode).build();
                } else {
                    HindiVarnmala.getInstance(context).setValue(eventLabel, context, keyList, keyboard, keyboardView, languageCode).build();
                }
            }
        }
    }

    /**
     * Probes index 10 for "ੳ" and calls configure on PunjabiVarnmalaLayout with "pa". The kbr
     * argument is accepted but not read in this body.
     */
    public static void applyPunjabi(String lastTypedWord, Keyboard keyboard, BobbleKeyboard kbr, MainKeyboardView keyboardView, Context context, Boolean isQuickCommit) {
        if (keyboard != null) {
            String eventLabel = AcidTextHolder.getInstance().getText();
            List<Key> keyList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (eventLabel != null && keyList != null
                    && keyList.get(10) != null && keyList.get(10).getLabel() != null
                    && keyList.get(10).getLabel().equals("ੳ")) {
                // Uses the same text rule as the others: the last typed word when it is non-blank
                // or this is a quick commit, and the holder text otherwise.
                if (KeyboardHandler.isNotBlank(lastTypedWord) || isQuickCommit) {
                    PunjabiVarnmalaLayout.getInstance(context).configure(lastTypedWord, context, keyList, keyboard, keyboardView, "pa").build();
                } else {
                    PunjabiVarnmalaLayout.getInstance(context).configure(eventLabel, context, keyList, keyboard, keyboardView, "pa").build();
                }
            }
        }
    }

    /**
     * Behaves like applyLanguageByCode with the code fixed to "sa": the probe is index 0 for "क"
     * and the target is HindiVarnmala.
     */
    public static void applySanskrit(String lastTypedWord, Keyboard keyboard, MainKeyboardView keyboardView, Context context, Boolean isQuickCommit) {
        if (keyboard != null) {
            String eventLabel = AcidTextHolder.getInstance().getText();
            List<Key> keyList = keyboard.getLayoutDimenInfo().getSortedKeys();
            // The gate here starts with the holder text and goes straight to the probe key at
            // index 0, so the sorted list must hold at least one key.
            if (eventLabel != null && keyList.get(0) != null && keyList.get(0).getLabel() != null
                    && keyList.get(0).getLabel().equals("क")) {
                if (KeyboardHandler.isNotBlank(lastTypedWord) || isQuickCommit) {
                    HindiVarnmala.getInstance(context).setValue(lastTypedWord, context, keyList, keyboard, keyboardView, "sa").build();
                } else {
                    HindiVarnmala.getInstance(context).setValue(eventLabel, context, keyList, keyboard, keyboardView, "sa").build();
                }
            }
        }
    }

    /**
     * Sends code "sat" to HindiVarnmala after an index-0 probe for "क". applySantali passes the
     * same code to a different builder.
     */
    public static void applyDevanagariSat(String lastTypedWord, Keyboard keyboard, MainKeyboardView keyboardView, Context context, Boolean isQuickCommit) {
        if (keyboard != null) {
            String eventLabel = AcidTextHolder.getInstance().getText();
            List<Key> keyList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (eventLabel != null && keyList != null
                    && keyList.get(0) != null && keyList.get(0).getLabel() != null
                    && keyList.get(0).getLabel().equals("क")) {
                if (KeyboardHandler.isNotBlank(lastTypedWord) || isQuickCommit) {
                    HindiVarnmala.getInstance(context).setValue(lastTypedWord, context, keyList, keyboard, keyboardView, "sat").build();
                } else {
                    HindiVarnmala.getInstance(context).setValue(eventLabel, context, keyList, keyboard, keyboardView, "sat").build();
                }
            }
        }
    }

    /**
     * Same target as applyHindi, but with code "kok". The probe is index 10 for "क", matched with
     * equals alone.
     */
    public static void applyKonkani(String lastTypedWord, Keyboard keyboard, MainKeyboardView keyboardView, Context context, Boolean isQuickCommit) {
        if (keyboard != null) {
            String eventLabel = AcidTextHolder.getInstance().getText();
            List<Key> keyList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (eventLabel != null && keyList != null
                    && keyList.get(10) != null
                    && keyList.get(10).getLabel() != null
                    && keyList.get(10).getLabel().equals("क")) {
                if (KeyboardHandler.isNotBlank(lastTypedWord) || isQuickCommit) {
                    HindiVarnmala.getInstance(context).setValue(lastTypedWord, context, keyList, keyboard, keyboardView, "kok").build();
                } else {
                    HindiVarnmala.getInstance(context).setValue(eventLabel, context, keyList, keyboard, keyboardView, "kok").build();
                }
            }
        }
    }

    /**
     * Probes index 10 for a label written as a Unicode escape and sends code "sat" to Santali.
     * Which builder receives "sat" therefore depends on which method the caller invokes.
     */
    public static void applySantali(String lastTypedWord, Keyboard keyboard, BobbleKeyboard kbr, MainKeyboardView keyboardView, Context context, Boolean isQuickCommit) {
        if (keyboard != null) {
            String eventLabel = AcidTextHolder.getInstance().getText();
            List<Key> keyList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (eventLabel != null && keyList != null
                    && keyList.get(10) != null && keyList.get(10).getLabel() != null
                    && keyList.get(10).getLabel().equals("\u0995")) {
                if (KeyboardHandler.isNotBlank(lastTypedWord) || isQuickCommit) {
                    Santali.getInstance(context).setValue(lastTypedWord, context, keyList, keyboard, keyboardView, "sat").build();
                } else {
                    Santali.getInstance(context).setValue(eventLabel, context, keyList, keyboard, keyboardView, "sat").build();
                }
            }
        }
    }

    /**
     * Probes index 10 for "ক", with an extra isNotBlank check on the label, and sends code "bn" to
     * Bangali.
     */
    public static void applyBangali(String lastTypedWord, Keyboard keyboard, BobbleKeyboard kbr, MainKeyboardView keyboardView, Context context, Boolean isQuickCommit) {
        if (keyboard != null) {
            String eventLabel = AcidTextHolder.getInstance().getText();
            List<Key> keyList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (eventLabel != null && keyList != null
                    && keyList.get(10) != null && keyList.get(10).getLabel() != null
                    && (KeyboardHandler.isNotBlank(keyList.get(10).getLabel()))
                    && keyList.get(10).getLabel().equals("ক")) {
                if (KeyboardHandler.isNotBlank(lastTypedWord) || isQuickCommit) {
                    Bangali.getInstance(context).setValue(lastTypedWord, context, keyList, keyboard, keyboardView, "bn").build();
                } else {
                    Bangali.getInstance(context).setValue(eventLabel, context, keyList, keyboard, keyboardView, "bn").build();
                }
            }
        }
    }

    /**
     * Uses the same probe as applyBangali and applyManipuri (index 10, "ক"). The probe alone
     * cannot tell these layouts apart, so the caller's choice of method decides between Assamese,
     * Bangali and BengaliVarnmalaLayout.
     */
    public static void applyAssamese(String lastTypedWord, Keyboard keyboard, BobbleKeyboard kbr, MainKeyboardView keyboardView, Context context, Boolean isQuickCommit) {
        if (keyboard != null) {
            String eventLabel = AcidTextHolder.getInstance().getText();
            List<Key> keyList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (eventLabel != null && keyList != null
                    && keyList.get(10) != null && keyList.get(10).getLabel() != null
                    && keyList.get(10).getLabel().equals("ক")) {
                if (KeyboardHandler.isNotBlank(lastTypedWord) || isQuickCommit) {
                    Assamese.getInstance(context).setValue(lastTypedWord, context, keyList, keyboard, keyboardView, "as").build();
                } else {
                    Assamese.getInstance(context).setValue(eventLabel, context, keyList, keyboard, keyboardView, "as").build();
                }
            }
        }
    }

    /**
     * Probes the furthest-in index among the ten-key-gated layouts, 15, for "ક". The sorted list
     * must hold at least sixteen keys before the label check runs.
     */
    public static void applyGujarati(String lastTypedWord, Keyboard keyboard, BobbleKeyboard kbr, MainKeyboardView keyboardView, Context context, Boolean isQuickCommit) {
        if (keyboard != null) {
            String eventLabel = AcidTextHolder.getInstance().getText();
            List<Key> keyList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (eventLabel != null && keyList != null
                    && keyList.get(15) != null && keyList.get(15).getLabel() != null
                    && keyList.get(15).getLabel()!=null  && keyList.get(15).getLabel().equals("ક")) {
                if (KeyboardHandler.isNotBlank(lastTypedWord) || isQuickCommit) {
                    GujaratiVarnmala.getInstance(context).setValue(lastTypedWord, context, keyList, keyboard, keyboardView, "gu").build();
                } else {
                    GujaratiVarnmala.getInstance(context).setValue(eventLabel, context, keyList, keyboard, keyboardView, "gu").build();
                }
            }
        }
    }

    /**
     * Probes index 10 for "କ" and calls configure on OriyaVarnmalaLayout with "or".
     */
    public static void applyOdia(String lastTypedWord, Keyboard keyboard, BobbleKeyboard kbr, MainKeyboardView keyboardView, Context context, Boolean isQuickCommit) {
        if (keyboard != null) {
            String eventLabel = AcidTextHolder.getInstance().getText();
            List<Key> keyList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (eventLabel != null && keyList != null
                    && keyList.get(10) != null && keyList.get(10).getLabel() != null
                    && keyList.get(10).getLabel().equals("କ")) {
                if (KeyboardHandler.isNotBlank(lastTypedWord) || isQuickCommit) {
                    OriyaVarnmalaLayout.getInstance(context).configure(lastTypedWord, context, keyList, keyboard, keyboardView, "or").build();
                } else {
                    OriyaVarnmalaLayout.getInstance(context).configure(eventLabel, context, keyList, keyboard, keyboardView, "or").build();
                }
            }
        }
    }

    /**
     * Probes index 0 for "ക" and calls configure on MalayalamVarnmalaLayout with "ml".
     */
    public static void applyMalayalam(String lastTypedWord, Keyboard keyboard, BobbleKeyboard kbr, MainKeyboardView keyboardView, Context context, Boolean isQuickCommit) {
        if (keyboard != null) {
            String eventLabel = AcidTextHolder.getInstance().getText();
            List<Key> keyList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (eventLabel != null && keyList != null
                    && keyList.get(0) != null && keyList.get(0).getLabel() != null
                    && keyList.get(0).getLabel().equals("ക")) {
                if (KeyboardHandler.isNotBlank(lastTypedWord) || isQuickCommit) {
                    MalayalamVarnmalaLayout.getInstance(context).configure(lastTypedWord, context, keyList, keyboard, keyboardView, "ml").build();
                } else {
                    MalayalamVarnmalaLayout.getInstance(context).configure(eventLabel, context, keyList, keyboard, keyboardView, "ml").build();
                }
            }
        }
    }

    /**
     * Probes index 5 for "හ" and calls configure on SinhalaVarnmalaLayout with "si". It needs at
     * least six sorted keys.
     */
    public static void applySinhala(String lastTypedWord, Keyboard keyboard, BobbleKeyboard kbr, MainKeyboardView keyboardView, Context context, Boolean isQuickCommit) {
        if (keyboard != null) {
            String eventLabel = AcidTextHolder.getInstance().getText();
            List<Key> keyList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (eventLabel != null && keyList != null
                    && keyList.get(5) != null && keyList.get(5).getLabel() != null
                    && keyList.get(5).getLabel().equals("හ")) {
                if (KeyboardHandler.isNotBlank(lastTypedWord) || isQuickCommit) {
                    SinhalaVarnmalaLayout.getInstance(context).configure(lastTypedWord, context, keyList, keyboard, keyboardView, "si").build();
                } else {
                    SinhalaVarnmalaLayout.getInstance(context).configure(eventLabel, context, keyList, keyboard, keyboardView, "si").build();
                }
            }
        }
    }

    /**
     * Shares the probe (index 3, "க") and the TamilVarnmalaLayout target with applyTamil; only the
     * code differs, "ta_LK" versus "ta".
     */
    public static void applyTamilSriLanka(String lastTypedWord, Keyboard keyboard, BobbleKeyboard kbr, MainKeyboardView keyboardView, Context context, Boolean isQuickCommit) {
        if (keyboard != null) {
            String eventLabel = AcidTextHolder.getInstance().getText();
            List<Key> keyList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (eventLabel != null && keyList != null
                    && keyList.get(3) != null && keyList.get(3).getLabel() != null
                    && keyList.get(3).getLabel().equals("க")) {
                if (KeyboardHandler.isNotBlank(lastTypedWord) || isQuickCommit) {
                    TamilVarnmalaLayout.getInstance(context).configure(lastTypedWord, context, keyList, keyboard, keyboardView, "ta_LK").build();
                } else {
                    TamilVarnmalaLayout.getInstance(context).configure(eventLabel, context, keyList, keyboard, keyboardView, "ta_LK").build();
                }
            }
        }
    }

    /**
     * Uses the same layout check as applyTamilSriLanka, so a keyboard that passes one passes the
     * other.
     */
    public static void applyTamil(String lastTypedWord, Keyboard keyboard, BobbleKeyboard kbr, MainKeyboardView keyboardView, Context context, Boolean isQuickCommit) {
        if (keyboard != null) {
            String eventLabel = AcidTextHolder.getInstance().getText();
            List<Key> keyList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (eventLabel != null && keyList != null
                    && keyList.get(3) != null && keyList.get(3).getLabel() != null
                    && keyList.get(3).getLabel().equals("க")) {
                if (KeyboardHandler.isNotBlank(lastTypedWord) || isQuickCommit) {
                    TamilVarnmalaLayout.getInstance(context).configure(lastTypedWord, context, keyList, keyboard, keyboardView, "ta").build();
                } else {
                    TamilVarnmalaLayout.getInstance(context).configure(eventLabel, context, keyList, keyboard, keyboardView, "ta").build();
                }
            }
        }
    }

    /**
     * Routes Bengali-script Manipuri to BengaliVarnmalaLayout with code "mni" after the shared
     * index-10 "ক" probe.
     */
    public static void applyManipuri(String lastTypedWord, Keyboard keyboard, BobbleKeyboard kbr, MainKeyboardView keyboardView, Context context, Boolean isQuickCommit) {
        if (keyboard != null) {
            String eventLabel = AcidTextHolder.getInstance().getText();
            List<Key> keyList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (eventLabel != null && keyList != null
                    && keyList.get(10) != null && keyList.get(10).getLabel() != null
                    && keyList.get(10).getLabel().equals("ক")) {
                if (KeyboardHandler.isNotBlank(lastTypedWord) || isQuickCommit) {
                    BengaliVarnmalaLayout.getInstance(context).configure(lastTypedWord, context, keyList, keyboard, keyboardView, "mni").build();
                } else {
                    BengaliVarnmalaLayout.getInstance(context).configure(eventLabel, context, keyList, keyboard, keyboardView, "mni").build();
                }
            }
        }
    }

    /**
     * Probes index 7 for "ꯀ" and sends code "mni_mtei" to ManipuriVarnmalaLayout, which is a
     * different builder from the one applyManipuri uses.
     */
    public static void applyMeiteiMayek(String lastTypedWord, Keyboard keyboard, BobbleKeyboard kbr, MainKeyboardView keyboardView, Context context, Boolean isQuickCommit) {
        if (keyboard != null) {
            String eventLabel = AcidTextHolder.getInstance().getText();
            List<Key> keyList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (eventLabel != null && keyList != null
                    && keyList.get(7) != null && keyList.get(7).getLabel() != null
                    && keyList.get(7).getLabel().equals("ꯀ")) {
                if (KeyboardHandler.isNotBlank(lastTypedWord) || isQuickCommit) {
                    ManipuriVarnmalaLayout.getInstance(context).configure(lastTypedWord, context, keyList, keyboard, keyboardView, "mni_mtei").build();
                } else {
                    ManipuriVarnmalaLayout.getInstance(context).configure(eventLabel, context, keyList, keyboard, keyboardView, "mni_mtei").build();
                }
            }
        }
    }

    /**
     * Probes index 16 for "క", which needs at least seventeen sorted keys. Unlike every other
     * method here, its configure call takes no language code.
     */
    public static void applyTelugu(String lastTypedWord, Keyboard keyboard, BobbleKeyboard kbr, MainKeyboardView keyboardView, Context context, Boolean isQuickCommit) {
        if (keyboard != null) {
            String eventLabel = AcidTextHolder.getInstance().getText();
            List<Key> keyList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (eventLabel != null && keyList != null
                    && keyList.get(16) != null && keyList.get(16).getLabel() != null
                    && keyList.get(16).getLabel().equals("క")) {
                if (KeyboardHandler.isNotBlank(lastTypedWord) || isQuickCommit) {
                    TeluguVarnmalaLayout.getInstance(context).configure(lastTypedWord, context, keyList, keyboard, keyboardView).build();
                } else {
                    TeluguVarnmalaLayout.getInstance(context).configure(eventLabel, context, keyList, keyboard, keyboardView).build();
                }
            }
        }
    }

    /**
     * Probes index 14 for "ಕ" and calls configure on KannadaVarnmalaLayout with "kn".
     */
    public static void applyKannada(String lastTypedWord, Keyboard keyboard, BobbleKeyboard kbr, MainKeyboardView keyboardView, Context context, Boolean isQuickCommit) {
        if (keyboard != null) {
            String eventLabel = AcidTextHolder.getInstance().getText();
            List<Key> keyList = keyboard.getLayoutDimenInfo().getSortedKeys();
            if (eventLabel != null && keyList != null
                    && keyList.get(14) != null && keyList.get(14).getLabel() != null
                    && keyList.get(14).getLabel().equals("ಕ")) {
                if (KeyboardHandler.isNotBlank(lastTypedWord) || isQuickCommit) {
                    KannadaVarnmalaLayout.getInstance(context).configure(lastTypedWord, context, keyList, keyboard, keyboardView, "kn").build();
                } else {
                    KannadaVarnmalaLayout.getInstance(context).configure(eventLabel, context, keyList, keyboard, keyboardView, "kn").build();
                }
            }
        }
    }

    // Devanagari vowel signs and diacritics that can follow a consonant.
    public abstract static class MatraUtils {

        /**
         * Takes a code point, not a char. It rebuilds the sign list on each call and tests
         * membership by string equality.
         */
        public static boolean isMatra(int lastChar) {
            ArrayList matras = matras();
            // Only the first char of the code point is kept. A supplementary code point becomes
            // its high surrogate alone and never matches, and Character.toChars throws
            // IllegalArgumentException for an invalid code point.
            String charStr = "" + Character.toChars(lastChar)[0];
            // The list holds an empty string, but charStr always has exactly one char, so that
            // entry can never match here.
            if ((matras.contains(charStr))) {
                return true;
            }
            return false;
        }

        /**
         * Appends each entry of matras() to letter, in list order. For example, withMatras("क")
         * returns fourteen strings: "क", "का", "कि", and so on through "क्". The first one is the
         * bare letter because of the leading empty entry.
         */
        public static ArrayList withMatras(String letter) {
            ArrayList result = new ArrayList();
            ArrayList matras = matras();
            // The raw list is iterated as Object and cast to String. This holds because matras()
            // adds only String literals.
            for (Object iterator : matras) {
                result.add(letter + ((String) iterator));
            }
            return result;
        }

        /**
         * Returns a new list on every call, so callers may change it without affecting later
         * calls. The order set here is the order of withMatras results.
         */
        private static ArrayList matras() {
            ArrayList matras = new ArrayList();
            // This empty entry keeps the plain letter as the first result of withMatras, while
            // isMatra never matches it.
            matras.add("");
            matras.add("ा");
            matras.add("ि");
            matras.add("ी");
            matras.add("ु");
            matras.add("ू");
            matras.add("े");
            matras.add("ै");
            matras.add("ो");
            matras.add("ौ");
            // The nukta sign is listed among the vowel signs, so isMatra accepts it and withMatras
            // builds letter-plus-nukta.
            matras.add("़");
            matras.add("ं");
            matras.add("ृ");
            // The virama comes last, so the virama form of a letter is the final entry that
            // withMatras returns.
            matras.add("्");
            return matras;
        }
    }
}
