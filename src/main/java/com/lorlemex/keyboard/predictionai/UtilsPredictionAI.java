/*
 * Builds TensorFlow Lite interpreters and reads JSON word/index maps from app assets. parseModel
 * turns an in-memory model buffer into an interpreter. If that fails, it deletes the stored model
 * file for the current prediction layout and blanks the layout's recorded location. Both model
 * loaders report failures through the model-load logger and return null instead of throwing for
 * the cases they catch. The two mapping readers load a whole asset as UTF-8 JSON and let Gson
 * build the map in either direction.
 */
package com.lorlemex.keyboard.predictionai;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.android.inputmethod.latin.AiDictionary;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.util.FileUtil;
import com.lorlemex.keyboard.util.Logger;

import ai.dictionary.AiModelLogger;
import app.language.ActiveLanguages;

import org.tensorflow.lite.Interpreter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;

public final class UtilsPredictionAI {

    private static final String TAG = UtilsPredictionAI.class.getSimpleName();

    /**
     * Memory-map the model file in Assets.
     */
    public static MappedByteBuffer loadModelFileFromAssets(AssetManager assets, String modelFilename) throws IOException {
        // openFd returns a descriptor into the package file, so only the slice from the start
        // offset for the declared length belongs to this asset; openFd throws for compressed
        // assets. The mapping stays valid after the try block closes the stream and channel.
        try (AssetFileDescriptor fileDescriptor = assets.openFd(modelFilename);
             FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor())) {
            FileChannel fileChannel = inputStream.getChannel();
            long startOffset = fileDescriptor.getStartOffset();
            long declaredLength = fileDescriptor.getDeclaredLength();
            return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        }
    }


    public static Interpreter loadModelFromAssets(Context context, String modelFilename) {
        MappedByteBuffer tfliteModel = null;
        Interpreter tfLite = null;
        // Only IOException is handled: it is logged and null is returned. An exception from the
        // Interpreter constructor itself reaches the caller.
        try {
            tfliteModel = loadModelFileFromAssets(context.getAssets(), modelFilename);
            tfLite = new Interpreter(tfliteModel);
        } catch (IOException e) {
            AiModelLogger.logModelLoadDetailed(0, AppPrefs.getInstance().getKbSessionId(), "tensorFlow", AiDictionary.getAIPredictionUri(),
                    "model_crash", "" + e.getMessage() + ":TFLite model is not loaded.", "" +
                            ActiveLanguages.getInstance().getCurrentLayout().getLanguageId(), "" + AiDictionary.getAIPredictionLayputId(), "ai_prediction");
            e.getMessage();
        }
        return tfLite;
    }

    public static Interpreter parseModel(ByteBuffer bufferFromWordPredictionModel) {
        Interpreter wordPredictor = null;
        if (bufferFromWordPredictionModel == null) {
            Logger.logDebug(TAG, "Couldn't parse Word Prediction model because bufferFromWordPredictionModel is null");
            AiModelLogger.logModelLoadDetailed(0, AppPrefs.getInstance().getKbSessionId(), "tensorFlow", AiDictionary.getAIPredictionUri(),
                    "model_crash", "Couldn't parse Word Prediction model because bufferFromWordPredictionModel is null", "" +
                            ActiveLanguages.getInstance().getCurrentLayout().getLanguageId(), "" + AiDictionary.getAIPredictionLayputId(), "ai_prediction");
            return null;
        }
        try {
            wordPredictor = new Interpreter(bufferFromWordPredictionModel);
        } catch (Exception e) {
            e.printStackTrace();
            long layoutId = AiDictionary.getAIPredictionLayputId();
            // -1 means no prediction layout is recorded, and in that case no file is deleted.
            if (layoutId != -1) {
                // Removes the model file and clears the layout's stored URI, so the layout no
                // longer points at the deleted file.
                FileUtil.delete(AiDictionary.getAIPredictionUri());
                AppDatabase.getInstance().languageLayoutDao().updateAiPredictionUri(layoutId, "");
            }
            AiModelLogger.logModelLoadDetailed(0, AppPrefs.getInstance().getKbSessionId(), "tensorFlow", AiDictionary.getAIPredictionUri(),
                    "model_crash", "Interpreter object is null." + e.getMessage(), "" +
                            ActiveLanguages.getInstance().getCurrentLayout().getLanguageId(), "" + AiDictionary.getAIPredictionLayputId(), "ai_prediction");

        }
        // Null when the buffer was null or construction threw.
        return wordPredictor;
    }

    public static HashMap<Integer, String> readIndexToWordMappingFromAssets(Context context, String fileName) {
        HashMap<Integer, String> indexToWordMappingDictionary = new HashMap<>();

        try {
            InputStream is = context.getAssets().open(fileName);

            // available() is taken as the full asset size. The loop keeps reading until that many
            // bytes have arrived or read returns nothing more, since a single read may return
            // fewer bytes.
            int size = is.available();

            byte[] buffer = new byte[size];

            int offset = 0;
            int count;
            while (offset < size && (count = is.read(buffer, offset, size - offset)) > 0) {
                offset += count;
            }

            is.close();

            String json = new String(buffer, "UTF-8");
            Gson gson = new Gson();

            // Gson turns the JSON object's string keys into Integer keys. A key that is not a
            // number makes it throw, and the catch then returns the empty map created above.
            indexToWordMappingDictionary = gson.fromJson(json, new TypeToken<HashMap<Integer, String>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return indexToWordMappingDictionary;

    }

    /**
     * Reads the asset the same way as readIndexToWordMappingFromAssets, with words as keys and
     * indices as values; any exception yields the empty map.
     */
    public static HashMap<String, Integer> readWordToIndexMappingFromAssets(Context context, String fileName) {
        HashMap<String, Integer> wordToIndexMappingDictionary = new HashMap<>();

        try {
            InputStream is = context.getAssets().open(fileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            int offset = 0;
            int count;
            while (offset < size && (count = is.read(buffer, offset, size - offset)) > 0) {
                offset += count;
            }

            is.close();

            String json = new String(buffer, "UTF-8");
            Gson gson = new Gson();

            wordToIndexMappingDictionary = gson.fromJson(json, new TypeToken<HashMap<String, Integer>>() {
            }.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return wordToIndexMappingDictionary;

    }
}
