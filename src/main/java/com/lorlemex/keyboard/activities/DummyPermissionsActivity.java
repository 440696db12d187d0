/*
 * Shows a transparent, full-screen activity that asks the system for the one runtime permission
 * named in the PERMISSION extra and reports the outcome by broadcast. onCreate either requests the
 * permission or finishes at once. onRequestPermissionsResult records a fine-location answer into
 * the shared result intent and a status string, then finishes. onDestroy then adds its own extras,
 * logs an event and sends the intent with the open-keyboard action, so each exit path, including
 * back press, ends in one broadcast.
 */
package com.lorlemex.keyboard.activities;

import ai.mint.keyboard.R;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.LocationEventUtil;
import com.lorlemex.keyboard.util.ValueUtils;

public class DummyPermissionsActivity extends Activity {
    /**
     * Filled by onRequestPermissionsResult and sent in onDestroy; when no result arrived it
     * carries only the extras added in onDestroy.
     */
    Intent resultIntent = new Intent();
    private String fromScreen = "";
    /**
     * Stays empty unless a fine-location result arrived, so the event logged in onDestroy then
     * carries an empty status.
     */
    private String permissionStatus = "";

    private void setupWindow() {
        try {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // Zero dim keeps whatever lies behind this activity visible, so only the system
            // permission dialog stands out.
            getWindow().setDimAmount(0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logs a back-press event only for the share-location caller; the broadcast itself still
        // follows from onDestroy.
        if (ValueUtils.isNotBlank(fromScreen) && fromScreen.equals("shareLocationView")) {
            LocationEventUtil.Companion.logPermissionPopupClicked("system_default", "back_press", 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        setContentView(R.layout.dummy_permissions_activity);
        setupWindow();
        Intent mIntent = getIntent();
        if (mIntent != null) {
            fromScreen = mIntent.getStringExtra("from");
        }
        String permissionString = mIntent.getStringExtra("PERMISSION");
        // When no request is made, no result callback runs, so the activity finishes here.
        if (ValueUtils.isNotBlank(permissionString) && ContextCompat.checkSelfPermission(this, permissionString) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 must match the check in onRequestPermissionsResult, or the answer is
            // ignored and the activity is not finished there.
            ActivityCompat.requestPermissions(this,
                    new String[]{permissionString}, 1);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resultIntent.setAction(BobbleConstants.OPEN_KEYBOARD_ACTION);
        // Echoes the caller's field_id, or -1 when none was passed, so the receiver can match the
        // broadcast to a field.
        resultIntent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
        // Limits delivery to receivers in this app's own package.
        resultIntent.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());

        LocationEventUtil.Companion.logPermissionPopupClicked("system_default", permissionStatus, 0);
        if (ValueUtils.isNotBlank(fromScreen) && fromScreen.equals("shareLocationView")) {
            resultIntent.putExtra("shareLocationView", true);
            // The tab defaults to 1 when the caller passed none.
            resultIntent.putExtra("shareLocationTab", getIntent().getIntExtra("shareLocationTab", 1));
        }
        sendBroadcast(resultIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                // Only the fine-location entry is read; any other permission adds no extras and
                // leaves the status empty.
                if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    boolean isAllowed = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                    // A denial for which the system no longer offers a rationale is stored as a
                    // never-ask-again flag.
                    if (!isAllowed && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                        AppPrefs.getInstance().setLocationPermissionNeverAskAgain(true);
                    }
                    permissionStatus = isAllowed ? "allowed" : "denied";
                    resultIntent.putExtra("source", fromScreen);
                    resultIntent.putExtra("PERMISSION_LOCATION", grantResults[i] == PackageManager.PERMISSION_GRANTED);
                }
            }
            // Finishing leads to onDestroy, which sends the broadcast with the extras set above.
            finish();
        }
    }
}
