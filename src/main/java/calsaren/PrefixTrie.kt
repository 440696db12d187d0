package calsaren

/** Data structure to store small datasets with the ability to return entries by given prefix */
class PrefixTrie<T> {
  /**
   * Keys are lowercased before insertion, so the caller's original spelling is kept here and
   * returned in results.
   */
  private class DynamicMatchedData<T>(val originalWord: String, val item: T) {}
  /**
   * exact is true only for words whose lowercased form equals the lowercased prefix.
   */
  class SearchResult<T>(val word: String, val data: T, val isExact: Boolean) {}

  /**
   * Left and right hold other characters at the same position, while middle continues the word. A
   * word may end at any node, not only a leaf.
   */
  private class TrieNode<T>(
    val character: Char,
    var left: TrieNode<T>? = null,
    var middle: TrieNode<T>? = null,
    var right: TrieNode<T>? = null,
    val data: MutableList<DynamicMatchedData<T>> = mutableListOf()
  ) {
    /**
     * @return true if this leaf contains data about this word (ie. it represents the end of the
     * word)
     */
    fun hasData(): Boolean = data.isNotEmpty()
  }

  /** Initially the trie is empty (root is null) */
  private var root: TrieNode<T>? = null

  /**
   * Extracts all leaf data from a given node and sub-nodes recursively.
   * @param subNode the node to look at for leaf nodes
   * @param word the word that leads us to this node (not including this node). As the trie grows
   * taller the length of the word increases.
   * @param results the results that gets appended to. If you call this from the top of the trie
   * make sure this list is empty.
   */
  private fun collectWords(
    subNode: TrieNode<T>?,
    word: StringBuilder,
    results: MutableList<SearchResult<T>>
  ) {
    if (subNode == null) return // out of range means we dont need to check any nodes
    if (subNode.hasData()) { // leaf nodes contain data and represent the end of a word
      // Adding "Cat" and "cat" ends at the same node, so both entries come back from here.
      subNode.data.forEach { dt ->
        results.add(
          SearchResult(dt.originalWord, dt.item, false)
        )
      }
    }
    collectWords(subNode.left, word, results)
    val word1 = StringBuilder(word).append(subNode.character)
    collectWords(subNode.middle, word1, results)
    collectWords(subNode.right, word, results)
  }

  /**
   * Recursive function adds a new node by comparing characters.
   * @param node the root node to start with
   * @param chars the array of characters that make up the string
   * @param index the current position in the array we are looking at relative to our string. This
   * index gets incremented for each successive call.
   */
  private fun insert(
    node: TrieNode<T>?,
    chars: CharArray,
    index: Int,
    item: T,
    word: String
  ): TrieNode<T> {
    // create the node if it does not exist
    val newNode = node ?: TrieNode(chars[index])

    // recursive calls to the left right or middle based on alphabetical order using the indices
    if (chars[index] < newNode.character) {
      // Left and right siblings compete for the same character position, so the index does not
      // advance here. Only the middle link moves to the next character.
      newNode.left = insert(newNode.left, chars, index, item, word)
    } else if (chars[index] > newNode.character) {
      newNode.right = insert(newNode.right, chars, index, item, word)
    } else if (index < chars.size - 1) {
      // continue with the next character if we are not at the end of the index
      newNode.middle = insert(newNode.middle, chars, index + 1, item, word)
    } else {
      // if we get here then we have reached the end of the indices and we assume this is the end of
      // the word adding the item data
      newNode.data.add(DynamicMatchedData(word, item))
    }

    // The node is returned so the caller stores it back into the parent link, which is how a null
    // link receives its newly created node.
    return newNode
  }

  /**
   * Iterative search for the node that ends a given string.
   * @return the trie node if one can be found, null if not
   */
  private fun findNode(node: TrieNode<T>?, chars: CharArray, index: Int): TrieNode<T>? {
    var currentNode: TrieNode<T>? = node
    var currentIndex = index
    // An empty prefix never enters the loop and yields null, so complete returns an empty list.
    while (currentNode != null && currentIndex < chars.size) {
      // continue search down tree based on comparison
      currentNode =
        if (chars[currentIndex] < currentNode.character) {
          currentNode.left
        } else if (chars[currentIndex] > currentNode.character) {
          currentNode.right
        } else if (currentIndex == chars.size - 1) {
          // this is the end of the indices and therefore should be the end of the word
          return currentNode
        } else {
          // go to the middle
          currentIndex++
          currentNode.middle
        }
    }

    return null
  }

  /**
   * Allows you to add a new word and have a custom data associated with that word. Doesn't have to
   * be unique.
   */
  fun add(word: String, item: T) {
    // an empty word has no characters to store and could never be completed, so it is skipped
    if (word.isEmpty()) return
    // adds the indices to the root node using recursion by calling another insert function and
    // setting the return value
    root =
      insert(node = root, chars = word.lowercase().toCharArray(), index = 0, item = item, word = word)
  }

  /**
   * Completes a given prefix and returns a list of search results. If there is no
   * matching data it returns an empty list.
   */
  fun complete(prefix: String): MutableList<SearchResult<T>> {
    val results = mutableListOf<SearchResult<T>>()// used to store the data
    // if a subnode's not null and has children we should check the completions for data below
    // currentNode will represent the node we stopped at (should be the last element of the input
    // word)
    findNode(node = root, chars = prefix.lowercase().toCharArray(), index = 0)?.let { currentNode ->
      if (currentNode.hasData()) {
        // add local data to end of results
        currentNode.data.forEach { dt ->
          results.add(
            SearchResult(dt.originalWord, dt.item, true)
          )
        }
      }

      // The node's own words were already added as exact. Only its middle subtree extends the
      // prefix, because its left and right siblings differ at the last character.
      collectWords(
        subNode = currentNode.middle,
        word = StringBuilder(prefix),
        results = results
      )
    }
    return results
  }
}
