/*
 * Shows the account screen and logs an event for landing on it, with the section, event and screen
 * name worked out from the intent's "type" and "source" extras. On destroy, when the screen was
 * opened with source 0, it broadcasts an action within the app's own package to reopen the
 * keyboard, carrying the field_id extra. On every destroy it then queues a one-time profile sync
 * that needs a network connection, but only for a logged-in user.
 */
package com.lorlemex.keyboard.profile;

import ai.mint.keyboard.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.eventutils.SettingEvents;
import com.lorlemex.keyboard.preferences.CloudSyncPrefs;
import com.lorlemex.keyboard.sync.UserProfileWorker;
import com.lorlemex.keyboard.util.BobbleConstants;

public class UserProfileActivity extends BaseActivity {

    private Intent broadcastIntent;

    /**
     * The intent is made here but given its action and extras only in onDestroy, just before it is
     * sent.
     */
    public UserProfileActivity() {
        broadcastIntent = new Intent();
    }

    private void setupToolbar() {
        Toolbar toolBar = findViewById(R.id.toolbar);
        TextView tvTitle = toolBar.findViewById(R.id.toolbar_title);
        AppCompatImageButton btnBack = toolBar.findViewById(R.id.btn_back);

        tvTitle.setText(R.string.mint_account);
        setSupportActionBar(toolBar);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Queues nothing when the user is not logged in. Any exception while building or enqueuing the
     * request is printed and swallowed.
     */
    private void scheduleProfileSync() {
        try {
            if (CloudSyncPrefs.getInstance().isLoggedIn()) {
                Constraints workConstraints = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();
                OneTimeWorkRequest mWorkRequest = new OneTimeWorkRequest.Builder(UserProfileWorker.class)
                        .setConstraints(workConstraints)
                        .build();
                BobbleApp.getWorkManager().enqueue(mWorkRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_profile);
        setupToolbar();
        // Worked cases: type "login" with source 2 gives event "acquisition" and screen "login".
        // Type "setting" with source 0 gives event "acquisition" and screen "kb_settings". No type
        // at all leaves all three as "setting".
        String section = "setting";
        String event = "setting";
        String screenName = "setting";
        if (getIntent() != null) {
            String type = getIntent().getStringExtra("type");
            if (type != null) {
                if (type.equalsIgnoreCase("login")) {
                    section = "login";
                    event = "acquisition";
                } else {
                    section = "setting";
                    event = "setting";
                }
            }
            // Runs after the first branch, so for type "setting" the event becomes "acquisition"
            // instead of the "setting" set just above.
            if (type != null && type.equalsIgnoreCase("setting")) {
                section = "setting";
                event = "acquisition";
            }
            // A missing source reads as -1, so the screen name follows the section; only 0 selects
            // "kb_settings".
            int source = getIntent().getIntExtra("source", -1);
            if (source == 0) {
                screenName = "kb_settings";
            } else {
                screenName = section;
            }
        }
        SettingEvents.logLandedOnAccountSetting(event, screenName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = getIntent();
        if (intent != null) {
            int source = intent.getIntExtra("source", -1);
            if (source == 0) {
                // A missing field_id is sent as -1. setPackage limits the broadcast to receivers
                // in this app's own package.
                int fieldId = intent.getIntExtra("field_id", -1);
                broadcastIntent.setAction(BobbleConstants.OPEN_KEYBOARD_ACTION);
                broadcastIntent.putExtra("field_id", fieldId);
                broadcastIntent.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
                sendBroadcast(broadcastIntent);
            }
        }
        // Runs on every destroy, whatever the source.
        scheduleProfileSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
