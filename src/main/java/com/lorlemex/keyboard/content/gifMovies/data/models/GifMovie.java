/*
 * A title-and-URL record; the constructor stamps the current epoch milliseconds into timestamp and
 * leaves id null.
 */
package com.lorlemex.keyboard.content.gifMovies.data.models;

public class GifMovie {
    public Long id;
    public String title;
    public String url;
    public long timestamp;

    public GifMovie(String title, String url) {
        this.title = title;
        this.url = url;
        this.timestamp = System.currentTimeMillis();
    }

    public String getTitle() {
        return title;
    }
}
