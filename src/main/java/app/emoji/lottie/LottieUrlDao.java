/*
 * Data access contract: read every stored emoji-to-Lottie-URL row, or insert one.
 */
package app.emoji.lottie;

import java.util.List;

public interface LottieUrlDao {
    List getAll();

    void insert(LottieUrlsModel lottieUrlsModel);

}
