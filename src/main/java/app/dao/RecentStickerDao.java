package app.dao;

/** Room DAO whose table the database keeps; it declares no queries. */
public interface RecentStickerDao {
}
