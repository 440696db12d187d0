/*
 * Read access to stored emoji suggestion rows by their emoji string.
 */
package emoji.suggestions;

import java.util.List;

public interface EmojiSuggestionsDao {

    public List<EmojiSuggestionsModel> findByEmojis(String emojis);

}
