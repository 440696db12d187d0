/*
 * Hosts a two-tab screen that shows either a sticker pack view or a GIF pack view in one
 * container, and saves picked content to the shared pictures folder. onCreate chooses the first
 * tab from the "intent_coming_from" extra. Each tab click swaps the container's child, creating
 * that tab's view when needed and dropping the other tab's view so it is rebuilt on return. When a
 * view reports a pick through onContentPicked, the type and path are stored, storage permission is
 * checked or requested, and the file is copied and registered with the media scanner. onStart
 * reloads the existing view, except right after creation.
 */
package com.lorlemex.keyboard.content.stickers.activity;

import ai.mint.keyboard.R;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorlemex.keyboard.util.AppUtils;
import com.lorlemex.keyboard.util.BroadcastActions;
import com.lorlemex.keyboard.util.DeviceRestrictionChecker;
import com.lorlemex.keyboard.util.EmojiCheckUtils;
import com.lorlemex.keyboard.util.FileUtils2;
import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.analytics.AnalyticsLogger;
import com.lorlemex.keyboard.content.common.ContentPicker.ContentPickListener;
import com.lorlemex.keyboard.content.gifSetting.customUI.CustomGifPackView;
import com.lorlemex.keyboard.content.stickerSetting.customUi.CustomStickerPackView;
import com.lorlemex.keyboard.events.GifAnalytics;

import java.io.File;

public class StickerSettingActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, ContentPickListener {

    private TextView stickersTab;
    private TextView gifTab;
    private RelativeLayout container;
    private LinearLayout buttonLayout;
    private View divider;
    Context context;
    CustomStickerPackView stickerPackView;
    private boolean initialized = false;
    private Intent broadcastIntent = new Intent();
    /**
     * Set true in onCreate so the onStart that follows creation skips the reload; onStart clears
     * it, so every later start reloads the views.
     */
    Boolean skipNextRefresh = false;
    private String contentType = "stickers";
    /**
     * Filled by onContentPicked and read by saveSelectedContent, possibly after the permission
     * dialog returns, so it holds the last picked item across that round trip.
     */
    private String pendingContent = "";
    /**
     * Passed to the first pack view and to analytics as "kbHome", then replaced in onCreate by
     * "content_sticker" or "content_gif". Views created later by tab clicks get that value
     * instead; for example, opening on stickers and then tapping the GIF tab builds the GIF view
     * with "content_sticker".
     */
    private String sourceScreen = "kbHome";
    /**
     * Written only by tab clicks; the GIF tab logs it before updating it, so the event carries the
     * name set by the previous tab click, or an empty string if there was none.
     */
    private String tabName = "";
    CustomGifPackView gifPackView;

    private void setTabName(String name) {
        tabName = name;
    }

    private String getTabName() {
        return tabName;
    }

    private void saveGif(String pendingContent) {

        // The target is a mintkeyboard folder under the public Pictures directory; the file name
        // is mint_gif_ followed by DeviceRestrictionChecker.getFileSuffix() and .gif.
        String imageDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator +
                "mintkeyboard";

        String fullImagePath = null;
        fullImagePath = imageDirPath + File.separator + "mint_gif_" + DeviceRestrictionChecker.getFileSuffix()
                + ".gif";

        try {
            // Any exception during the copy, scan or toast is logged under the "Utils" tag, and
            // the success toast is not shown if the failure comes before it.
            FileUtils2.copyFile(pendingContent, fullImagePath, true);

            String[] FILE = {"image/gif"};
            File file = new File(fullImagePath);

            // Scanning the new file with MIME type image/gif lets the media store, and so gallery
            // apps, list it; no completion callback is passed.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, FILE,
                    null);

            AppUtils.showToast(context, context.getResources().getString(R.string.gif_saved_in_gallery));
        } catch (Exception e) {
            AppUtils.logException("Utils", e);
        }

    }

    private void setupBackButton() {
        // Back click event on button
        AppCompatImageButton backButton = findViewById(R.id.btn_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void saveSticker(String selectedSticker) {

        String imageDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator +
                "mintkeyboard";

        String fullImagePath = null;
        fullImagePath = imageDirPath + File.separator + "mint_sticker_" + DeviceRestrictionChecker.getFileSuffix()
                + ".png";

        try {
            FileUtils2.copyFile(selectedSticker, fullImagePath, true);
            String[] STICKER = {"image/*"};
            File file = new File(fullImagePath);

            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, STICKER,
                    null);

            AppUtils.showToast(context, context.getResources().getString(R.string.sticker_saved_in_gallery));
        } catch (Exception e) {
            AppUtils.logException("Utils", e);
        }
    }

    private void checkStoragePermission() {
        // Runtime permissions exist only from API 23 (M), so older versions save at once. On newer
        // versions a missing permission triggers a request with code 1000, and saving resumes in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1000);
            } else {
                saveSelectedContent();
            }
        } else {
            saveSelectedContent();
        }
    }

    private void saveSelectedContent() {
        // Nothing is saved when either the type or the path is empty; the type match ignores case,
        // and types other than stickers and gifs are ignored.
        if (!EmojiCheckUtils.isEmpty(contentType) && !EmojiCheckUtils.isEmpty(pendingContent)) {
            if (contentType.equalsIgnoreCase("stickers")) {
                saveSticker(pendingContent);
            } else if (contentType.equalsIgnoreCase("gifs")) {
                saveGif(pendingContent);
            }
        }
    }

    /**
     * The selected tab always gets bottomMenuSelected; the other tab gets the dark or light
     * unselected color depending on isDarkMode.
     */
    void updateTabColors() {
        if (isDarkMode()) {
            if (stickersTab.isSelected()) {
                gifTab.setTextColor(getColor(R.color.bottomMenuUnselectedDark));
                stickersTab.setTextColor(getColor(R.color.bottomMenuSelected));
            } else {
                gifTab.setTextColor(getColor(R.color.bottomMenuSelected));
                stickersTab.setTextColor(getColor(R.color.bottomMenuUnselectedDark));
            }
        } else {
            if (stickersTab.isSelected()) {
                gifTab.setTextColor(getColor(R.color.bottomMenuUnselected));
                stickersTab.setTextColor(getColor(R.color.bottomMenuSelected));
            } else {
                gifTab.setTextColor(getColor(R.color.bottomMenuSelected));
                stickersTab.setTextColor(getColor(R.color.bottomMenuUnselected));
            }
        }
    }

    @Override
    public void onContentPicked(String contentPath, String contentType) {
        this.contentType = contentType;
        pendingContent = contentPath;
        checkStoragePermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK moves the sticker view to its next page; nothing
        // happens while stickerPackView is null, as it is on the GIF tab.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (stickerPackView != null) {
                stickerPackView.selectNextPage();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_setting);
        buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
        divider = findViewById(R.id.dividerItem);
        context = this;
        container = (RelativeLayout) findViewById(R.id.container);

        LinearLayout buttonLayout2 = (LinearLayout) findViewById(R.id.buttonLayout);
        final RelativeLayout containerLayout = (RelativeLayout) findViewById(R.id.container);
        gifTab = (TextView) findViewById(R.id.menu_gif);
        stickersTab = (TextView) findViewById(R.id.menu_stickers);


        // A null or empty extra defaults to "stickers". The checks below use contains, so a value
        // such as "kb_setting_stickers" both sets the keyboard-settings flag and opens the sticker
        // tab.
        final String source = getIntent().getStringExtra("intent_coming_from");

        final String tempSource;

        if (EmojiCheckUtils.isEmpty(source)) {
            tempSource = "stickers";
        } else {
            tempSource = source;
        }
        skipNextRefresh = true;

        if (tempSource.contains("kb_setting")) {
            GifAnalytics.setFromKeyboardSettings(true);
        }

        if (tempSource.contains("stickers")) {
            gifTab.setTextColor(getColor(R.color.bottomMenuUnselected));
            stickersTab.setTextColor(getColor(R.color.bottomMenuSelected));
            gifTab.setSelected(false);
            stickersTab.setSelected(true);

            // The first view is built while sourceScreen is still "kbHome"; the field is
            // overwritten right after, for views built later.
            stickerPackView = new CustomStickerPackView(context, false, this, sourceScreen, "", 0);
            stickerPackView.setActive(true);
            GifAnalytics.setStickerSource(sourceScreen);
            sourceScreen = "content_sticker";

            if (containerLayout.getChildCount() > 0) {
                containerLayout.removeAllViews();
            }
            containerLayout.addView(stickerPackView);
            GifAnalytics.setCurrentTab(GifAnalytics.TAB_STICKERS);
            GifAnalytics.setStickerTabOpened(true);
        } else {
            gifTab.setTextColor(getColor(R.color.bottomMenuSelected));
            stickersTab.setTextColor(getColor(R.color.bottomMenuUnselected));
            gifTab.setSelected(true);
            stickersTab.setSelected(false);

            gifPackView = new CustomGifPackView(context, false, this, sourceScreen, "", 0);
            if (stickerPackView != null) {
                stickerPackView.setActive(false);
            }
            GifAnalytics.setGifSource(sourceScreen);
            sourceScreen = "content_gif";

            if (containerLayout.getChildCount() > 0) {
                containerLayout.removeAllViews();
            }
            containerLayout.addView(gifPackView);
            GifAnalytics.setCurrentTab(GifAnalytics.TAB_GIFS);
            GifAnalytics.setGifTabOpened(true);

        }
        // Applies the dark-mode palette when needed, since the branches above set only light-mode
        // colors.
        updateTabColors();

        stickersTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.canClick()) {
                    return;
                }

                gifTab.setSelected(false);
                stickersTab.setSelected(true);
                stickersTab.setTypeface(null, Typeface.BOLD);
                gifTab.setTypeface(null, Typeface.NORMAL);
                updateTabColors();
                // Removing all children before adding keeps exactly one pack view in the
                // container.
                if (containerLayout.getChildCount() > 0) {
                    containerLayout.removeAllViews();
                }
                // An existing sticker view is reused only if the GIF tab has not been tapped since
                // that view was created, because a GIF tap sets this field to null.
                if (stickerPackView == null) {
                    stickerPackView = new CustomStickerPackView(context, false, StickerSettingActivity.this, sourceScreen, "", 0);
                    stickerPackView.setActive(true);
                }
                GifAnalytics.setStickerSource(sourceScreen);
                GifAnalytics.setStickerTabFirstVisit(false);
                GifAnalytics.setCurrentTab(GifAnalytics.TAB_STICKERS);
                containerLayout.addView(stickerPackView);
                GifAnalytics.logStickerTabClicked(tempSource);
                // Dropping the GIF view means the next GIF tab tap builds a fresh one.
                gifPackView = null;
                setTabName("sticker_setting");
            }
        });
        gifTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.canClick()) {
                    return;
                }
                // The sticker view is marked inactive before it is detached and dropped, so
                // returning to stickers builds a new one.
                if (stickerPackView != null) {
                    stickerPackView.setActive(false);
                }
                gifTab.setSelected(true);
                stickersTab.setSelected(false);
                gifTab.setTypeface(null, Typeface.BOLD);
                stickersTab.setTypeface(null, Typeface.NORMAL);
                stickersTab.setSelected(false);
                updateTabColors();
                if (containerLayout.getChildCount() > 0) {
                    containerLayout.removeAllViews();
                }
                if (gifPackView == null) {
                    gifPackView = new CustomGifPackView(context, false, StickerSettingActivity.this, sourceScreen, "", 0);
                }
                containerLayout.addView(gifPackView);

                GifAnalytics.setGifSource(sourceScreen);
                GifAnalytics.setGifTabFirstVisit(false);
                GifAnalytics.setCurrentTab(GifAnalytics.TAB_GIFS);

                AnalyticsLogger.getInstance()
                        .logEvent("setting", "clicked_gif_setting_tab", "",
                                getTabName(), 1, "");
                stickerPackView = null;
                setTabName("gif_setting");

            }
        });
        // Background colors follow AppUtils.isDarkTheme, and the dark theme also hides the
        // divider.
        if (!AppUtils.isDarkTheme(this)) {
            buttonLayout.setBackgroundColor(getColor(R.color.white));
            containerLayout.setBackgroundColor(getColor(R.color.white));

        } else {
            buttonLayout.setBackgroundColor(getColor(R.color.black));
            containerLayout.setBackgroundColor(getColor(R.color.black));
            divider.setVisibility(View.GONE);
            buttonLayout2.setBackgroundColor(getColor(R.color.black));
        }

        setupBackButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = getIntent();
        if (intent != null) {
            int source = intent.getIntExtra("source", -1);
            int fieldId = intent.getIntExtra("field_id", -1);
            // ACTION_CONTENT_CLOSED is broadcast only when the launcher passed source 0; it
            // carries field_id (defaulting to -1) but no source extra.
            if (source == 0) {
                broadcastIntent.setAction(BroadcastActions.ACTION_CONTENT_CLOSED);
                broadcastIntent.putExtra("field_id", fieldId);
                sendBroadcast(broadcastIntent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Saving resumes only if the first returned permission is WRITE_EXTERNAL_STORAGE and it
        // was granted; a denial or an empty result shows the storage error toast, and other
        // request codes are ignored.
        if (requestCode == 1000) {
            if (permissions.length > 0 && permissions[0].equals(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && grantResults.length > 0 && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED) {
                saveSelectedContent();
            } else {
                AppUtils.showToast(context, context.getResources().getString(R.string.storage_permission_error));
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After onCreate, exactly one of the two views is non-null at any time, so only the
        // visible tab reloads; this runs on every start except the first, for example on returning
        // from another activity.
        if (!skipNextRefresh) {
            if (stickerPackView != null) {
                stickerPackView.reloadStickers();
            }
            if (gifPackView != null) {
                gifPackView.reloadGifs();
            }
        }
        skipNextRefresh = false;

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}
