/*
 * Feedback form screen: the user types a message and an optional email, and the request button
 * enables only when the message is non-empty and the email is blank or a valid address. Submitting
 * sends the text together with device and app details through NetworkApi, with this activity as
 * callback; success opens a confirmation screen and finishes when it returns, failure shows a
 * toast. A rating passed in the intent is sent with the form, or on its own from onDestroy if the
 * user leaves without submitting.
 */
package com.lorlemex.keyboard.activities;

import ai.mint.keyboard.R;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import app.api2.NetworkApi;
import app.identity.AnonymousIdManager;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.content.stickers.activity.StickerRequestSuccessfulActivity;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.util.CrashReporter;
import com.lorlemex.keyboard.util.ValueUtils;

import java.util.HashMap;

public class BobbleFeedbackActivity extends BaseActivity implements NetworkApi.FeedbackCallback {

  /**
   * Set on the first accepted tap; it gates the failure toast and stops onDestroy from sending a
   * separate ratings-only report.
   */
  private boolean submitted = false;
  private NetworkApi.FeedbackCallback requestListener;
  private TextView requestText;
  private EditText emailEditText;
  /**
   * -1 means the launching intent carried no ratings extra.
   */
  private int ratings = -1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_bobble_feedback);
    requestListener = this;

    final EditText messageEdit = findViewById(R.id.container_text);
    TextView titleView = findViewById(R.id.toolbar_title);
    final Button requestButton = findViewById(R.id.button_request);

    requestText = findViewById(R.id.request_text_Tag);
    emailEditText = findViewById(R.id.email_edit_text);

    // Either extra may be absent, in which case the hint or the type is null.
    final String message = getIntent().getStringExtra("feedback_hint_text");
    final String feedbackType = getIntent().getStringExtra("feedback_type");

    messageEdit.setHint(message);
    // Starts disabled until a message is typed.
    styleButton(requestButton, false);

    titleView.setText(getString(R.string.request_new));

    // ADJUST_PAN pans the window so the focused field stays visible, without resizing the layout.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    ratings = getIntent().getIntExtra("ratings", -1);

    requestButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Taps are ignored while CrashReporter reports the cooldown has not elapsed.
            if (!CrashReporter.isActionCooldownElapsed()) {
              return;
            }
            submitted = true;
            sendFeedback(
                ratings, emailEditText.getText().toString(), messageEdit.getText().toString(),
                feedbackType);
          }
        }
    );

    messageEdit.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

          }

          @Override
          public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Counts characters against 140 on every change; the count is only shown, not enforced
            // here.
            showCharCount(charSequence.length());
            // Both fields are rechecked on each change, so the button follows the current pair:
            // with message "hi" and email "abc" it stays disabled, and clearing the email enables
            // it.
            if (hasText(charSequence)) {
              if (isValidContact(emailEditText.getText())) {
                styleButton(requestButton, true);
                return;
              }
            }
            styleButton(requestButton, false);
          }

          @Override
          public void afterTextChanged(Editable editable) {
          }
        }
    );
    emailEditText.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {

          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Unlike the message watcher, this one only toggles the enabled state and leaves
            // background and text colour as styleButton last set them.
            if (hasText(messageEdit.getText())) {
              if (isValidContact(emailEditText.getText())) {
                requestButton.setEnabled(true);
                return;
              }
            }
            requestButton.setEnabled(false);

          }

          @Override
          public void afterTextChanged(Editable s) {
          }
        }
    );

    setupToolbar();
  }

  private void styleButton(Button button, boolean enable) {
    // The same drawable serves both states, so only the enabled flag and the text colour differ
    // between them.
    if (isDarkMode()) {
      button.setBackground(
          getDrawable(
              R.drawable.button_background_disable_enable_dark
          )
      );
    } else {
      button.setBackground(
          getDrawable(
              R.drawable.button_background_disable_enable_light
          )
      );
    }
    if (enable) {
      button.setEnabled(true);
      button.setTextColor(Color.WHITE);
    } else {
      button.setEnabled(false);
      // In dark mode the disabled state gets a dimmer label.
      if (CrashReporter.isDarkMode(this)) {
        button.setTextColor(Color.parseColor("#90FFFFFF"));
      } else {
        button.setTextColor(Color.WHITE);
      }

    }
  }

  private boolean hasText(CharSequence charSequence) {
    return !(charSequence == null || charSequence.length() == 0);
  }

  private boolean isValidContact(CharSequence contact) {

    return ValueUtils.isBlank(contact.toString()) ||
        (!TextUtils.isEmpty(contact) && Patterns.EMAIL_ADDRESS.matcher(contact).matches());
  }

  private void sendFeedback(int rating, String contact, String message, String type) {
    HashMap<String, String> feedbackMap = new HashMap<>();
    feedbackMap.put("instanceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()));
    feedbackMap.put(
        "appVersion", String.valueOf(AppPrefs.getInstance().getAppVersion())
    );
    feedbackMap.put("sdkVersion", Build.VERSION.RELEASE);
    feedbackMap.put("email", contact);
    feedbackMap.put("message", message);
    feedbackMap.put("type", type);
    feedbackMap.put("deviceType", "android");
    // The rating is sent as a string, "-1" when none was passed in.
    feedbackMap.put("ratings", String.valueOf(rating));
    NetworkApi.sendFeedback(feedbackMap, requestListener);
  }

  private void showCharCount(int size) {
    // Renders as the request label followed by the count, for example (12/140).
    requestText.setText(String.format("%s (%d/%d)", getString(R.string.request), size, 140));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Leaving without submitting still reports a rating given before this screen; no email or
    // message is sent, and there is no callback since the activity is going away.
    if (!submitted && ratings != -1) {
      HashMap<String, String> feedbackMap = new HashMap<>();
      feedbackMap.put("instanceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()));
      feedbackMap.put("appVersion", String.valueOf(AppPrefs.getInstance().getAppVersion()));
      feedbackMap.put("sdkVersion", Build.VERSION.RELEASE);
      feedbackMap.put("type", "ratings");
      feedbackMap.put("deviceType", "android");
      feedbackMap.put("ratings", String.valueOf(ratings));
      NetworkApi.sendFeedback(feedbackMap, null);
    }
  }

  private void setupToolbar() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    AppCompatImageButton back = toolbar.findViewById(R.id.btn_back);
    setSupportActionBar(toolbar);
    back.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        }

    );
  }

  @Override
  public void onFailure() {
    if (submitted) {
      CrashReporter.showToastIfAllowed(this, getString(R.string.request_failed));
    }
  }

  @Override
  public void onSuccess() {
    // Request code 100 is not checked on return; any result finishes this screen.
    startActivityForResult(new Intent(this, StickerRequestSuccessfulActivity.class), 100);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    finish();
  }
}
