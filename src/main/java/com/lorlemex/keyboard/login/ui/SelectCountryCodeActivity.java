/*
 * Shows a list of countries with their dialling codes so the user can pick an area code. On create
 * it reads the optional "selected_country_code" extra. It builds the country list once from a
 * bundled JSON raw resource and sorts it by localized country name, using the activity itself as
 * the Comparator. It then passes the list and the selected code to CountryCodeAdapter. The
 * toolbar's back button simply finishes the activity.
 */
package com.lorlemex.keyboard.login.ui;

import ai.mint.keyboard.R;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.CountryCodeAdapter;

import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.custom.countrypicker.Country;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCountryCodeActivity extends BaseActivity implements Comparator<Country> {


    /**
     * Holds every parsed country, sorted by name; it stays null until loadCountries runs and
     * doubles as its "already loaded" flag.
     */
    private List countries;
    /**
     * A separate list that starts with the same entries as countries; this is the list handed to
     * the adapter.
     */
    private List displayedCountries;

    /**
     * Stays empty when the launching intent carries no "selected_country_code" extra.
     */
    String selectedCountryCode = "";

    private void loadCountries() {

        // Parsing happens at most once per activity instance, because the list is created on the
        // first call.
        if (countries == null) {
            countries = new ArrayList();
            // read the bundled country list from the raw resource
            InputStream inputStream = getResources().openRawResource(R.raw.countries);
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            // A read error is only printed, so parsing continues with whatever text was read
            // before the failure.
            try {
                Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                int n;
                // Copies up to 1024 chars per read until read returns -1 at end of stream.
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                // The stream is closed in finally, so it is released even when reading throws.
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }


            String jsonString = writer.toString();
            // Starts from an empty array, so malformed JSON yields an empty country list instead
            // of an exception.
            JSONArray jsonArray = new JSONArray();
            try {
                jsonArray = new JSONArray(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject returns null for entries that are not objects, and those entries
                // are skipped.
                JSONObject objCountry = jsonArray.optJSONObject(i);
                if (objCountry != null) {
                    Country country = new Country();
                    // optString returns "" when the "tel" or "iso" key is missing, so such a
                    // country gets an empty code or name.
                    country.setCode(objCountry.optString("tel"));
                    country.setName(toCountryName(objCountry.optString("iso")));
                    countries.add(country);
                }
            }
            // Sorts with this class's compare, which orders countries by display name.
            Collections.sort(countries, this);
            displayedCountries = new ArrayList();
            displayedCountries.addAll(countries);
        }
    }


    /**
     * getDisplayCountry() renders the name in the default display locale, so the language part of
     * this Locale does not affect the result; for example, iso "FR" on an English device gives
     * "France", and an unknown code gives "".
     */
    private String toCountryName(String iso) {
        Locale locale = new Locale(Locale.getDefault().getDisplayLanguage(), iso);
        return locale.getDisplayCountry().trim();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        AppCompatImageButton backButton = toolbar.findViewById(R.id.btn_back);

        title.setText(R.string.area_code);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Plain case-sensitive String ordering; a country with an empty name (unknown ISO code) sorts
     * before "Albania".
     */
    @Override
    public int compare(Country lhs, Country rhs) {
        return lhs.getName().compareTo(rhs.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code_picker);

        setupToolbar();

        RecyclerView countryList = findViewById(R.id.recyclerViewCountries);

        // Without the extra, selectedCountryCode keeps its empty default.
        if (getIntent().hasExtra("selected_country_code")) {
            selectedCountryCode = getIntent().getStringExtra("selected_country_code");
        }

        loadCountries();
        countryList.setLayoutManager(new LinearLayoutManager(this));
        countryList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives displayedCountries, not the master list, along with the code to
        // mark as selected.
        CountryCodeAdapter allCountriesAdapter = new CountryCodeAdapter(this, displayedCountries, selectedCountryCode);
        countryList.setAdapter(allCountriesAdapter);
    }

}
