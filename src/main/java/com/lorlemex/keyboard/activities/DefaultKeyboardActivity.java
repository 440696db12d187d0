/*
 * Short-lived overlay that shows EnableKeyboardFragment in a window pinned to the bottom of the
 * screen and closes itself in several ways: after 3 seconds, on any touch, on stop, on a local
 * ACTION_CLOSE_DEFAULT_SETTING_SELF broadcast, or 1 second after any resume but the first. Each
 * resume also records that enabling the keyboard was attempted.
 */
package com.lorlemex.keyboard.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.eventutils.OnboardingEventLogger;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.DevicePrefs;

import ui.EnableKeyboardFragment;

public class DefaultKeyboardActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // NOT_TOUCH_MODAL passes touches outside the window to whatever lies behind, and
    // WATCH_OUTSIDE_TOUCH still reports them here as ACTION_OUTSIDE, which onTouchEvent turns into
    // finish.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
    int screenWidth = DevicePrefs.getInstance().getScreenWidth();

    EnableKeyboardFragment enableKeyboardFragment = new EnableKeyboardFragment();
    Window window = getWindow();
    WindowManager.LayoutParams wlp = window.getAttributes();

    View decorView = window.getDecorView();
    decorView.setPadding(0, 0, 0, 0);
    wlp.gravity = Gravity.BOTTOM;
    // Width comes from the stored screen width; the height is in pixels.
    wlp.width = screenWidth;
    wlp.height = 348;
    window.setAttributes(wlp);

    getFragmentManager().beginTransaction().replace(android.R.id.content, enableKeyboardFragment).commit();

    // Registered on the application context's LocalBroadcastManager; onDestroy unregisters the
    // same receiver on the same instance.
    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(BobbleApp.getInstance().getApplicationContext())
        .registerReceiver(closeReceiver, new IntentFilter("ACTION_CLOSE_DEFAULT_SETTING_SELF"));

    final Handler handler = new Handler();
    // Finishes the overlay 3 seconds after creation whether or not the user interacts.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        finish();
        handler.removeCallbacks(this);
      }
    }, 3000);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(BobbleApp.getInstance().getApplicationContext()).unregisterReceiver(closeReceiver);
  }

  private boolean resumedOnce;

  @Override
  protected void onResume() {
    super.onResume();
    AppPrefs.getInstance().setAppEnableMintKeyboardAttempted(true);
    AppPrefs.getInstance().apply();
    // Since onStop finishes the activity, a later resume can only follow a pause without a stop,
    // such as another window briefly covering it.
    if (resumedOnce) {
      final Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          finish();
          handler.removeCallbacks(this);
        }
      }, 1000);
    }
    resumedOnce = true;
  }


  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Leaving the screen in any way ends the overlay, so it is not resumed from the back stack.
    finish();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    finish();
    OnboardingEventLogger.logClickedAnimationMintSwitchKb();
    return true;
  }

  private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      finish();
    }
  };


  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

  }


}
