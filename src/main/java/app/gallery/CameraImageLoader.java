/*
 * Lists the device's camera-roll photos, newest first, as gallery models through a lazily created
 * singleton. loadCameraImages returns an Observable that runs the MediaStore query only when it is
 * subscribed. It skips images whose id is in the theme preferences' id list, keeps rows whose
 * bucket is named camera in any letter case, and stops once the requested count is reached.
 */
package app.gallery;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lorlemex.keyboard.preferences.ThemePrefs;
import com.lorlemex.keyboard.themes.data.local.model.GalleryImageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

public class CameraImageLoader {

    private static CameraImageLoader instance;

    /**
     * The method is synchronized and also locks the class inside, so both use the same monitor and
     * only one instance is ever created.
     */
    public static synchronized CameraImageLoader getInstance() {
        CameraImageLoader cameraImageLoader;
        synchronized (CameraImageLoader.class) {
            if (instance == null) {
                instance = new CameraImageLoader();
            }
            cameraImageLoader = instance;
        }
        return cameraImageLoader;
    }

    public Observable<List<GalleryImageModel>> loadCameraImages(final Context context, final int imagesCount) {
        // fromCallable defers the query until subscription and runs it on whatever scheduler the
        // subscriber picks.
        return Observable.fromCallable(new Callable<List<GalleryImageModel>>() {
            @Override
            public List<GalleryImageModel> call() {
                List<GalleryImageModel> images = new ArrayList<>();
                String[] projection = {"_id", "_data", "bucket_display_name", "datetaken", "mime_type"};
                // Rows come sorted by date taken, newest first, so the cap keeps the most recent
                // photos. The datetaken and mime_type columns are only projected, not read.
                Cursor query = context.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "datetaken DESC");
                // A null cursor skips the loop and yields an empty list.
                if (query != null) {
                    List<String> themeIdList = ThemePrefs.getInstance().getThemeIdList();
                    while (query.moveToNext()) {
                        String imageId = query.getString(query.getColumnIndex("_id"));
                        // A row with a null id passes this filter and is still considered.
                        if (imageId == null || !themeIdList.contains(imageId)) {
                            String imageUri = query.getString(query.getColumnIndex("_data"));
                            String bucketName = query.getString(query.getColumnIndex("bucket_display_name"));
                            if (bucketName != null && bucketName.equalsIgnoreCase("camera")) {
                                GalleryImageModel galleryImageModel = new GalleryImageModel();
                                galleryImageModel.imageId = imageId;
                                galleryImageModel.imageUri = imageUri;
                                images.add(galleryImageModel);
                                // The cap is checked only right after an add. With imagesCount 3,
                                // the loop ends after the third camera image. With 0 or a negative
                                // count, it never matches, so every camera image is returned.
                                if (images.size() == imagesCount) {
                                    break;
                                }
                            }
                        }
                    }
                    query.close();
                }
                return images;
            }
        });
    }
}
