/*
 * Requests the runtime permissions named in the launching intent's "request_permission" string
 * list and closes once the system answers. A list of two or more goes out as one request with code
 * 103, while a single entry is routed by type to the camera, audio or storage code. The result
 * handler records in AiPrefs which denied permissions can no longer show a rationale. It also sets
 * a result for camera requests and prepares external app directories when storage is granted. It
 * always finishes after marking that the first request has happened.
 */
package com.lorlemex.keyboard.activities;

import ai.mint.keyboard.R;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.lorlemex.keyboard.preferences.AiPrefs;
import com.lorlemex.keyboard.util.CommonUtils;

import java.util.ArrayList;

public class PermissionCheckerActivity extends AppCompatActivity {

    /**
     * Raw list of permission name strings. It is replaced by the intent extra, which may be null.
     */
    private ArrayList permissionsToRequest = new ArrayList();
    private Intent requestIntent;
    private SharedPreferences preferences;

    /**
     * Request codes that link each onRequestPermissionsResult call to the request that caused it.
     */
    final int cameraRequestCode = 101;
    final int audioRequestCode= 102;
    final int cameraAudioRequestCode= 103;
    final int storageRequestCode= 104;


    /**
     * When isMultiple is true, the whole list goes out at once with cameraAudioRequestCode.
     * Otherwise each entry is matched by name, and every matching case requests the whole list;
     * readRequestedPermissions passes false only for a list of one. Example: a single RECORD_AUDIO
     * entry falls into the shared case, fails the CAMERA test and uses audioRequestCode.
     */
    private void requestMissingPermissions(boolean isMultiple) {
        if (!isMultiple) {
            for (int i = 0; permissionsToRequest != null && i < permissionsToRequest.size(); i++) {
                switch ((String) permissionsToRequest.get(i)) {
                    case Manifest.permission.CAMERA:
                    case Manifest.permission.RECORD_AUDIO:
                        if (Manifest.permission.CAMERA.equals(permissionsToRequest.get(i))) {
                            ActivityCompat.requestPermissions(this, (String[]) permissionsToRequest.toArray(new String[permissionsToRequest.size()]), cameraRequestCode);
                        } else {
                            ActivityCompat.requestPermissions(this, (String[]) permissionsToRequest.toArray(new String[permissionsToRequest.size()]), audioRequestCode);
                        }
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        // Once the storage flag has been saved by the result handler, storage is
                        // not requested again and the screen just closes.
                        if (!preferences.getBoolean("show_rational_for_write_external_storage", false))
                            ActivityCompat.requestPermissions(this, (String[]) permissionsToRequest.toArray(new String[permissionsToRequest.size()]), storageRequestCode);
                        else
                            finish();
                        break;
                    default:
                        break;
                }
            }
        } else {
            ActivityCompat.requestPermissions(this, (String[]) permissionsToRequest.toArray(new String[permissionsToRequest.size()]), cameraAudioRequestCode);
        }
    }

    private void readRequestedPermissions() {
        // Routes by size: more than one entry becomes a single combined request, exactly one entry
        // is requested by type, and a missing or empty list finishes straight away.
        permissionsToRequest = requestIntent.getStringArrayListExtra("request_permission");
        if (permissionsToRequest != null && permissionsToRequest.size() > 1) {
            requestMissingPermissions(true);
        } else if (permissionsToRequest != null && permissionsToRequest.size() == 1) {
            requestMissingPermissions(false);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        setContentView(R.layout.activity_permission_checker);
        preferences = AiPrefs.getPreferences(getApplicationContext());
        // The assignment inside the test keeps the intent for readRequestedPermissions.
        if ((requestIntent = getIntent()) != null) {
            readRequestedPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == cameraAudioRequestCode) {
            // Flags are saved only when both permissions in the combined request were denied. If
            // shouldShowRequestPermissionRationale returns false after a denial, the system will
            // not explain the permission again.
            if (grantResults.length == 2 && grantResults[0] != PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
                    preferences.edit().putBoolean("show_rational_for_camera", true).apply();
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO))
                    preferences.edit().putBoolean("show_rational_for_record_audio", true).apply();
            }
        }
        if (requestCode == cameraRequestCode) {
            if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    preferences.edit().putBoolean("show_rational_for_camera", true).apply();
                }
                setResult(Activity.RESULT_CANCELED);
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                // Reached when the camera was granted or when the result array does not have
                // length one. An interrupted request returns an empty array and gets
                // RESULT_CANCELED; only a single granted result gives RESULT_OK.
                setResult(grantResults.length == 1 ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            }
        }
        if (requestCode == storageRequestCode) {
            if (grantResults.length == 1) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        preferences.edit().putBoolean("show_rational_for_write_external_storage", true).apply();
                } else {
                    // When storage is granted, the app's directories are set up on external
                    // storage.
                    CommonUtils.setupAppDirectories("external", getApplicationContext());
                }
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        if (requestCode == audioRequestCode) {
            if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    preferences.edit().putBoolean("show_rational_for_record_audio", true).apply();
                }
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        // Runs for every request code, including unknown ones, so the screen always closes after
        // one answer.
        preferences.edit().putBoolean("request_for_first_time", false).apply();
        finish();
    }
}
