/*
 * Runs the GIF store screen: a toolbar that switches between a title with back button and a search
 * field, above one container that holds either a search-results fragment or a category fragment
 * under a single shared tag. Tapping the search icon shows the field and the categories, and Enter
 * or setSearchText sends the query through search(), which either forwards it to the live search
 * fragment or swaps the categories for a new search fragment seeded with that query. onActionUp,
 * called back by the field, restores the title bar and an empty search. Hosted fragments can use
 * the pack list and progress-bar methods, and a launch with source 0 gets a store-closed broadcast
 * when the screen is destroyed.
 */
package com.lorlemex.keyboard.content.gifs;

import ai.mint.keyboard.R;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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

import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.analytics.GifAnalytics;
import com.lorlemex.keyboard.content.gifs.fragments.GifCategoryFragment;
import com.lorlemex.keyboard.content.gifs.fragments.GifSearchFragment;
import com.lorlemex.keyboard.content.gifs.model.gifPackModel.GifPack;
import com.lorlemex.keyboard.custom.CustomProgressbar;
import com.lorlemex.keyboard.custom.KeyEventListenerEditText;
import com.lorlemex.keyboard.managers.AnalyticsLogger;
import com.lorlemex.keyboard.utils.AppUtils;
import com.lorlemex.keyboard.utils.BroadcastActions;

import java.lang.ref.WeakReference;
import java.util.List;

public class MintGifStoreActivity extends BaseActivity implements KeyEventListenerEditText.DispatchKeyEventListener {
    /**
     * Both fragment types are committed under this one tag, so search() can tell which kind fills
     * the container by looking the tag up.
     */
    private String fragmentTag = "GifFragment";
    /**
     * Set to null in onDestroy, but only when the search fragment was still attached and got
     * removed.
     */
    private FragmentManager fragmentManager = getFragmentManager();
    /**
     * The most recently created search fragment. It is replaced on every showSearchFragment call
     * and is kept even while the category fragment is showing.
     */
    private GifSearchFragment gifFragment;
    private CustomProgressbar progressBar;
    private TextView titleView;
    private KeyEventListenerEditText searchEdit;
    private AppCompatImageView searchIcon;
    private Button clearButton;
    /**
     * Stored by setGifPacks and cleared in place in onDestroy, so the list object that was passed
     * in is emptied too.
     */
    private List<GifPack> gifPacks;
    /**
     * The text watcher checks this before doing anything, so once the reference is cleared it does
     * nothing.
     */
    private WeakReference<MintGifStoreActivity> selfRef;
    /**
     * Reused as the store-closed broadcast in onDestroy.
     */
    private Intent resultIntent = new Intent();
    private AppCompatImageButton backButton;
    /**
     * True from onCreate until the first text change, which is then read as empty text.
     */
    private boolean clearTextPending = false;
    /**
     * Kept so onResume can pick the analytics label from the launch source.
     */
    Intent launchIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bobble_store);
        clearTextPending = true;
        selfRef = new WeakReference<>(this);
        progressBar = (CustomProgressbar) findViewById(R.id.sticker_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(getString(R.string.gif_store));
        clearButton = (Button) findViewById(R.id.clearTextButton);
        backButton = (AppCompatImageButton) findViewById(R.id.btn_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchIcon = (AppCompatImageView) findViewById(R.id.store_search);
        searchIcon.setVisibility(View.VISIBLE);
        searchEdit = (KeyEventListenerEditText) findViewById(R.id.store_edit);
        // Registers this activity as the field's key-event listener, which is how onActionUp gets
        // called.
        searchEdit.initEventListener(this);
        // The container starts out with an empty-query search fragment, before any listener is
        // attached to the field.
        showSearchFragment("");

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Only the key-down of Enter searches and is consumed. The matching key-up and
                    // every other key fall through to return false.
                    search(searchEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty text makes the watcher hide this button and, while the field is
                // visible, show the categories again.
                searchEdit.setText("");
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps that AppUtils.isClickAllowed rejects, so rapid repeat taps don't
                // rerun the steps below.
                if (!AppUtils.isClickAllowed()) return;
                backButton.setVisibility(View.GONE);
                // If the field is still hidden when its text changes, the watcher skips the
                // fragment swap, so the categories are shown explicitly at the end.
                searchEdit.setText("");
                searchEdit.requestFocus();
                titleView.setVisibility(View.GONE);
                searchEdit.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.GONE);
                showCategoryFragment();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stops the watcher once the weak self reference no longer resolves.
                if (selfRef == null || selfRef.get() == null) return;
                // The first text change after creation is treated as an empty query
                if (clearTextPending) {
                    clearTextPending = false;
                    s = "";
                }
                // An empty query changes fragments only while the field is visible, so text
                // changes made while the title bar is showing leave the container alone.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                    if (searchEdit.getVisibility() == View.VISIBLE) {
                        showCategoryFragment();
                    }
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        launchIntent = getIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras default to -1. Only source 0 sends the broadcast: for example, source 0
            // with field_id 7 broadcasts source "gifs" and field_id 7.
            int source = intent.getIntExtra("source", -1);
            int fieldId = intent.getIntExtra("field_id", -1);
            if (source == 0) {
                resultIntent.setAction(BroadcastActions.ACTION_STORE_CLOSED);
                resultIntent.putExtra("source", "gifs");
                resultIntent.putExtra("field_id", fieldId);
                sendBroadcast(resultIntent);
            }
        }
        // The search fragment is removed only if it is still attached.
        if (fragmentManager != null && gifFragment != null && gifFragment.isAdded()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(gifFragment).commit();
            fragmentManager = null;
        }
        if (gifPacks != null) {
            gifPacks.clear();
        }
        if (searchEdit != null) {
            searchEdit = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Source 0 logs "content_gif". Any other value, including a missing extra (-1), logs
        // "gif_setting".
        if (launchIntent != null) {
            int source = launchIntent.getIntExtra("source", -1);
            if (source == 0) {
                AnalyticsLogger.getInstance().logEvent("setting", "landed_on_gif_store", "content_gif", "gif_store", 1, "");
            } else {
                AnalyticsLogger.getInstance().logEvent("setting", "landed_on_gif_store", "gif_setting", "gif_store", 1, "");
            }
        }
    }

    /**
     * Builds a new fragment for each call and replaces whatever is in the container. Updating
     * gifFragment here is what lets search() send later queries to this instance.
     */
    private void showSearchFragment(String query) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        gifFragment = new GifSearchFragment();
        Bundle args = new Bundle();
        args.putString(GifSearchFragment.ARG_QUERY, query);
        gifFragment.setArguments(args);
        fragmentTransaction.replace(R.id.container_sticker, gifFragment, fragmentTag);
        fragmentTransaction.commit();
    }

    /**
     * The category fragment is not stored in a field. It is found again only through the shared
     * tag.
     */
    private void showCategoryFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_sticker, new GifCategoryFragment(), fragmentTag);
        fragmentTransaction.commit();
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    public void setGifPacks(List<GifPack> gifPacks) {
        this.gifPacks = gifPacks;
    }

    public List<GifPack> getGifPacks() {
        return gifPacks;
    }

    /**
     * Fills the field, moves the cursor to the end, runs the query and closes the keyboard. The
     * text change also shows the clear button when the query is non-empty.
     */
    public void setSearchText(String query) {
        searchEdit.setText(query);
        searchEdit.setSelection(searchEdit.getText().length());
        search(query);
        hideKeyboard(MintGifStoreActivity.this);
    }

    /**
     * Looks up the fragment under the shared tag. A search fragment gets the query directly, while
     * a category fragment is replaced by a search fragment created with the query. With no
     * fragment, or any other kind, nothing happens.
     */
    public void search(String query) {
        if (fragmentManager.findFragmentByTag(fragmentTag) instanceof GifSearchFragment) {
            gifFragment.searchGifs(query);
        }
        if (fragmentManager.findFragmentByTag(fragmentTag) instanceof GifCategoryFragment) {
            showSearchFragment(query);
        }
    }

    /**
     * The input service comes from the passed activity, but the window token comes from this
     * activity's window.
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Use the window's root view for the token, falling back to the fragment's view
        View view = getWindow().getDecorView().getRootView();
        // The fragment's content view is used only if the root view is null.
        if (view == null) {
            View fragmentView = gifFragment.getContentView();
            if (fragmentView != null) view = fragmentView;
        }
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onActionUp() {
        clearButton.setVisibility(View.GONE);
        searchEdit.setVisibility(View.GONE);
        searchIcon.setVisibility(View.VISIBLE);
        hideKeyboard(MintGifStoreActivity.this);
        titleView.setVisibility(View.VISIBLE);
        showSearchFragment("");
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the icon's layout space, unlike the GONE used elsewhere for this icon.
     */
    public void hideSearchIcon() {
        searchIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Needs a pack with a non-null banner image and PNG asset image, since both URLs are read
     * straight through the getter chain. Taps rejected by the click guard open nothing and log
     * nothing.
     */
    public void openPackDetail(GifPack gifPack, int bannerDownloadingStatus, int bannerPosition) {
        if (!AppUtils.isClickAllowed()) return;
        Intent intent = new Intent(this, GifPackDetailActivity.class);
        intent.putExtra(GifPackDetailActivity.gifPackExtra, gifPack);
        intent.putExtra(GifPackDetailActivity.currentImageExtra, gifPack.getBanner().getImage().getUrl());
        intent.putExtra(GifPackDetailActivity.bannerStatusExtra, bannerDownloadingStatus);
        intent.putExtra(GifPackDetailActivity.bannerPositionExtra, bannerPosition);
        intent.putExtra(GifPackDetailActivity.apiPngExtra, gifPack.getPngAsset().getImage().getUrl());
        startActivity(intent);
        GifAnalytics.logPackClicked(gifPack.getId());
    }
}
