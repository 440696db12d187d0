/*
 * Downloads the image, animation and watermark URLs passed in the worker's input data into folders
 * under the storage root's resources directory. It records each URL's local file in the Room URL
 * table and in an in-memory map. It then walks every emoji in the emoji data manager to look for
 * an already built animated sticker file, and finally resets the manager. doWork loads the table
 * before any download, and the download helpers share the path and record-saving methods. The work
 * fails if any download fails or an exception is thrown.
 */
package com.lorlemex.keyboard.worker;

import android.content.Context;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.URLModel;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import emojidata.EmojiDataManager;

import sticker.StickerInfo;

import util.FileHelper;
import util.FileUtils;
import util.Logger;
import util.UrlValidator;

import storage.StorageManager;

import f3.a_2;

public class BigMojiAnimationWorker extends Worker {

    private static final String LOG_TAG = BigMojiAnimationWorker.class.getName();

    /**
     * Maps each URL to its local file path. doWork replaces it with the contents of the URL table,
     * and successful downloads add entries to it.
     */
    ConcurrentHashMap<String, String> localPathMap = new ConcurrentHashMap<>();

    private Context context;

    public BigMojiAnimationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }
    /**
     * Uses the first sticker info listed for the emoji, or the first "default" one when the emoji
     * has no entry. An emoji whose entry exists but is null or empty gets a null info, with no
     * fallback to "default". This always returns true, so it never fails the work by itself.
     */
    private boolean createAllBigMojis() {
        for (String emoji : EmojiDataManager.getInstance().getEmojiImages().keySet()) {
            String emojiUrl = EmojiDataManager.getInstance().getEmojiImages().get(emoji);
            StickerInfo info = null;
            if (EmojiDataManager.getInstance().getStickerInfos().containsKey(emoji)) {
                ArrayList<StickerInfo> infos = EmojiDataManager.getInstance().getStickerInfos().get(emoji);
                if (infos != null && infos.size() > 0) {
                    info = infos.get(0);
                }
            } else {
                ArrayList<StickerInfo> infos = EmojiDataManager.getInstance().getStickerInfos().get("default");
                if (infos != null && infos.size() > 0) {
                    info = infos.get(0);
                }
            }
            createAnimatedBigMoji(emoji, emojiUrl, info);
        }

        return true;
    }


    public void createAnimatedBigMoji(String emoji, String emojiUrl, StickerInfo inf) {
        Logger.log(LOG_TAG, "createAnimatedBigMoji");
        FileUtils.createDirectory(context, "resources", "emojiAnimationsWhatsapp");
        // Builds the file name from the normalized URL key, then "_" and the normalized sticker
        // name when there is one, then ".webp". A URL key "abc" with sticker name "wave" gives
        // "abc_wave.webp".
        String id = FileHelper.normalize(FileUtils.toFileKey(emojiUrl));
        if(inf != null && inf.name != null) {
            String name = FileUtils.toFileKey(inf.name);
            id = id + "_" + FileHelper.normalize(name);
        }
        id = id+".webp";
        String path = FileUtils.getFilePath(context, id, "resources", "emojiAnimationsWhatsapp");
        // The file is only checked for and logged. Nothing is built or returned here.
        if(FileHelper.exists(context,path)){
            File bigMojiFile = new File(path);
            Logger.log(LOG_TAG,"createAnimatedSticker Returning valid GIF "+emojiUrl);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        boolean success = true;
        boolean bigMojiCreated = false;
        try {
            final Data inputData = getInputData();
            final String[] imagesList = inputData.getStringArray("imagesList");
            final String[] animationsList = inputData.getStringArray("animationsList");
            final String[] watermarkList = inputData.getStringArray("watermarkList");
            // Loading the table first means URLs that already have a stored path are skipped.
            // Because the helpers add each new download to the map, a URL repeated in a later list
            // is fetched only once.
            localPathMap = URLModel.covertUrlModelIntoMap(AppDatabase.getInstance().urlDao().getAll());
            if (imagesList != null) {
                for (final String url : imagesList) {
                    // The download runs only for URLs not yet in the map. A skipped URL counts as
                    // a success.
                    if (!localPathMap.containsKey(url) && !downloadImageIfNeeded(url,"ReplacedImagesForEmojis",localPathMap)) {
                        success = false;
                    }
                }
            }

            if (animationsList != null) {
                for (final String url : animationsList) {
                    if (!localPathMap.containsKey(url) && !downloadImageIfNeeded(url,"ReplacedAnimationsForEmojis",localPathMap)) {
                        success = false;
                    }
                }
            }

            if (watermarkList != null) {
                for (final String url : watermarkList) {
                    if (!localPathMap.containsKey(url) && !downloadWatermarkIfNeeded(url,"EmojiAsStickerWaterMark",localPathMap)) {
                        success = false;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        // This runs outside the try block, so the emoji pass and the reset still happen after a
        // download exception.
        bigMojiCreated = createAllBigMojis();
        EmojiDataManager.getInstance().reset();
        // Any failed download makes the whole work fail
        if(success && bigMojiCreated) {
            return Result.success();
        } else {
            return Result.failure();
        }
    }

    public boolean downloadImageIfNeeded(String url, String type, ConcurrentHashMap<String, String> localPathMap) {
        // Empty, invalid or literal "null" URLs count as successes, so they never fail the work.
        if (UrlValidator.isEmptyOrInvalid(url)) return true;
        if (url.equalsIgnoreCase("null")) {
            return true;
        }
        String[] resourceInfo = prepareResourcePaths(type, url, "emojiImagesForSticker");
        // The path is saved only when the chained call returns true. Otherwise the caller marks
        // the work as failed.
        if (a_2.a(url, resourceInfo[0], resourceInfo[1])
                .n()
                .o()
                .d()) {
            saveUrlModel(url, resourceInfo, localPathMap);
            return true;
        } else {
            return false;
        }
    }

    public boolean downloadWatermarkIfNeeded(String url, String type, ConcurrentHashMap<String, String> localPathMap) {
        if (UrlValidator.isEmptyOrInvalid(url)) return true;
        if (url.equalsIgnoreCase("null")) {
            return true;
        }
        String[] resourceInfo = prepareResourcePaths(type, url, "EmojiStickerWatermark");
        if (a_2.a(url, resourceInfo[0], resourceInfo[1])
                .n()
                .o()
               .d()) {
            // Records into the worker's own map, which doWork also passes in as the parameter. The
            // emoji data manager then reloads its watermarks, after the new path has been stored.
            saveUrlModel(url, resourceInfo, this.localPathMap);
            EmojiDataManager.getInstance().updateWatermarks();
            return true;
        } else {
            return false;
        }
    }

    // Returns the target directory at [0] and the file name at [1]
    private String[] prepareResourcePaths(String type, String url, String resource) {
        String[] resourceInfo = new String[2];
        new File(StorageManager.getInstance().getRootPath() + File.separator + "resources").mkdirs();
        new File(StorageManager.getInstance().getRootPath() + File.separator + "resources" + File.separator + resource).mkdirs();
        resourceInfo[0] = StorageManager.getInstance().getRootPath() + File.separator + "resources" + File.separator + resource;
        // The type is prefixed with no separator. Type "ReplacedImagesForEmojis" and a URL ending
        // in smile.png give "ReplacedImagesForEmojissmile.png".
        resourceInfo[1] = type + URLUtil.guessFileName(url, null, null);
        return resourceInfo;
    }

    private void saveUrlModel(String url, String[] resourceInfo, ConcurrentHashMap<String, String> localPathMap) {
        // Updates the existing row for the URL, or creates one. The map gets the path before the
        // row is written, so the map is updated even if the database write throws.
        URLModel urlModel = AppDatabase.getInstance().urlDao().findByUrl(url);
        if (urlModel == null) {
            urlModel = new URLModel(url, resourceInfo[0] + File.separator + resourceInfo[1]);
        } else {
            urlModel.setLocalPath(resourceInfo[0] + File.separator + resourceInfo[1]);
        }
        localPathMap.put(url, urlModel.getLocalPath());
        AppDatabase.getInstance().urlDao().insertOrUpdate(urlModel);
    }
}
