/*
 * Declares a lookup of the stored URLModel whose url equals the given string.
 */
package app.dao;

import com.lorlemex.keyboard.database.room.model.URLModel;

public interface UrlModelDao {
    URLModel findByUrl(String url);
}
