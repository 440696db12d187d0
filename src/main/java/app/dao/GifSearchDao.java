package app.dao;

import com.lorlemex.keyboard.content.gifMovies.data.models.GifMovie;

import java.util.List;

/**
 * Room DAO of the texts searched in the content panels (ContentSearchedModel), each with the panel
 * type it was searched from.
 */
public interface GifSearchDao {
    long insert(GifMovie search);

    List<GifMovie> getRecentSearches(String type);

    List<GifMovie> getContentSearchByType(String type);

    int deleteExpiredSearches(long now, long expiryMillis);
}
