/*
 * Shared base activity. On create it scans this process's memory map for Frida on an I/O thread
 * and finishes if it finds it, then starts an in-app update check through Play Core when the
 * kill-switch preference allows it. initAppUpdate must run before checkForAppUpdate and
 * checkUpdateOnResume, because it creates the update manager, info task and result launcher they
 * need; all three stay null when updates are switched off. On each resume it continues an update
 * already in progress and, unless suppressed, asks the user to enable the keyboard or pick it as
 * the default input method.
 */
package com.lorlemex.keyboard.activities;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.util.CrashReporter;
import com.lorlemex.keyboard.util.DialogUtil;
import com.lorlemex.keyboard.util.InputMethodUtil;
import com.quadarix.bobblesdk.core.utils.BLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.ref.WeakReference;

import listeners.KeyboardDialogListener;

import com.google.android.gms.tasks.Task;

import io.reactivex.Single;

public class BaseActivity extends AppCompatActivity {

  private static final String REDME_Y1_LITE = "Redmi Y1 Lite";
  private final String TAG = "BaseActivity";
  private Context mContext;
  /**
   * Polls for window focus before the input method picker is shown; replaced on each prompt and
   * cancelled in onDestroy.
   */
  private CountDownTimer mCountDownTimer = null;
  /**
   * Subclasses set this false to skip the enable-keyboard prompt in onResume.
   */
  protected boolean mAskForEnable = true;
  private int appUpdateType = AppUpdateType.IMMEDIATE;
  private AppUpdateManager appUpdateManager;
  private Task<AppUpdateInfo> appUpdateInfoTask;
  private ActivityResultLauncher activityResultLauncher;
  /**
   * Holds the Frida-check subscription; cleared in onDestroy so its result is not delivered to a
   * destroyed activity.
   */
  private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
  private boolean shouldInAppUpdate = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Reading the memory map is file I/O, so it runs on the I/O scheduler and reports back on the
    // main thread; read errors already yield false, and any other error is dropped.
    disposables.add(Single.fromCallable(this::isFridaRunning)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(this::onFridaDetected, ignored -> {
        })
    );
    mContext = this;
    setupStatusBar();
    initAppUpdate();
    checkForAppUpdate();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
    }
    disposables.clear();
    activityResultLauncher = null;
  }

  @Override
  protected void onResume() {
    super.onResume();
    checkUpdateOnResume();
    if (!mAskForEnable) {
      return;
    }

    if (this instanceof BobbleFeedbackActivity) {
      return;
    }
    // An intent carrying a Dismiss_Notification extra skips the prompt; a missing intent or one
    // with no extras still shows it.
    Intent intent = getIntent();
    if (intent != null) {
      Bundle bundle = intent.getExtras();
      if (bundle == null || !bundle.containsKey("Dismiss_Notification")) {
        showEnableKeyboardPrompt();
      }
    } else {
      showEnableKeyboardPrompt();
    }
  }


  private void showEnableKeyboardPrompt() {
    boolean isMintKeyboardEnabled = InputMethodUtil.isMintKeyboardEnabled(mContext);
    boolean isMintKeyboardDefault = InputMethodUtil.isMintKeyboardDefault(mContext);
    if (!isMintKeyboardEnabled) {
      // The listener holds the activity weakly, so an open dialog does not keep a destroyed
      // activity alive.
      DialogUtil.showKeyboardEnableDialog(mContext, new KeyboardEnableListener(this));
    } else {
      if (!isMintKeyboardDefault) {
        // Checks after 100 ms whether the window has focus and then shows the picker; without
        // focus onFinish restarts the same timer, so it keeps retrying every 100 ms until focus
        // arrives or onDestroy cancels it.
        mCountDownTimer = new CountDownTimer(100, 100) {
          @Override
          public void onTick(long millisUntilFinished) {
          }

          @Override
          public void onFinish() {
            if (hasWindowFocus()) {
              showInputMethodPicker();
              mCountDownTimer.cancel();
            } else {
              mCountDownTimer.start();
            }
          }
        };
        mCountDownTimer.start();
      }
    }
  }

  private boolean containsFrida(String mapsContent) {
    return mapsContent.contains("frida-");
  }

  private void initAppUpdate() {
    try {
      if (!AiKillSwitchPrefs.getInstance().isInAppUpdateEnabled()) {
        return;
      }
      appUpdateManager = AppUpdateManagerFactory.create(
          getApplicationContext()
      );
      appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
      // registerForActivityResult must be called before the activity is started, which is why the
      // launcher is made here in onCreate and not when an update is found.
      activityResultLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartIntentSenderForResult(),
          new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
              if (result.getResultCode() != RESULT_OK) {
                shouldInAppUpdate = true;
                BLog.d(TAG, result.toString());
              }
            }
          });
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void handleUpdateState(AppUpdateInfo appUpdateInfo) {
    // Both conditions come from the Play Core info, checked for the IMMEDIATE type held in
    // appUpdateType.
    boolean isUpdateAvailable = appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE;
    boolean isImmediateUpdateAllowed = appUpdateInfo.isUpdateTypeAllowed(appUpdateType);
    if (activityResultLauncher == null || appUpdateManager == null) {
      return;
    }
    // shouldInAppUpdate starts true and is set again by a non-OK update result, so the flow can
    // start here on the first check.
    if (!shouldInAppUpdate) {
      return;
    }
    // Trigger the update if allowed and available
    if (isImmediateUpdateAllowed && isUpdateAvailable) {
      appUpdateManager.startUpdateFlowForResult(
          appUpdateInfo,
          activityResultLauncher,
          AppUpdateOptions.newBuilder(appUpdateType).build()
      );
    }
  }

  private void onFridaDetected(Boolean isFrida) {
    // The check finishes asynchronously, so the activity may already be gone when the result
    // arrives.
    if (isDestroyed() || isFinishing()) {
      return;
    }
    if (isFrida) {
      Toast.makeText(getApplicationContext(), "Frida is running", Toast.LENGTH_SHORT).show();
      finish();
    }
  }

  private void startFlexibleUpdate(final AppUpdateInfo appUpdateInfo) {
    // Acts only when Play reports an update that the app itself started and that is still in
    // progress, and relaunches that flow with the same options.
    if (activityResultLauncher == null || appUpdateInfo.updateAvailability() != UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
      return;
    }
    try {
      appUpdateManager.startUpdateFlowForResult(
          appUpdateInfo,
          activityResultLauncher,
          AppUpdateOptions.newBuilder(appUpdateType).build()
      );
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void openInputMethodSettings() {
    Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
    // NEW_TASK together with CLEAR_TASK starts the settings screen in a new task and clears any
    // activities already in that task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    if (CrashReporter.isIntentResolvable(intent, getApplicationContext())) {
      startActivity(intent);
    }
  }

  private boolean isFridaRunning() {
    // Every mapped library and region of the current process appears as a line in
    // /proc/<pid>/maps, so a loaded Frida agent shows up there by its file name.
    File file = new File("/proc/" + android.os.Process.myPid() + "/maps");

    // Read this process's memory map line by line
    StringBuilder contentBuilder = new StringBuilder();
    try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
      String line;
      while ((line = reader.readLine()) != null) {
        contentBuilder.append(line).append("\n");
      }
    } catch (Exception e) {
      e.printStackTrace();
      // An unreadable maps file counts as no Frida.
      return false;
    }
    return containsFrida(contentBuilder.toString());
  }

  private void checkUpdateOnResume() {
    if (!AiKillSwitchPrefs.getInstance().isInAppUpdateEnabled()) {
      return;
    }

    if (appUpdateInfoTask == null || appUpdateManager == null || activityResultLauncher == null) {
      return;
    }

    if (appUpdateType != AppUpdateType.IMMEDIATE) {
      return;
    }

    // The task was fetched once in initAppUpdate; a listener added to an already completed task is
    // called right away with that same result, so this does not query Play again.
    appUpdateInfoTask.addOnSuccessListener(
        appUpdateInfo -> startFlexibleUpdate(appUpdateInfo)
    );
  }

  private void showInputMethodPicker() {
    InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputMethodManager != null) {
      inputMethodManager.showInputMethodPicker();
    }
  }

  protected void setupStatusBar() {
    if (Build.MODEL.equalsIgnoreCase(REDME_Y1_LITE)) {
      if (!isDarkMode()) {
        getWindow()
            .setStatusBarColor(
                getColor(R.color.mint_theme_light_grey_transparent));

      }
    }
  }

  /**
   * Subclasses override this to return true and skip the update check started in onCreate.
   */
  public boolean shouldSkipInAppUpdate() {
    return false;
  }

  /**
   * Called from onCreate after initAppUpdate; handleUpdateState then decides whether the flow
   * starts.
   */
  void checkForAppUpdate() {
    if (!AiKillSwitchPrefs.getInstance().isInAppUpdateEnabled() || shouldSkipInAppUpdate()) {
      return;
    }
    try {
      appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> handleUpdateState(appUpdateInfo));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected boolean isDarkMode() {
    // Masks uiMode down to its night bits and compares with night-yes, so an undefined night mode
    // counts as light.
    return (getResources().getConfiguration().uiMode
        & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
  }

  private static class KeyboardEnableListener implements KeyboardDialogListener {

    private WeakReference activityRef;

    KeyboardEnableListener(BaseActivity baseActivity) {
      activityRef = new WeakReference<>(baseActivity);
    }

    @Override
    public void onPositiveClick() {
      // get() returns null once the activity has been collected, in which case the click does
      // nothing.
      if (activityRef != null && activityRef.get() != null) {
        ((BaseActivity) activityRef.get()).openInputMethodSettings();
      }
    }

    @Override
    public void onNegativeClick() {
    }

  }
}
