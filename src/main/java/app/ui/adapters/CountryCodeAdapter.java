/*
 * Lists countries in a RecyclerView so the user can pick one. Each row shows the code with a plus
 * sign and the name. Rows whose code occurs in selectedCodes get a check icon and blue text.
 * Tapping a row hands the chosen name and code back to the hosting activity as its result and
 * finishes it. The list, activity and selection text are set only in the constructor.
 */
package app.ui.adapters;

import ai.mint.keyboard.R;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.custom.countrypicker.Country;
import com.lorlemex.keyboard.util.CommonUtils;

import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Country> countries;
    private Activity activity;
    private String selectedCodes;

    public static class CountryViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkIcon;
        public TextView codeText;
        public TextView nameText;

        public CountryViewHolder(View view) {
            super(view);
            this.checkIcon = view.findViewById(R.id.dialogArrowButton);
            this.codeText = view.findViewById(R.id.country_code);
            this.nameText = view.findViewById(R.id.country_name);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows instead of failing.
        if (countries == null) {
            return 0;
        }
        return countries.size();
    }

    public CountryCodeAdapter(Activity activity, List<Country> countries,String selectedCodes) {
        this.countries = countries;
        this.activity = activity;
        this.selectedCodes = selectedCodes;
    }

    public void bindCountry(CountryViewHolder countryViewHolder, int i) {
        countryViewHolder.codeText.setText(String.format("+%s", this.countries.get(i).getCode()));
        countryViewHolder.nameText.setText(this.countries.get(i).getName());

        // This is a substring test on plain text. With selectedCodes "+91", a country with code 9
        // gives "+9", which is contained, so that row is checked too.
        if (selectedCodes.contains(String.format("+%s", this.countries.get(i).getCode()))){
            countryViewHolder.checkIcon.setVisibility(View.VISIBLE);
            countryViewHolder.codeText.setTextColor(activity.getColor(R.color.mint_theme_blue));
            countryViewHolder.nameText.setTextColor(activity.getColor(R.color.mint_theme_blue));
        } else {
            // Every branch sets the icon and both text colors, because a recycled holder keeps
            // whatever an earlier row set. INVISIBLE keeps the icon's space, so the text stays
            // aligned.
            countryViewHolder.checkIcon.setVisibility(View.INVISIBLE);
            if (CommonUtils.isDarkMode(activity)) {
                countryViewHolder.codeText.setTextColor(activity.getColor(R.color.mint_text_color_dark));
                countryViewHolder.nameText.setTextColor(activity.getColor(R.color.white));
            }else{
                countryViewHolder.codeText.setTextColor(activity.getColor(R.color.mint_text_color));
                countryViewHolder.nameText.setTextColor(activity.getColor(R.color.black));
            }
        }

        countryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The position is read from the holder at click time rather than from i, so the
                // click still maps to the row's current country after items move.
                intent.putExtra("country_name", countries.get(countryViewHolder.getAdapterPosition()).getName());
                intent.putExtra("country_code", countries.get(countryViewHolder.getAdapterPosition()).getCode());
                // The country_code extra holds the bare code, without the plus sign shown in the
                // row.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();

            }
        });
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CountryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_country_code_picker, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates CountryViewHolder.
        bindCountry((CountryViewHolder) viewHolder, i);
    }
}
