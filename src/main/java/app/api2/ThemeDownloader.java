/*
 * Fetches a theme's sound effects, animation effects and content images into app-private folders
 * and writes each downloaded file's local path back onto the Theme. downloadTheme first loads the
 * expected effect count into a counter kept on the Theme. It then resolves the
 * "resources/customTheme/<themeId>" folder and starts one asynchronous download per non-empty
 * effect URL. Content-map entries go to "resources/themeContent/<themeId>" under a second counter
 * on the Theme. Each completion decrements its counter, success fires when a counter reaches zero,
 * and every failed download is forwarded to the callback's failure method. Two recursive delete
 * helpers sit beside this flow.
 */
package app.api2;

import com.androidnetworking.error.ANError;
import com.lorlemex.keyboard.database.room.model.ThemeModel;
import com.lorlemex.keyboard.model.AnimationEffects;
import com.lorlemex.keyboard.model.SoundEffects;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.AppPrefs;

import listeners.ThemeDownloadCallback;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interfaces.DownloadListener;

import java.io.File;
import java.util.Map;

public class ThemeDownloader {

    /**
     * Created lazily by getInstance; the class keeps no other state of its own, since all download
     * progress is stored on the Theme objects.
     */
    private static ThemeDownloader instance;

    /**
     * Private so that instances can only come from getInstance.
     */
    private ThemeDownloader() { }

    /**
     * Builds <appPrivateDir>/resources/<downloadType>/<themeId> one level at a time, creating each
     * missing level. Returns the absolute path, or null if any mkdirs fails or an exception is
     * thrown. Example: downloadType "customTheme" with theme id 7 yields
     * ".../resources/customTheme/7".
     */
    private String getResourceDirectory(final Theme theme, final String downloadType) {
        final String PARENT_DIR = "resources";
        try {
            File parentDir = new File(AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + PARENT_DIR);
            // The exists check comes first because mkdirs returns false for a folder that is
            // already there, which would otherwise read as a failure.
            if (!parentDir.exists() && !parentDir.mkdirs()) {
                return null;
            }
            File typeDir = new File(AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + PARENT_DIR + File.separator + downloadType);
            if (!typeDir.exists() && !typeDir.mkdirs()) {
                return null;
            }
            File directory = new File(AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + PARENT_DIR + File.separator + downloadType + File.separator + theme.getThemeId());
            // An existing theme folder is reused as it is; only a new folder needs mkdirs to
            // succeed.
            if(!directory.exists()) {
                if (directory.mkdirs()) {
                    return directory.getAbsolutePath();
                }
                return null;
            }

            return directory.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the same instance on every call after the first.
     */
    public static ThemeDownloader getInstance() {
        if(instance == null) {
            instance = new ThemeDownloader();
        }
        return instance;
    }

    /**
     * Counts a non-null stored background image plus each sound and animation effect with a
     * non-empty URL, matching the entries the download loops start.
     */
    private int countDownloadables(final Theme theme) {
        int counter = 0;
        String storedBackgroundImage = theme.getStoredThemeBackgroundImage();
        // Only null is skipped, so an empty string still counts. This matches the null check in
        // downloadTheme that later counts this entry off.
        if(storedBackgroundImage != null) {
            counter++;
        }

        SoundEffects[] soundEffects = theme.getSoundEffects();
        // A null or empty array adds nothing; each element's URL is then checked on its own.
        if(soundEffects != null && soundEffects.length > 0) {
            for (SoundEffects soundEffect : soundEffects) {
                String url = soundEffect.getUrl();
                if(url != null && !url.isEmpty()) {
                    counter++;
                }
            }
        }

        AnimationEffects[] animationEffects = theme.getAnimationEffects();
        if(animationEffects != null && animationEffects.length > 0) {
            for (AnimationEffects animationEffect : animationEffects) {
                String url = animationEffect.getUrl();
                if (url != null && !url.isEmpty()) {
                    counter++;
                }
            }
        }

        return counter;
    }

    /**
     * Keys are cast to String names and values to String URLs, so other types throw
     * ClassCastException. Each non-empty URL starts a download saved under the file name taken
     * from the URL. On completion, the key chooses which Theme field receives the local path.
     */
    private void downloadThemeContent(final Theme theme, Map contentMap, String directory, final ThemeDownloadCallback callback) {
        ThemeModel.fromTheme(theme);
        for (final Object o : contentMap.keySet()) {
            final String key = (String) o;
            final String url = (String) contentMap.get(key);
            // Entries with a null or empty URL start no download and never reach
            // countContentDownloaded.
            if (url == null || url.isEmpty()) {
                continue;
            }
            final String fileName = fileNameFromUrl(url);
            // Every request from this class carries the same tag, which the networking library
            // uses to address requests as a group.
            AndroidNetworking.download(url, directory, fileName)
                    .setTag("ThemeDownloader")
                    .build().startDownload(new DownloadListener() {
                        /**
                         * Called when download is completed
                         */
                        @Override
                        public void onDownloadComplete() {
                            if (key == null || url == null) {
                                return;
                            }
                            // Keys are matched ignoring case. A key that matches none of these
                            // names stores no path but still counts as completed below.
                            if (key.equalsIgnoreCase("moreSettingsIconImageURL")) {
                                theme.moreSettingsIconImageUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("voiceInputIconImageURL")) {
                                theme.voiceInputIconUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("clipboardIconImageURL")) {
                                theme.clipboardIconImageUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("fontsIconImageURL")) {
                                theme.fontsIconUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("searchIconImageURL")) {
                                theme.searchIconUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("settingsIconImageURL")) {
                                theme.settingsIconUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("themesIconImageURL")) {
                                theme.themesIconUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("stickersIconImageURL")) {
                                theme.stickersIconUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("settingsSelectedIconImageURL")) {
                                theme.settingsSelectedIconImageUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("fontsSelectedIconImageURL")) {
                                theme.fontSelectedIconUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("clipboardSelectedIconImageURL")) {
                                theme.clipboardSelectedIconImageUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("languagesIconImageURL")) {
                                theme.languagesIconUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("contentIconImageURL")) {
                                theme.contentIconImageUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("keyBackgroundImageURL")) {
                                theme.keyBackgroundImageUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("languagesGlobeIconImageURL")) {
                                theme.languagesGlobeIconImageUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("spaceKeyBackgroundImageURL")) {
                                theme.spaceBarBackgroundImageUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("enterKeyBackgroundImageURL")) {
                                theme.enterKeyBackgroundImageUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("enterKeyIconImageURL")) {
                                theme.enterKeyIconImageUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("enterKeyOkIconImageURL")) {
                                theme.enterKeyOkIconImageUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("enterKeySearchIconImageURL")) {
                                theme.enterKeySearchIconImageUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("enterKeySendIconImageURL")) {
                                theme.enterKeySendIconImageUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("shiftKeyBackgroundImageURL")) {
                                theme.shiftKeyBackgroundImageUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("shiftKeyCapsIconImageURL")) {
                                theme.shiftKeyCapsIconImageUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("shiftKeyCapsPermanentIconImageURL")) {
                                theme.shiftKeyCapsPermanentIconImageUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("shiftKeyIconImageURL")) {
                                theme.shiftKeyIconImageUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("backspaceKeyBackgroundImageURL")) {
                                theme.backspaceKeyBackgroundImageUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("backspaceKeyIconImageURL")) {
                                theme.backspaceKeyIconImageUri = directory + File.separator + fileName;
                            } else if (key.equalsIgnoreCase("functionalKeyBackgroundImageURL")) {
                                theme.functionalKeyBackgroundImageUri = directory + File.separator + fileName;
                            }
                            // Runs after the path is written, so a callback that fires here sees
                            // the updated field.
                            countContentDownloaded(theme, callback);
                        }

                        /**
                         * Called when error in download
                         */
                        @Override
                        public void onError(ANError anError) {
                            reportError(theme, anError, callback);
                        }
                    });
        }
    }

    /**
     * index follows each element's position, skipped ones included, so effectIndex names the right
     * array slot. Example: URLs [null, "a/b.mp3"] advance index to 1 on the skip, and the second
     * download captures effectIndex 1.
     */
    private void downloadSoundEffects(final Theme theme, final String directory, final SoundEffects[] soundEffectsArray, final ThemeDownloadCallback callback) {
        int index = 0;
        for (final SoundEffects effect : soundEffectsArray) {
            final String url = effect.getUrl();
            if (url == null || url.isEmpty()) {
                index++;
                continue;
            }
            final String fileName = fileNameFromUrl(url);
            // Copied into a final local because the anonymous listener can only capture
            // effectively final variables, while index keeps changing.
            final int effectIndex = index;
            AndroidNetworking.download(url, directory, fileName)
                    .setTag("ThemeDownloader")
                    .build().startDownload(new DownloadListener() {
                        /**
                         * Called when download is completed
                         */
                        @Override
                        public void onDownloadComplete() {
                            if(effect == null || soundEffectsArray == null) {
                                return;
                            }
                            // Sets the local path on the effect, writes it back to its slot, and
                            // re-sets the whole array on the theme before counting the completion.
                            effect.setLocalPath(directory + File.separator + fileName);
                            soundEffectsArray[effectIndex] = effect;
                            theme.setSoundEffects(soundEffectsArray);
                            countResourceDownloaded(theme, callback);
                        }

                        /**
                         * Called when error in download
                         */
                        @Override
                        public void onError(ANError anError) {
                            reportError(theme, anError, callback);
                        }
                    });
            // Advances for started downloads as well as skipped ones, keeping positions aligned.
            index++;
        }
    }

    /**
     * Same flow as the sound effects, with an index kept in step with array positions, completions
     * writing the local path into the effect's slot, and the resource counter decremented.
     */
    private void downloadAnimationEffects(final Theme theme, final String directory, final AnimationEffects[] effectsArray, final ThemeDownloadCallback callback) {
        int index = 0;
        for (final AnimationEffects effect : effectsArray) {
            final String url = effect.getUrl();

            if(url == null || url.isEmpty()) {
                index++;
                continue;
            }

            final String fileName = fileNameFromUrl(url);

            final int effectIndex = index;
            // Animation files share the folder resolved for sound effects when one was created
            // earlier in downloadTheme.
            AndroidNetworking.download(url, directory, fileName)
                    .setTag("ThemeDownloader")
                    .build().startDownload(new DownloadListener() {
                        /**
                         * Called when download is completed
                         */
                        @Override
                        public void onDownloadComplete() {
                            if(effect == null || effectsArray == null) {
                                return;
                            }
                            effect.setLocalPath(directory + File.separator + fileName);
                            effectsArray[effectIndex] = effect;
                            theme.setAnimationEffects(effectsArray);
                            countResourceDownloaded(theme, callback);
                        }

                        /**
                         * Called when error in download
                         */
                        @Override
                        public void onError(ANError anError) {
                            reportError(theme, anError, callback);
                        }
                    });
            index++;
        }
    }

    /**
     * Decrements the theme's resource counter. Success fires when it reaches 0. For example,
     * with 3 counted downloadables it goes 3→2→1→0, so onThemeDownloaded fires on the third
     * completion.
     */
    private void countResourceDownloaded(final Theme theme, final ThemeDownloadCallback callback) {
        // Read, decrement and write-back on the Theme; every completion from either effect loop
        // runs through here.
        int numberOfResourcesToDownload = theme.getNumberOfResourcesToDownload();
        numberOfResourcesToDownload--;
        theme.setNumberOfResourcesToDownload(numberOfResourcesToDownload);
        // Only the step that reaches exactly zero fires success; any later decrement goes negative
        // and stays silent.
        if(theme.getNumberOfResourcesToDownload() == 0) {
            callback.onThemeDownloaded(theme);
        }
    }

    /**
     * Same as the resource counter, but starts from contentMap.size(). With 4 entries it fires on
     * the fourth completion.
     */
    private void countContentDownloaded(final Theme theme, final ThemeDownloadCallback callback) {
        int numberOfContentsToDownload = theme.getNumberOfContentsToDownload();
        numberOfContentsToDownload--;
        theme.setNumberOfContentsToDownload(numberOfContentsToDownload);
        // Content completions use their own counter, so they never bring the resource counter
        // closer to zero.
        if(theme.getNumberOfContentsToDownload() == 0) {
            callback.onThemeDownloaded(theme);
        }
    }

    /**
     * Called once per failed download, so several failures give several calls; the counters are
     * left unchanged.
     */
    private void reportError(final Theme theme, final ANError anError, final ThemeDownloadCallback callback) {
        callback.onThemeDownloadFailed(theme, anError);
    }

    private String fileNameFromUrl(final String url) {
        // Takes the text after the last '/'. With no slash, lastIndexOf gives -1, so the whole
        // string is kept. Example: "a/b/key.png?v" gives "key.png?v", keeping the query part.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Depth-first, so children are removed before their parent; File.delete only removes empty
     * folders.
     */
    public void deleteRecursively(final File directory) {
        if (directory != null && directory.isDirectory()) {
            for (File child : directory.listFiles()) {
                deleteRecursively(child);
            }
        }
        directory.delete();
    }

    /**
     * Entry point. It counts effect downloads, counts off the stored background image, starts the
     * sound and then the animation downloads, and finally the content downloads. All downloads are
     * asynchronous, so completions may interleave in any order.
     */
    public void downloadTheme(final Theme theme, final Map contentMap, final ThemeDownloadCallback callback) {
        int downloadablesCount = countDownloadables(theme);
        // With nothing counted, success fires at once and the method returns, so the content map
        // is not processed in that case.
        if (downloadablesCount == 0) {
            callback.onThemeDownloaded(theme);
            return;
        }
        // Set before any download starts, so no completion can decrement a counter that was never
        // set.
        theme.setNumberOfResourcesToDownload(downloadablesCount);
        // Nothing in this class downloads the stored background image, so it is counted off here.
        if (theme.getStoredThemeBackgroundImage() != null) {
            countResourceDownloaded(theme, callback);
        }
        // The empty string means no folder has been resolved yet; the animation block tests
        // isEmpty so it can reuse the sound folder.
        String resourcesDirectory = "";

        SoundEffects[] soundEffects = theme.getSoundEffects();
        AnimationEffects[] animationEffects = theme.getAnimationEffects();

        if (soundEffects != null && soundEffects.length > 0) {
            resourcesDirectory = getResourceDirectory(theme, "customTheme");
            if (resourcesDirectory == null) {
                // A folder failure stops the method here, so no later downloads start; sound
                // downloads already begun keep running.
                callback.onThemeDownloadFailed(theme, new ANError("Failed to create directory"));
                return;
            }
            downloadSoundEffects(theme, resourcesDirectory, soundEffects, callback);
        }

        if (animationEffects != null && animationEffects.length > 0) {
            // Both effect types resolve the same "customTheme" path, so it is only built once when
            // sounds came first.
            if (resourcesDirectory.isEmpty()) {
                resourcesDirectory = getResourceDirectory(theme, "customTheme");
                if (resourcesDirectory == null) {
                    callback.onThemeDownloadFailed(theme, new ANError("Failed to create directory"));
                    return;
                }
            }
            downloadAnimationEffects(theme, resourcesDirectory, animationEffects, callback);
        }

        if (contentMap != null) {
            // The counter starts from the map's full size before any content download begins.
            theme.setNumberOfContentsToDownload(contentMap.size());
            downloadThemeContent(theme, contentMap, getResourceDirectory(theme, "themeContent"), callback);
        }
    }

    /** Deletes the file, or the folder with everything in it. */
    public void deleteFile(File file) {
        // File.listFiles returns null for a plain file, so the loop is skipped and the file is
        // deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
