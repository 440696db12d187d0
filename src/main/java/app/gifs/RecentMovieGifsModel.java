package app.gifs;

/** A movie GIF the user sent lately (a row of RecentMovieGifsModel), with its impression and share trackers. */
public class RecentMovieGifsModel {
    public String id;
    public String gifUrl;
    public Integer gifPackId;
    public Integer height;
    public Integer width;
    public String impressionURL;
    public String shareURL;
    public long timestamp;
}
