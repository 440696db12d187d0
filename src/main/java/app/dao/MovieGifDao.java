package app.dao;

/** Room DAO of the movie GIF searches kept on the device (BuggyLocalModel); it declares no queries. */
public interface MovieGifDao {
}
