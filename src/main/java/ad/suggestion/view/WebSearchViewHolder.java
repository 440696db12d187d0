/*
 * Shows a web-search suggestion row in one of three browser layouts and reports clicks and
 * impressions for it. Each constructor pulls the same roles out of its binding: an icon, a
 * centered title, a title, a subtitle and an impression-tracking root. The bind methods then work
 * on every layout alike. bindWebSearch resets impression tracking, picks an icon from the search
 * type and shows the highlighted suggestion text, while bindTypedText redoes only the text.
 * Impressions go through an inner callback that reads onImpression when it fires, so the callback
 * can be set independently of binding.
 */
package ad.suggestion.view;

import com.quadarix.smart_suggestions.R;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.quadarix.bobblesdk.core.utils.ViewUtilKtKt;
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout;
import com.quadarix.smart_suggestions.data.enums.WebSearchTypes;
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItem;

import ads.AdsColors;
import com.quadarix.smart_suggestions.databinding.BrowserSuggestionBinding;
import com.quadarix.smart_suggestions.databinding.BrowserSuggestionBinding2;
import com.quadarix.smart_suggestions.databinding.BrowserV2SuggestionBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import calsaren.SuggestionUtilsKt;

public final class WebSearchViewHolder extends SuggestionViewHolder {

    /**
     * Icon whose drawable is chosen by search type: the default icon in the two older layouts, the
     * search icon in V2.
     */
    private final AppCompatImageView iconView;

    /**
     * Highlight colour read from resources once per holder and passed to highlightCommonWords.
     */
    private final int hintColor;

    /**
     * The only text view made visible when text is bound.
     */
    private final TextView centerTitleView;

    private final TextView subtitleView;

    private final TextView titleView;

    /**
     * Root layout that both reports impressions and receives the row click.
     */
    private final ImpressionConstraintLayout impressionLayout;

    private final Context context;

    /**
     * Called with the adapter position of the clicked row.
     */
    private Function1<Integer, Unit> onItemClickListener;

    private AdsColors suggestionTracker;

    private Function0 onImpression;

    /**
     * Older browser layout: the default icon gets 10 dp padding on every side, and the text views
     * come from tvMainTitleCenter, tvMainTitle and subTitle.
     */
    public WebSearchViewHolder(BrowserSuggestionBinding viewBinding, Function1<Integer, Unit> onItemClickListener, AdsColors suggestionTracker) {
        super(viewBinding);
        Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
        Intrinsics.checkNotNullParameter(onItemClickListener, "onItemClickListener");
        hintColor = viewBinding.getRoot().getContext().getColor(R.color.highlightText);
        ShapeableImageView defaultIconView = viewBinding.defaultIconBrowserUi;
        Intrinsics.checkNotNullExpressionValue(defaultIconView, "defaultIconBrowserUi");
        this.iconView = defaultIconView;
        iconView.setPadding(ViewUtilKtKt.getDp(10), ViewUtilKtKt.getDp(10)
                , ViewUtilKtKt.getDp(10), ViewUtilKtKt.getDp(10));
        this.onItemClickListener = onItemClickListener;
        this.suggestionTracker = suggestionTracker;
        ImpressionConstraintLayout impressionLayout = viewBinding.impressionParentLayout;
        Intrinsics.checkNotNullExpressionValue(impressionLayout, "impressionParentLayout");
        this.impressionLayout = impressionLayout;
        Context context = viewBinding.getRoot().getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        this.context = context;
        TextView centerTitle = viewBinding.tvMainTitleCenter;
        Intrinsics.checkNotNullExpressionValue(centerTitle, "tvMainTitleCenter");
        this.centerTitleView = centerTitle;
        TextView title = viewBinding.tvMainTitle;
        Intrinsics.checkNotNullExpressionValue(title, "tvMainTitle");
        this.titleView = title;
        TextView subtitle = viewBinding.subTitle;
        Intrinsics.checkNotNullExpressionValue(subtitle, "subTitle");
        this.subtitleView = subtitle;
    }

  /**
   * V2 layout: the search icon is used with no padding added, and the text views come from
   * titleCenter, title and subtitle.
   */
  public WebSearchViewHolder(BrowserV2SuggestionBinding viewBinding, Function1<Integer, Unit> onItemClickListener, AdsColors suggestionTracker) {
    super(viewBinding);
    Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
    Intrinsics.checkNotNullParameter(onItemClickListener, "onItemClickListener");
    hintColor = viewBinding.getRoot().getContext().getColor(R.color.highlightText);
    AppCompatImageView searchIcon = viewBinding.searchIcon;
    Intrinsics.checkNotNullExpressionValue(searchIcon, "searchIcon");
    this.iconView = searchIcon;
    this.onItemClickListener = onItemClickListener;
    this.suggestionTracker = suggestionTracker;
    ImpressionConstraintLayout impressionLayout = viewBinding.impressionParentLayout;
    Intrinsics.checkNotNullExpressionValue(impressionLayout, "impressionParentLayout");
    this.impressionLayout = impressionLayout;
    Context context = viewBinding.getRoot().getContext();
    Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
    this.context = context;
    AppCompatTextView centerTitle = viewBinding.titleCenter;
    Intrinsics.checkNotNullExpressionValue(centerTitle, "titleCenter");
    this.centerTitleView = centerTitle;
    AppCompatTextView title = viewBinding.title;
    Intrinsics.checkNotNullExpressionValue(title, "title");
    this.titleView = title;
    AppCompatTextView subtitle = viewBinding.subtitle;
    Intrinsics.checkNotNullExpressionValue(subtitle, "subtitle");
    this.subtitleView = subtitle;
  }

  /**
   * Second older layout, wired like the first, including the 10 dp icon padding on all sides.
   */
  public WebSearchViewHolder(BrowserSuggestionBinding2 viewBinding, Function1<Integer, Unit> onItemClickListener, AdsColors suggestionTracker) {
    super(viewBinding);
    Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
    Intrinsics.checkNotNullParameter(onItemClickListener, "onItemClickListener");
    hintColor = viewBinding.getRoot().getContext().getColor(R.color.highlightText);
    ShapeableImageView defaultIconView = viewBinding.defaultIconBrowserUi;
    Intrinsics.checkNotNullExpressionValue(defaultIconView, "defaultIconBrowserUi");
    this.iconView = defaultIconView;
    iconView.setPadding(ViewUtilKtKt.getDp(10), ViewUtilKtKt.getDp(10)
        , ViewUtilKtKt.getDp(10), ViewUtilKtKt.getDp(10));
    this.onItemClickListener = onItemClickListener;
    this.suggestionTracker = suggestionTracker;
    ImpressionConstraintLayout impressionLayout = viewBinding.impressionParentLayout;
    Intrinsics.checkNotNullExpressionValue(impressionLayout, "impressionParentLayout");
    this.impressionLayout = impressionLayout;
    Context context = viewBinding.getRoot().getContext();
    Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
    this.context = context;
    final TextView centerTitle = viewBinding.tvMainTitleCenter;
    Intrinsics.checkNotNullExpressionValue(centerTitle, "tvMainTitleCenter");
    this.centerTitleView = centerTitle;
    TextView title = viewBinding.tvMainTitle;
    Intrinsics.checkNotNullExpressionValue(title, "tvMainTitle");
    this.titleView = title;
    TextView subtitle = viewBinding.subTitle;
    Intrinsics.checkNotNullExpressionValue(subtitle, "subTitle");
    this.subtitleView = subtitle;
  }

    /**
     * The suggestion's search string goes through highlightCommonWords against text with the hint
     * colour. An empty result falls back to the plain string: if highlighting returned "" for the
     * search string "weather", the row would show "weather".
     */
    private final void bindSuggestionText(final WebSearchItem item, final String text) {
      CharSequence highlightedString = SuggestionUtilsKt.highlightCommonWords(item.getSuggestion().getSearchString(),
              text, this.hintColor);
      centerTitleView.setText(highlightedString.length() == 0 ? item.getSuggestion().getSearchString() : highlightedString);
      centerTitleView.setVisibility(View.VISIBLE);
      // The title and subtitle stay in the layout and keep their space while only the centered
      // title shows.
      titleView.setVisibility(View.INVISIBLE);
      subtitleView.setVisibility(View.INVISIBLE);
    }

    /**
     * Static target of the click lambda; the position is read at click time and is -1 if the row
     * has left the adapter.
     */
    private static final void onRootClick(WebSearchViewHolder wsvh, View view) {
      wsvh.onItemClickListener.invoke(wsvh.getAdapterPosition());
    }

    public final void bindWebSearch(WebSearchItem item, String typedString) {
      Intrinsics.checkNotNullParameter(item, "item");
      Intrinsics.checkNotNullParameter(typedString, "text");
      // Resets before anything else so the layout gets a fresh forwarding impression callback for
      // this item.
      resetImpression();
      WebSearchTypes webSearchTypes = item.getWebSearchType();
      // Recent and trending searches get their own icons; any other type falls through to the
      // generic web-search icon.
      switch (webSearchTypes) {
        case RECENT_WEB_SEARCH:
          iconView.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.recentSearchIcon));
          break;
        case TRENDING_WEB_SEARCH:
          iconView.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.trendingSearchIcon));
          break;
        default:
          iconView.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.webSearchIcon));
          break;
      }
      // Typed text goes through trimPunctuation before highlighting; bindTypedText skips this step
      // and uses its text as given.
      final String trimmedString = SuggestionUtilsKt.trimPunctuation(typedString);
      bindSuggestionText(item, trimmedString);
      // Set on every bind, replacing the previous listener on the same layout.
      impressionLayout.setOnClickListener((view) -> onRootClick(this, view));
    }

    /**
     * Refreshes only the text for new typed input: the icon, the click listener and the impression
     * callback stay as the last bindWebSearch left them.
     */
    public final void bindTypedText(WebSearchItem webSearchItem, String typedText) {
    Intrinsics.checkNotNullParameter(webSearchItem, "webSearchItem");
    Intrinsics.checkNotNullParameter(typedText, "typedText");
    bindSuggestionText(webSearchItem, typedText);
  }

    public final Function0 getOnImpression() {
        return this.onImpression;
    }

    /**
     * Resets the layout and hands it a new callback instance each time; the layout no longer holds
     * the previous instance.
     */
    public final void resetImpression() {
        this.impressionLayout.reset();
        this.impressionLayout.setOnImpression(new WebSearchImpressionCallback());
    }

    public final void setOnImpression(Function0 impressionCallback) {
        this.onImpression = impressionCallback;
    }

    /**
     * Zero-argument function given to the impression layout; it looks up the holder's onImpression
     * on each call rather than capturing it.
     */
    private final class WebSearchImpressionCallback extends Lambda implements Function0 {
        WebSearchImpressionCallback() {
            super(0);
        }

        @Override
        public Object invoke() {
            invokeCallback();
            return Unit.INSTANCE;
        }

        /**
         * A no-op while onImpression is null, so impressions fired before a callback is set are
         * lost.
         */
        public final void invokeCallback() {
            Function0 onImpression = WebSearchViewHolder.this.getOnImpression();
            if (onImpression != null) {
                onImpression.invoke();
            }
        }
    }
}
