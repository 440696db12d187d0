package com.lorlemex.keyboard.content.gifs;

import ai.mint.keyboard.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lorlemex.keyboard.activities.BaseActivity;

/**
 * Confirmation screen for a submitted GIF request.
 */
public class GifRequestSuccessfulActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_successful);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        Button button = (Button) findViewById(R.id.button_ok);
        title.setText(getString(R.string.request_new));
        // The toolbar's navigation button just closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GifRequestSuccessfulActivity.this, MintGifStoreActivity.class);
                // With CLEAR_TOP, if the store activity is already in the task, the activities
                // above it are finished and that instance comes to the front, so OK returns to the
                // existing store instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }
}
