/*
 * Settings screen with one toggle bound to ClipboardHistoryManager's clipboard-enabled flag; each
 * change is logged, stored and applied at once. The toolbar is set up on every resume. When the
 * screen is destroyed after being opened with source 0, it broadcasts an open-keyboard action that
 * carries the original field_id.
 */
package com.lorlemex.keyboard.clipboard.ui;

import ai.mint.keyboard.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;

import app.clipboard.ClipboardHistoryManager;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.eventutils.ClipboardEventLogger;
import com.lorlemex.keyboard.util.BobbleConstants;

public class ClipboardSettingActivity extends BaseActivity {
    /**
     * Only filled in and sent in onDestroy.
     */
    private Intent settingIntent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipboard_setting);
        ToggleButton clipboard_button = findViewById(R.id.activity_setting_toggle_button);
        boolean value = ClipboardHistoryManager.getInstance().isClipboardEnabled();

        // The saved state is set before the listener is attached, so setting it does not log a
        // change or save it again.
        clipboard_button.setChecked(value);
        clipboard_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ClipboardEventLogger.logClipboardSettingToggle(b);
                // apply is called after setClipboardEnabled so the new value takes effect.
                ClipboardHistoryManager.getInstance().setClipboardEnabled(b);
                ClipboardHistoryManager.getInstance().apply();
            }
        });
    }

    private void setupToolbar() {
        Toolbar displayToolbar = (Toolbar) findViewById(R.id.toolbar);

        TextView text = displayToolbar.findViewById(R.id.toolbar_title);

        View backButton =  displayToolbar.findViewById(R.id.btn_back);

        text.setText(R.string.clipboard_setting);
        setSupportActionBar(displayToolbar);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardSettingActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intentFromKeyboard = getIntent();
        if (intentFromKeyboard != null) {
            // Missing extras default to -1, so the broadcast goes out only when source is exactly
            // 0.
            int source = intentFromKeyboard.getIntExtra("source", -1);
            int id = intentFromKeyboard.getIntExtra("field_id", -1);
            if (source == 0) {
                settingIntent.setAction(BobbleConstants.OPEN_KEYBOARD_ACTION);
                settingIntent.putExtra("field_id", id);
                // setPackage limits delivery to receivers in this app's own package.
                settingIntent.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
                sendBroadcast(settingIntent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the title and back button are set up again each time the screen
        // returns to the front.
        setupToolbar();
    }
}
