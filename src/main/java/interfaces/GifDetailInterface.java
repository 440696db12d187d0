package interfaces;

/** What a GIF detail screen reports back to its host; the Xclusive dialog only holds one. */
public interface GifDetailInterface {
}
