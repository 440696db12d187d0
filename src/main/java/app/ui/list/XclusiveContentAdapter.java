/*
 * Shows content cards for a JSON array, one card per element. For each row, bindContent turns the
 * JSON object into an XclusiveContentModel with Gson, loads its banner GIF with Glide, and sets a
 * two-part styled text built by buildSpannedText. Card colours are chosen once per holder, when it
 * is created, by checking dark mode. Exceptions during binding or text building are printed and
 * swallowed.
 */
package app.ui.list;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lorlemex.keyboard.model.XclusiveContentModel;
import com.lorlemex.keyboard.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class XclusiveContentAdapter extends RecyclerView.Adapter {

    private Context context;
    private JSONArray items;

    public XclusiveContentAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        items = jsonArray;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.xclusive_content_view, parent, false);
        return new ContentViewHolder(view);
    }

    /**
     * Returns text at 16dp followed by text2 in bold, with a newline between them when text
     * contains "Access"; on any exception it returns "". Example: "Get " and "Premium" give "Get
     * Premium" on one line, with only "Premium" bold.
     */
    private CharSequence buildSpannedText(String text, String text2) {
        CharSequence result = "";
        try {
            SpannableString sizedText = new SpannableString(text);
            sizedText.setSpan(new AbsoluteSizeSpan(16, true), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            SpannableString boldStr = new SpannableString(text2);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            boldStr.setSpan(boldSpan, 0, text2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            if (text.contains("Access"))
                result = TextUtils.concat(sizedText, "\n", boldStr);
            else
                result = TextUtils.concat(sizedText, boldStr);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void bindContent(ContentViewHolder holder, int position) {
        try {
            // Skips binding when the position is past the end of the array.
            if ( items.length() > position ) {

                JSONObject json = items.getJSONObject(position);
                // A new Gson instance is created on every bind, and the JSONObject is serialized
                // back to a string so that Gson can parse it into the model.
                Gson gson =  new Gson();
                XclusiveContentModel content = gson.fromJson(json.toString(), XclusiveContentModel.class);

                String comingSoonText = content.getRegularText();
                String comingContent =  content.getHighlightedText();


                // Loads the banner only when a URL is present; DiskCacheStrategy.DATA keeps the
                // original downloaded data in Glide's disk cache rather than transformed results.
                if (content.getBannerGifUrl() != null) {
                    Glide.with(context)
                            .asGif()
                            .load(content.getBannerGifUrl())
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(holder.imageView);
                }

                // Text is set only when both parts are non-null; the added space separates the two
                // parts when they share a line.
                if (content.getRegularText() != null && content.getHighlightedText() != null) {
                    CharSequence cs = buildSpannedText(comingSoonText + " ", comingContent);
                    holder.textView.setText(cs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates ContentViewHolder, so this cast always matches.
        bindContent((ContentViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // The row count equals the JSON array length.
        return items.length();
    }

    /**
     * Declared as an inner, non-static class so that it can read the adapter's context for the
     * dark-mode and colour lookups.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView textView;
        private CardView cardView;
        private RelativeLayout layout;

        public ContentViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.content_suggestion_image);
            textView = view.findViewById(R.id.contentText);
            cardView = view.findViewById(R.id.xclusive_content_parent);
            layout = view.findViewById(R.id.nameContentLayout);

            if (CommonUtils.isDarkMode(context)) {
                cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.dark_card_color));
                imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_card_color));
                layout.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_card_color));
                // -1 is the ARGB int for opaque white.
                textView.setTextColor(-1);
            } else {
                cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.light_gray));
                imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                layout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                // -16777216 is the ARGB int for opaque black.
                textView.setTextColor(-16777216);
            }
        }
    }
}
