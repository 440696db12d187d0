/*
 * Shows the bundled terms and conditions HTML from the app's assets in a WebView.
 */
package com.lorlemex.keyboard.activities;

import ai.mint.keyboard.R;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class TermsAndConditionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);
        WebView view = (WebView) findViewById(R.id.webViewHtml);
        view.loadUrl("file:///android_asset/mint_keyboard_t&c.htm");
        view.setWebChromeClient(new WebChromeClient());
        // clearCache(true) removes both the memory and the disk cache entries for this WebView.
        view.clearCache(true);
    }
}
