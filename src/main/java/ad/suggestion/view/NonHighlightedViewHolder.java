package ad.suggestion.view;

/**
 * Marks a suggestion row that never shows the first-row highlight band.
 */
public interface NonHighlightedViewHolder {
}
