package com.lorlemex.keyboard.dynamicmodules;

import com.lorlemex.keyboard.predictionai.TfLiteWordPredictor;

import ai.dictionary.AiDictionaryHolder;

/** Hands out the one word predictor of the current prediction model. */
public class TFLiteHelper {
    private static AiDictionaryHolder sPredictor;
    private static String sModelUri;

    /** The predictor for the model at modelUri, made again when the model changes; null without a model. */
    public AiDictionaryHolder getPredictionAIClassInstance(String modelUri) {
        synchronized (TFLiteHelper.class) {
            if (modelUri == null || modelUri.trim().isEmpty()) return null;
            if (sPredictor == null || !modelUri.equals(sModelUri)) {
                sPredictor = new TfLiteWordPredictor(modelUri);
                sModelUri = modelUri;
            }
            return sPredictor;
        }
    }

    public static void killPredictionAIClassInstance() {
        synchronized (TFLiteHelper.class) {
            sPredictor = null;
            sModelUri = null;
        }
    }
}
