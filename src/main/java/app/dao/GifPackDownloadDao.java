/*
 * Declares a lookup that returns the GifPackDownloadModel for an integer pack id.
 */
package app.dao;

import com.lorlemex.keyboard.content.gifs.model.GifPackDownloadModel;

public interface GifPackDownloadDao {
    GifPackDownloadModel findPackById(int packId);
}
