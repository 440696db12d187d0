/*
 * Hosts a full-window XclusiveContentDialog for one piece of content described by intent extras.
 * onCreate reads the type, price, sku, name and id, then picks the font or image variant of the
 * dialog by content type. When the activity is destroyed, it broadcasts the open-keyboard action
 * to the app's own package. That broadcast passes back the launching intent's field id and source
 * together with a purchase_flow flag.
 */
package com.lorlemex.keyboard.activities;

import ai.mint.keyboard.R;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.dialog.XclusiveContentDialog;
import com.lorlemex.keyboard.util.BobbleConstants;

public class XclusiveContentActivity extends AppCompatActivity {

    private String imagePath = "";
    private String contentName = "";
    private String contentType = "";
    private String price = "";
    private String sku = "";
    private int contentId;
    private CharSequence fontText;
    private Intent intent = new Intent();

    /**
     * Stretches the window to fill the screen with no background dim; any failure is printed and
     * ignored.
     */
    private void setFullScreenWindow() {
        try {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setDimAmount(0.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isFont picks setFontValues with the styled text, or setValues with the image path. Both
     * variants then get fromActivity(true) and the shared pricing, sku and id before the dialog is
     * shown under the tag xclusive_content_popup.
     */
    private void showContentDialog(boolean isFont) {
        XclusiveContentDialog dialog = new XclusiveContentDialog();
        dialog.setmContext(this);
        dialog.setContentType(contentType);
        if (isFont) {
            dialog.setFontValues(fontText, contentName);
        } else {
            dialog.setValues(imagePath, contentName);
        }
        dialog.fromActivity(true);
        dialog.setPricing(price);
        dialog.setContentSku(sku);
        dialog.setContentId(contentId);
        dialog.show(getSupportFragmentManager(), "xclusive_content_popup");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only API level 26 leaves the orientation unspecified; every other level locks it to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (getActionBar() != null)
            getActionBar().hide();
        setContentView(R.layout.dummy_permissions_activity);
        setFullScreenWindow();
        contentType = getIntent().getStringExtra("content_type");
        price = getIntent().getStringExtra("price");
        sku = getIntent().getStringExtra("sku");
        contentName = getIntent().getStringExtra("name");
        // A missing content_id gives 0.
        contentId = getIntent().getIntExtra("content_id", 0);
        // The content_type extra must be present, because a null value would throw here. Any type
        // other than "fonts", ignoring case, is treated as image content.
        if (!contentType.equalsIgnoreCase("fonts")) {
            imagePath = getIntent().getStringExtra("imagepath");
            showContentDialog(false);
        } else {
            fontText = getIntent().getCharSequenceExtra("font_text");
            showContentDialog(true);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        final Intent currentIntent = getIntent();
        if (currentIntent != null) {
            // Defaults to -1 when the launching intent carried no field_id.
            int fieldId = currentIntent.getIntExtra("field_id", -1);
            intent.setAction(BobbleConstants.OPEN_KEYBOARD_ACTION);
            intent.putExtra("field_id", fieldId);
            intent.putExtra("purchase_flow", true);
            intent.putExtra("source", currentIntent.getStringExtra("source"));
            intent.setPackage(BobbleApp.getInstance().getApplicationContext().getPackageName());
            // Sent whenever the activity is destroyed with a launching intent, and purchase_flow
            // is always true.
            sendBroadcast(intent);
        }
    }
}
