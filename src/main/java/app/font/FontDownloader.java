/*
 * Downloads fonts in the background and locates them afterwards. download creates the app's
 * resources/font directory and enqueues a one-time WorkManager job, passing it the font URL and
 * that directory. The other methods take the file name as the last "/"-separated segment of the
 * URL. They then build its path in that directory, check whether the file exists there, or map the
 * name to a bundled asset path.
 */
package app.font;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.worker.FontDownloadWorker;
import com.lorlemex.keyboard.worker.WorkerTags;

import java.io.File;
import java.util.List;

import kotlin.text.StringsKt;

public final class FontDownloader {

    /**
     * Creates resources and then resources/font under the app private directory; mkdirs returns
     * false when a directory already exists and the result is ignored, so repeated calls still
     * return the path.
     */
    private final String ensureFontDir() {
        String resourceDir = AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + "resources";
        File dir = new File(resourceDir);
        dir.mkdirs();
        String fontDir = resourceDir + File.separator + "font";
        File fontDir1 = new File(fontDir);
        fontDir1.mkdirs();
        return fontDir;
    }

    /**
     * The job runs later on WorkManager's schedule, so returning from this method does not mean
     * the font exists yet; isFontDownloaded reports when it does.
     */
    public final void download(String url) {
        try {
            Data data = new Data.Builder()
                    .putString(WorkerTags.fontUrl, url)
                    .putString(WorkerTags.fontUri, ensureFontDir())
                    .build();

            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FontDownloadWorker.class)
                    .setInputData(data).build();
            BobbleApp.getWorkManager().enqueue(request);
        } catch (Exception ex) {
            // Any failure while building or enqueueing the request is printed and swallowed;
            // callers get no signal.
            ex.printStackTrace();
        }
    }

    public final File getFontFile(String url) {
        // Example: "cdn/fonts/boom_happy.ttf" splits into ["cdn", "fonts", "boom_happy.ttf"], so
        // the font name is "boom_happy.ttf" and the file is resources/font/boom_happy.ttf.
        List list = StringsKt.split(url, new String[]{"/"}, false, 0);
        if (list.size() < 0) {
            return null;
        }
        String fontName = (String) list.get(list.size() - 1);
        String dir = AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + "resources"
                + File.separator + "font" + File.separator + fontName;
        return new File(dir);
    }

    public final boolean isFontDownloaded(String url) {
        List list = StringsKt.split(url, new String[]{"/"}, false, 0);
        if (list.size() < 0) {
            return false;
        }
        String fontName = (String) list.get(list.size() - 1);
        String dir = AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + "resources"
                + File.separator + "font" + File.separator + fontName;
        // The file's presence alone counts as downloaded; its size and content are not checked.
        return new File(dir).exists();
    }

    public final String getAssetPath(String url) {
        List list = StringsKt.split(url, new String[]{"/"}, false, 0);
        if (list.size() < 0) {
            return "";
        }
        String fontName = (String) list.get(list.size() - 1);
        // Known names map to font files under the assets fonts folder; any other name returns an
        // empty string.
        if ("bd_cartoon_shout.ttf".equals(fontName)) {
            return "fonts/bd_cartoon_shout.ttf";
        } else if ("boom_happy.ttf".equals(fontName)) {
            return "fonts/boom_happy.ttf";
        } else if ("olivier_demo.ttf".equals(fontName)) {
            return "fonts/olivier_demo.ttf";
        } else if ("flashl.ttf".equals(fontName)) {
            return "fonts/bd_cartoon_shout.ttf";
        } else if ("obelix.ttf".equals(fontName)) {
            return "fonts/obelix.ttf";
        }
        return "";
    }
}
