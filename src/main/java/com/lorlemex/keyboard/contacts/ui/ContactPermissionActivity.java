package com.lorlemex.keyboard.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.android.inputmethod.latin.permissions.PermissionsManager;

import java.util.ArrayList;

import permissions.PermissionResultHolder;

/**
 * Opened by the keyboard when the contacts permission was denied: it receives that answer through
 * PermissionResultHolder and asks again while the system still allows it, else opens the app's
 * settings page where the permission can be granted.
 */
public class ContactPermissionActivity extends Activity implements PermissionsManager.PermissionsResultCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionResultHolder.setListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean allGranted) {
        ArrayList<String> asked = getIntent().getStringArrayListExtra("request_permission");
        if (allGranted || asked == null || asked.isEmpty()) {
            finish();
        } else if (shouldShowRequestPermissionRationale(asked.get(0))) {
            requestPermissions(asked.toArray(new String[0]), requestCode);
        } else {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (PermissionResultHolder.getListener() == this) PermissionResultHolder.setListener(null);
        super.onDestroy();
    }
}
