/*
 * Runs the sticker store screen by swapping one fragment in the sticker container between a search
 * fragment and a store fragment. Both fragments are registered under the same tag, so search() can
 * tell which one is showing. The toolbar has two modes. Tapping the search icon hides the title
 * and back button, shows the edit field and loads the store fragment. onActionUp, the edit field's
 * key-event callback, restores title mode and reloads the search fragment with an empty query.
 * Typing shows the clear button, an empty field in search mode brings back the store fragment, and
 * Enter passes the text to search().
 */
package com.lorlemex.keyboard.content.stickers.activity;

import ai.mint.keyboard.R;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.lorlemex.keyboard.util.AppUtils;
import com.lorlemex.keyboard.util.BroadcastActions;
import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.content.stickers.StickerPackDetailActivity;
import com.lorlemex.keyboard.content.stickers.fragments.StickerSearchFragment;
import com.lorlemex.keyboard.content.stickers.fragments.StickerStoreFragment;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerPack;
import com.lorlemex.keyboard.custom.CustomProgressbar;
import com.lorlemex.keyboard.custom.KeyEventListenerEditText;
import com.lorlemex.keyboard.events.GifAnalytics;
import com.lorlemex.keyboard.analytics.AnalyticsLogger;

import java.lang.ref.WeakReference;
import java.util.List;

public class BobbleStoreActivity extends BaseActivity implements KeyEventListenerEditText.DispatchKeyEventListener {

    private TextView titleView;
    private Button clearTextButton;
    private AppCompatImageButton backButton;
    private AppCompatImageView searchButton;
    private KeyEventListenerEditText searchEditText;
    private CustomProgressbar progressBar;
    /**
     * Checked by the text watcher, which does nothing unless this reference and its referent are
     * both non-null.
     */
    private WeakReference<BobbleStoreActivity> weakActivity;
    private StickerSearchFragment stickerFragment;
    /**
     * Shared by both fragments, so findFragmentByTag in search() returns whichever one was last
     * put in the container.
     */
    private String fragmentTag = "StickerFragment";
    private FragmentManager fragmentManager = getFragmentManager();
    private Intent resultIntent = new Intent();
    private List<StickerPack> stickerPacks;
    /**
     * Read from the "isKeyBoard" extra in onCreate; onResume uses it only to choose the analytics
     * label for the landing event.
     */
    private boolean fromKeyboard = false;
    /**
     * Set in onCreate so the first onTextChanged call is handled as if the text were empty, which
     * hides the clear button; the watcher resets it after that one call.
     */
    private boolean skipNextTextChange = false;

    /**
     * Replaces the container with a search fragment for the given query
     */
    private void showStickerSearchFragment(String query) {
        // Each call builds a new fragment and keeps it in stickerFragment, which search() and
        // onDestroy use; replacing the container drops the previous fragment under the same tag.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        stickerFragment = new StickerSearchFragment();

        Bundle mArgs = new Bundle();
        mArgs.putString(StickerSearchFragment.ARG_QUERY, query);
        stickerFragment.setArguments(mArgs);

        ft.replace(R.id.container_sticker, stickerFragment,
                fragmentTag);
        ft.commit();
    }

    /**
     * Replaces the container with the sticker store fragment
     */
    private void showStickerStoreFragment() {
        // The store fragment is local and not kept in a field, so after this call stickerFragment
        // still points at the last search fragment, which is no longer in the container.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        StickerStoreFragment stickerFragment = new StickerStoreFragment();
        ft.replace(R.id.container_sticker, stickerFragment,
                fragmentTag);
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras default to -1 when absent, so the broadcast below goes out only when the
            // launcher explicitly passed source 0.
            int source = intent.getIntExtra("source", -1);
            int fieldId = intent.getIntExtra("field_id", -1);
            if (source == 0) {
                resultIntent.setAction(BroadcastActions.ACTION_CONTENT_CLOSED);
                resultIntent.putExtra("source", "stickers");
                resultIntent.putExtra("field_id", fieldId);
                sendBroadcast(resultIntent);
            }
        }

        // fragmentManager is cleared only inside this branch, when the search fragment is still
        // attached.
        if (fragmentManager != null && stickerFragment != null && stickerFragment.isAdded()) {
            fragmentManager.beginTransaction().remove(stickerFragment).commit();
            fragmentManager = null;
        }
        // setStickerPacks stores the caller's list itself, so this empties that same list object.
        if (stickerPacks != null) {
            stickerPacks.clear();
        }
        if (searchEditText != null) {
            searchEditText = null;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bobble_store);
        skipNextTextChange = true;
        weakActivity = new WeakReference<>(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromKeyboard = getIntent().getExtras().getBoolean("isKeyBoard", false);
        }

        progressBar = findViewById(R.id.sticker_progress_bar);
        // Shown at start; showProgressBar and hideProgressBar are the public hooks that toggle it
        // afterwards.
        progressBar.setVisibility(View.VISIBLE);

        titleView = findViewById(R.id.toolbar_title);
        titleView.setText(getString(R.string.sticker_store));

        clearTextButton = findViewById(R.id.clearTextButton);
        // Initialize Components
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchButton = findViewById(R.id.store_search);
        searchButton.setVisibility(View.VISIBLE);
        searchEditText = findViewById(R.id.store_edit);
        searchEditText.initEventListener(this);

        // The screen starts in title mode with a search fragment given an empty query.
        showStickerSearchFragment("");

        // Handle SoftKeyboard search button
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down of Enter starts a search and is consumed; the key-up and all
                // other keys return false and reach the field's default handling.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    search(searchEditText.getText().toString());
                    return true;
                }
                return false;
            }
        });

        clearTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
            }
        });

        // Search button opens the search field
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AppUtils.canClick gates repeated taps; when it returns false the tap is ignored.
                if (!AppUtils.canClick()) {
                    return;
                }
                backButton.setVisibility(View.GONE);
                searchEditText.setText("");
                searchEditText.requestFocus();
                titleView.setVisibility(View.GONE);
                searchEditText.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.GONE);

                // The setText call above runs while the field is still hidden, so the watcher does
                // not switch fragments; this line is what loads the store fragment when search
                // mode opens.
                showStickerStoreFragment();
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (weakActivity != null) {
                    if (weakActivity.get() != null) {
                        if (skipNextTextChange) {
                            skipNextTextChange = false;
                            charSequence = "";
                        }
                        // With an empty field the clear button hides, and if the field is in
                        // search mode the store fragment replaces whatever is shown, for example
                        // after the clear button sets the text to empty.
                        if (charSequence.length() == 0) {
                            clearTextButton.setVisibility(View.GONE);
                            if (searchEditText.getVisibility() == View.VISIBLE) {
                                showStickerStoreFragment();
                            }
                        } else {
                            clearTextButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /*
    Hides the soft keyboard
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // hideSoftInputFromWindow needs a window token, taken here from the decor root view; the
        // search fragment's container view is only a fallback when that root is null.
        View view = getWindow().getDecorView().getRootView();
        if (view == null) {
            view = stickerFragment.getContainerView();
            if (view == null) {
                return;
            }
        }

        if (inputManager != null && view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Call Sticker Pack Detail Activity
     *
     * @param pack sticker pack which is to be shown
     */
    public void openStickerPack(StickerPack pack, int isBannerOpen, int bannerPos) {
        // Ignores the call when canClick rejects it. Otherwise it opens the detail screen with the
        // pack, its banner and preview thumbnail URLs and both banner values, then logs the pack
        // id. The pack's banner and preview images are read without null checks, so callers must
        // pass a pack that has both.
        if (!AppUtils.canClick()) {
            return;
        }
        Intent intent = new Intent(BobbleStoreActivity.this, StickerPackDetailActivity.class);
        intent.putExtra(StickerPackDetailActivity.EXTRA_STICKER_PACK, pack);
        intent.putExtra(StickerPackDetailActivity.EXTRA_BANNER_URL, pack.getBanner().getImage().getUrl());
        intent.putExtra(StickerPackDetailActivity.EXTRA_IS_BANNER_OPEN, isBannerOpen);
        intent.putExtra(StickerPackDetailActivity.EXTRA_BANNER_POSITION, bannerPos);
        intent.putExtra(StickerPackDetailActivity.EXTRA_PREVIEW_THUMBNAIL_URL, pack.getPreview().getImage().getThumbnailUrl());
        startActivity(intent);
        GifAnalytics.logStickerPackOpened(pack.getId());

    }

    /**
     * Searches a sticker pack on basis of a query from search bar
     *
     * @param query search string
     */
    public void search(String query) {
        // The tag lookup tells which fragment is current: a search fragment is reused with the new
        // query, while the store fragment is replaced by a new search fragment built with it.
        if (fragmentManager.findFragmentByTag(fragmentTag) instanceof StickerSearchFragment) {
            stickerFragment.search(query);
        }
        if (fragmentManager.findFragmentByTag(fragmentTag) instanceof StickerStoreFragment) {
            showStickerSearchFragment(query);
        }
    }

    public void setStickerPacks(List<StickerPack> stickerPacks) {
        this.stickerPacks = stickerPacks;
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onActionUp() {
        // Called through the edit field's key-event listener; returns the toolbar to title mode,
        // hides the keyboard and reloads the search fragment with an empty query.
        clearTextButton.setVisibility(View.GONE);
        searchEditText.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        hideKeyboard(BobbleStoreActivity.this);
        titleView.setVisibility(View.VISIBLE);
        showStickerSearchFragment("");
        backButton.setVisibility(View.VISIBLE);
    }

    public void setSearchQuery(String query) {
        // setText fires onTextChanged, so a non-empty query also shows the clear button; the
        // cursor is then moved to the end before searching and hiding the keyboard.
        searchEditText.setText(query);
        searchEditText.setSelection(searchEditText.getText().length());
        search(query);
        hideKeyboard(this);
    }

    public List<StickerPack> getStickerPacks() {
        return stickerPacks;
    }

    public void hideSearchButton() {
        searchButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logs one landing event each time the screen resumes; only the third argument differs,
        // "content_sticker" when opened from the keyboard and "sticker_setting" otherwise.
        if (fromKeyboard) {
            AnalyticsLogger.getInstance()
                    .logEvent("setting", "landed_on_sticker_store",
                            "content_sticker", "sticker_store",
                            1, "");
        } else {
            AnalyticsLogger.getInstance()
                    .logEvent("setting", "landed_on_sticker_store",
                            "sticker_setting", "sticker_store",
                            1, "");
        }
    }
}
