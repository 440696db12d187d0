package app.gifs;

/** A GIF the user sent lately (a row of RecentGifsModel). */
public class RecentGifsModel {
    public Integer id;
    public String gifUrl;
    public String gifWebp;
    public Integer gifPackId;
    public Integer height;
    public Integer width;
    public long timestamp;
}
