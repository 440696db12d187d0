package app.dao;

/** Room DAO of the downloaded sticker packs table; it declares no queries. */
public interface StickerPackDao {
}
