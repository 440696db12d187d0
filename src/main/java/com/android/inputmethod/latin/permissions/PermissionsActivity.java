package com.android.inputmethod.latin.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorlemex.keyboard.util.BobbleConstants;

/**
 * Invisible activity that asks for the permissions of one PermissionsManager request, hands the
 * answer back and, if asked, reopens the keyboard on the field it came from.
 */
public class PermissionsActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_REQUEST_CODE = "request_code";
    private static final String EXTRA_REOPEN = "reopen_keyboard";
    private static final String EXTRA_FIELD_ID = "field_id";

    static void run(Context context, int requestCode, boolean reopenKeyboard, int fieldId, String... permissions) {
        Intent intent = new Intent(context, PermissionsActivity.class)
                .putExtra(EXTRA_PERMISSIONS, permissions)
                .putExtra(EXTRA_REQUEST_CODE, requestCode)
                .putExtra(EXTRA_REOPEN, reopenKeyboard)
                .putExtra(EXTRA_FIELD_ID, fieldId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsManager.get(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (getIntent().getBooleanExtra(EXTRA_REOPEN, false)) {
            sendBroadcast(new Intent(BobbleConstants.OPEN_KEYBOARD_ACTION).setPackage(getPackageName())
                    .putExtra(EXTRA_FIELD_ID, getIntent().getIntExtra(EXTRA_FIELD_ID, -1)));
        }
        finish();
    }
}
