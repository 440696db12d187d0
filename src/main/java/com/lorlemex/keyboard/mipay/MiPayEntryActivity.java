package com.lorlemex.keyboard.mipay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Entry of the keyboard's payment icon: hands over to the phone's UPI payment app (the user picks
 * one when several are installed) and closes; nothing happens when no payment app is installed.
 */
public class MiPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), null));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        finish();
    }
}
