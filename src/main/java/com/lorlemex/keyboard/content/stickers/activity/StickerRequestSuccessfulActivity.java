package com.lorlemex.keyboard.content.stickers.activity;

import ai.mint.keyboard.R;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lorlemex.keyboard.activities.BaseActivity;

/**
 * Confirms that a sticker request was sent; either way back returns to the screen that asked.
 */
public class StickerRequestSuccessfulActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_successful);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.toolbar_title);
        Button button = findViewById(R.id.button_ok);
        title.setText(getString(R.string.request_new));
        toolbar.setNavigationOnClickListener(view -> finish());
        button.setOnClickListener(view -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
