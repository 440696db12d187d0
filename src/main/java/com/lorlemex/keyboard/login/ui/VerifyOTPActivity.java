/*
 * Runs the screen where a user types or receives a one-time code and trades it for a login. At
 * start it builds the views, starts a 60-second resend countdown, sets up the toolbar and
 * subscribes to the app event bus. Typing or an incoming SMS event fills the field, and submitOtp
 * passes the cleaned code to SocialLoginManager. The result arrives either through
 * onLoginSuccess/onLoginError or as String events on the bus, and each result picks the next
 * screen or shows a toast. Layout measurements cached by a one-shot global layout listener feed
 * the keyboard-visibility handler, which rearranges the header, pager and code block so the code
 * block stays above the soft keyboard.
 */
package com.lorlemex.keyboard.login.ui;

import ai.mint.keyboard.R;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.activities.KeyboardEducationActivity;
import com.lorlemex.keyboard.event.SMSReceivedEvent;
import com.lorlemex.keyboard.eventutils.LoginEventLogger;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.CloudSyncPrefs;
import com.lorlemex.keyboard.profile.UserProfileActivity;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.InputMethodUtil;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.NetworkUtils;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.util.ViewUtil2;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import app.api2.NetworkApi;
import app.ui.adapters.LoginPagerAdapter;
import profileSync.SocialLoginManager;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import tasks.TaskRunner;

public class VerifyOTPActivity extends BaseActivity implements View.OnClickListener,
        SocialLoginManager.LoginCallback {

    private static final String TAG = "com.lorlemex.keyboard.login.ui.VerifyOTPActivity";
    private Timer resendTimer;
    private TextView timerText;
    // verify
    private Button verifyButton;
    private EditText otpInput;
    // timer
    private int resendCountdown = 60;

    private Context context;
    private ProgressDialog progressDialog;
    private SocialLoginManager loginPresenter;
    private View parentView;
    // onboarding slider
    private ViewPager headPager;
    private ImageView firstPageDot, secondPageDot;
    private LinearLayout otpLayout;
    private TextView headerText, subHeaderText;
    private LinearLayout headerLayout;
    /**
     * Pixel height of the code block, refreshed by the layout listener and again when the keyboard
     * hides.
     */
    private int otpLayoutHeight;
    /**
     * Y of the bottom edge of the code block in root-view coordinates; compared with the visible
     * frame's bottom to tell whether the keyboard covers it.
     */
    private int contentTop;
    /**
     * Static, so the value is shared by every instance of this activity; initViews resets it to
     * false on each creation.
     */
    private static boolean keyboardVisible;
    /**
     * Pager height in pixels, read after layout and reset when the keyboard hides; used as the
     * limit when deciding whether to shrink the pager.
     */
    private int pagerHeight;
    /**
     * loggedIn is set only in onLoginSuccess, and onDestroy reads it to decide whether to send the
     * reopen-keyboard broadcast.
     */
    private boolean fromSplash, fromKeyboard, loggedIn = false;
    /**
     * entrySource is "splash", "keyboard" or empty, and is sent with the login-attempt event.
     */
    private String otpType = "otp", entrySource = "";
    /**
     * Holds the bus subscription so onDestroy can clear and dispose it.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        // initViews must run before startResendTimer, because the timer ticks change timerText and
        // need context, and both are set in initViews.
        initViews();
        startResendTimer();
        setupToolbar();
        subscribeToBus();
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        View toolbarDividerBottom = toolbar.findViewById(R.id.toolbarDividerBottom);
        toolbarDividerBottom.setVisibility(View.GONE);        AppCompatImageButton btnBack = toolbar.findViewById(R.id.btn_back);
        title.setText(R.string.login_toolbar_header);
        setSupportActionBar(toolbar);
        // The toolbar back button finishes the screen and logs the same back event as the system
        // back key.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VerifyOTPActivity.this.finish();
                LoginEventLogger.logClickedBackOnOtp();
            }
        });
    }

    private void hideProgress() {
        // Nothing to dismiss before the dialog is first created.
        if (progressDialog == null) {
            return;
        }
        // Dismisses only a dialog that is still showing, so calling this from several result paths
        // in a row does no harm.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * One-shot listener: on its first layout pass it caches the code block's height, its bottom
     * position and the pager height, then removes itself. onResume adds it again, so the values
     * are measured once after each resume.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {

            int resourceId = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
            if (resourceId > 0) {
                boolean hasNavBar = getResources().getBoolean(resourceId);
                if (hasNavBar) {
                    int nbHeightResId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                    if (nbHeightResId > 0) {
                        getResources().getDimensionPixelSize(nbHeightResId);
                    }
                }
            }
            int stHeightResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (stHeightResId > 0) {
                getResources().getDimensionPixelSize(stHeightResId);
            }
            if (getWindow() != null && getWindow().getDecorView() != null) {
                // r will be populated with the coordinates of your view that area still visible.
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                RelativeLayout rootView = findViewById(R.id.parentView);

                // The point (0, height) in the code block's local coordinates is its bottom-left
                // corner, so contentTop ends up as the block's bottom edge in root-view space.
                if (otpLayout != null) {
                    otpLayoutHeight = otpLayout.getHeight();
                    Point otpLayoutPosition = new Point(0, otpLayoutHeight);
                    contentTop = CommonUtils.getRelativePosition(otpLayoutPosition, otpLayout, rootView.getRootView()).y;
                }

                if (headPager != null) {
                    pagerHeight = headPager.getHeight();
                }
            }

            parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    /**
     * A disabled button in dark mode gets semi-transparent white text; in light mode the text
     * stays white, so only the background drawable set in onResume shows the disabled state.
     */
    private void setVerifyButtonEnabled(boolean isEnabled) {
        if (isEnabled) {
            verifyButton.setEnabled(true);
            verifyButton.setTextColor(Color.WHITE);
        } else {
            verifyButton.setEnabled(false);
            if (CommonUtils.isDarkMode(context)) {
                verifyButton.setTextColor(Color.parseColor("#90FFFFFF"));
            } else {
                verifyButton.setTextColor(Color.WHITE);
            }
        }
    }

    private void submitOtp() {
        // The progress dialog is shown before the checks, so each early return below has to hide
        // it again.
        verifyButton.setSelected(true);
        showProgress("Login with OTP..");
        if (!NetworkUtils.isNetworkAvailable(context)) {
            CommonUtils.showToastIfAllowed(context, context.getResources().getString(R.string.check_your_internet_connection));
            hideProgress();
            return;
        }
        String code = otpInput.getText().toString();
        // The first pass keeps only digits and dots and the second drops dots, leaving digits
        // only; e.g. "12 3.4-56" becomes "123.456" and then "123456".
        code = code.replaceAll("[^0-9.]", "").replaceAll("[\\s.]", "");
        int codeLength = CloudSyncPrefs.getInstance().getOtpVerificationCodeLength();
        // The digit count has to equal the configured length exactly; with a length of 6, "12345"
        // is rejected here with a toast and no request is sent.
        if (code.length() != codeLength) {
            CommonUtils.showToastIfAllowed(context, context.getResources().getString(R.string.enter_valid_code));
            hideProgress();
            return;
        }
        if (!TextUtils.isEmpty(otpInput.getText().toString())) {
            // The result comes back asynchronously through onLoginSuccess or onLoginError, which
            // hide the progress dialog.
            loginPresenter.phoneLogin(code);
        } else {
            CommonUtils.showToastIfAllowed(context, context.getResources().getString(R.string.enter_valid_code));
            hideProgress();
        }
        hideKeyboard();
    }

    private void initViews() {
        parentView = findViewById(R.id.parentView);
        timerText = findViewById(R.id.otpTimer);
        verifyButton = findViewById(R.id.buttonVerifyOTP);
        otpInput = findViewById(R.id.otpInput);
        headPager = findViewById(R.id.loginHeadPager);
        LoginPagerAdapter pagerAdapter = new LoginPagerAdapter(this);
        headPager.setAdapter(pagerAdapter);

        firstPageDot = findViewById(R.id.firstPage);
        secondPageDot = findViewById(R.id.secondPage);

        headerText = findViewById(R.id.textViewHeader);
        subHeaderText = findViewById(R.id.textViewSubHeader);
        headerLayout = findViewById(R.id.titleHeaderView);

        otpLayout = findViewById(R.id.otpLayout);

        verifyButton.setOnClickListener(this);
        timerText.setOnClickListener(this);

        // Shows the starting count of 60 before the first tick; the plural resource is picked by
        // the count and formatted with it.
        timerText.setText(String.format(Locale.ENGLISH, getResources().getQuantityString(R.plurals._60_sec, resendCountdown), resendCountdown));

        context = this;
        // The activity passes itself as the LoginCallback, so login results come back to
        // onLoginSuccess and onLoginError.
        loginPresenter = new SocialLoginManager(this);
        keyboardVisible = false;

        //intent extra params passed from splash and keyboard
        if (getIntent() != null) {
            // Both flags default to false when the extra is missing; fromSplash wins over
            // fromKeyboard when both are set.
            fromSplash = getIntent().getBooleanExtra("splash", false);
            fromKeyboard = getIntent().getBooleanExtra("isFromKeyboard", false);
        }

        if (fromSplash) {
            entrySource = "splash";
        } else if (fromKeyboard) {
            entrySource = "keyboard";
        }

        // enable the verify button once the code has the expected length
        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The length is read from preferences on every change, so a changed configured
                // length takes effect on the next keystroke.
                int otpVERIFICATIONCodeLength = CloudSyncPrefs.getInstance().getOtpVerificationCodeLength();
                // Counts raw characters, while submitOtp counts only the digits that are left
                // after cleaning; with a length of 6, "123456" enables the button and "12345"
                // disables it.
                if (charSequence.length() != 0 && charSequence.length() == otpVERIFICATIONCodeLength) {
                    setVerifyButtonEnabled(true);
                } else {
                    setVerifyButtonEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        headPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping the onboarding pager swaps the page dots and the header texts to match
                // the selected page.
                updateHeaderForPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        otpInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter from a hardware key or the Done IME action submits, but only while the
                // button is enabled, so a code of the wrong length is never sent this way.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    if (verifyButton.isEnabled()) {
                        submitOtp();
                    }
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
        try {
            // dynamically change the position of otp view
            KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {

                @Override
                public void onVisibilityChanged(boolean isVisible) {
                    try {
                        if (getWindow() == null || getWindow().getDecorView() == null) {
                            return;
                        }
                        Rect rect = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

                        if (isVisible) {
                            keyboardVisible = true;

                            // The layout is rearranged only when the block's bottom edge
                            // (contentTop) lies below the visible frame's bottom, i.e. the
                            // keyboard covers it. If the layout listener has not run yet,
                            // contentTop is 0 and nothing moves.
                            if (contentTop > rect.bottom) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) otpLayout.getLayoutParams();
                                // Pinning the code block to the parent's bottom and dropping its
                                // BELOW rule moves it up onto the keyboard's top edge.
                                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                params.removeRule(RelativeLayout.BELOW);
                                otpLayout.setLayoutParams(params);

                                subHeaderText.setVisibility(View.GONE);

                                RelativeLayout.LayoutParams headerParam = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
                                headerParam.topMargin = ViewUtil2.dpToPxRounded(12, context);
                                headerParam.bottomMargin = ViewUtil2.dpToPxRounded(12, context);

                                headerLayout.setLayoutParams(headerParam);

                                // Height left for the pager after the code block, toolbar, header,
                                // dots and fixed gaps of 71 dp. For example, a 1200 px frame with
                                // a 300 px block, 150 px toolbar, 100 px header, 142 px of gaps
                                // and 20 px dots leaves 488 px.
                                int remainingHeight = rect.height() -
                                        otpLayoutHeight -
                                        toolbar.getHeight() -
                                        headerLayout.getHeight() -
                                        ViewUtil2.dpToPxRounded(24, context) -
                                        ViewUtil2.dpToPxRounded(10, context) -
                                        ViewUtil2.dpToPxRounded(12, context) -
                                        ViewUtil2.dpToPxRounded(12, context) -
                                        ViewUtil2.dpToPxRounded(13, context) -
                                        firstPageDot.getHeight();

                                // The pager is only shrunk, never grown; with pagerHeight 600 and
                                // 488 px remaining, it becomes 488 px high with a 15 dp top
                                // margin.
                                if (remainingHeight < pagerHeight) {
                                    RelativeLayout.LayoutParams pagerParam = (RelativeLayout.LayoutParams) headPager.getLayoutParams();
                                    pagerParam.height = remainingHeight;
                                    pagerParam.topMargin = ViewUtil2.dpToPxRounded(15, context);
                                    headPager.setLayoutParams(pagerParam);
                                }
                            }

                        } else {
                            // Restores the layout only if the shown branch ran before; a hide
                            // event with no earlier show does nothing.
                            if (keyboardVisible) {
                                otpLayoutHeight = otpLayout.getHeight();
                                Point otpLayoutPosition = new Point(0, otpLayoutHeight);
                                // contentTop is measured again before the block is moved back, so
                                // the next show event compares against fresh coordinates.
                                contentTop = CommonUtils.getRelativePosition(otpLayoutPosition, otpLayout, parentView.getRootView()).y;

                                RelativeLayout.LayoutParams otpParams = (RelativeLayout.LayoutParams) otpLayout.getLayoutParams();
                                otpParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                // Re-anchors the code block below the pager menu and undoes the
                                // bottom pinning from the show branch.
                                otpParams.addRule(RelativeLayout.BELOW, R.id.pagerMenu);
                                otpLayout.setLayoutParams(otpParams);

                                RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) headPager.getLayoutParams();
                                pagerParams.height = getResources().getDimensionPixelSize(R.dimen.login_header_image);
                                pagerParams.topMargin = ViewUtil2.dpToPxRounded(32, context);

                                headPager.setLayoutParams(pagerParams);
                                // pagerHeight is reset to the resource height so the next shrink
                                // check compares against the full-size pager.
                                pagerHeight = pagerParams.height;

                                subHeaderText.setVisibility(View.VISIBLE);

                                RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
                                headerParams.topMargin = ViewUtil2.dpToPxRounded(27, context);
                                headerParams.bottomMargin = ViewUtil2.dpToPxRounded(32, context);

                                headerLayout.setLayoutParams(headerParams);
                                keyboardVisible = false;
                            }
                        }
                    } catch (Exception e) {
                        // Any layout failure is logged and swallowed, so a bad measurement never
                        // crashes the screen.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sets the header and dots for the initial page, then starts with the button disabled
        // until a code of the right length is typed.
        updateHeaderForPage();
        setVerifyButtonEnabled(false);
    }

    private void startResendTimer() {
        // Resets the count and starts a fresh Timer with no delay and a 1000 ms period, so the
        // first tick happens at once and shows 59.
        resendCountdown = 60;
        resendTimer = new Timer();
        ResendTimerTask resendTimerTask = new ResendTimerTask();
        resendTimer.schedule(resendTimerTask, 0, 1000);
    }

    /**
     * Runs on the Timer's background thread and only hands the work to updateResendCountdown.
     */
    private class ResendTimerTask extends TimerTask {
        @Override
        public void run() {
            Logger.logDebug(TAG, "run");
            updateResendCountdown();
        }
    }

    private void subscribeToBus() {
        subscriptions.add(BobbleApp.getInstance().bus().observe().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object event) {
                // An SMS event with a non-blank code fills the field and submits it at once,
                // without waiting for the user to press verify.
                if (event instanceof SMSReceivedEvent) {
                    SMSReceivedEvent smsReceivedEvent = (SMSReceivedEvent) event;
                    String otp = smsReceivedEvent.getOTP();
                    if (smsReceivedEvent != null && ValueUtils.isNotBlank(otp)) {
                        LoginEventLogger.logReceivedOtp();
                        otpInput.setText(otp);
                        submitOtp();
                    }
                }
                if (event instanceof String) {
                    String type = (String) event;
                    Logger.logDebug(TAG, "onEventMainThread type : " + type);
                    // Code verification succeeded: the phone number, cloud sync and logged-in flag
                    // are stored and applied before navigation, so the next screen sees them.
                    if (type.equals("successFromCodeVerification")) {
                        CloudSyncPrefs
                                .getInstance()
                                .setUserPhoneNumber(String.valueOf(BobbleApp.userCurrentPhoneNumber));
                        CloudSyncPrefs.getInstance().setEnableCloudSync(true);
                        CloudSyncPrefs.getInstance().setLoggedIn(true);
                        CloudSyncPrefs.getInstance().applyChanges();
                        if (fromSplash) {
                            // From splash, the keyboard education screen opens only if the app was
                            // not just updated and the keyboard is not the default; otherwise Home
                            // opens with landing "heads". Both clear the task.
                            if (!AppPrefs.getInstance().getIsAppUpdated() &&
                                    !InputMethodUtil.isMintKeyboardDefault(getApplicationContext())) {
                                Intent intent = new Intent(context, KeyboardEducationActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(VerifyOTPActivity.this, HomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("landing", "heads");
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            if (fromKeyboard) {
                                // Closes every activity in this task and returns early, so this
                                // path skips both logLoginResult and the hideProgress call below.
                                finishAffinity();
                                return;
                            } else {
                                Intent intent = new Intent(VerifyOTPActivity.this, HomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }
                        logLoginResult(true, "");
                    } else if (type.equals("invalidVerificationCode")) {
                        CommonUtils.showToastIfAllowed(context, context.getResources().getString(R.string.invalid_verification_code));
                        logLoginResult(false, "invalidVerificationCode");
                    } else if (type.equals("successFromGenerateVerification")) {
                        CommonUtils.showToastIfAllowed(context, context.getResources().getString(R.string.verification_code_sent));
                    } else if (type.equals("messageSendingFailed")) {
                        CommonUtils.showToastIfAllowed(context, context.getResources().getString(R.string.cloud_sync_verification_message_sending_failed));
                        logLoginResult(false, "messageSendingFailed");
                    } else if (type.equals("invalidCountryCode")) {
                        CommonUtils.showToastIfAllowed(context, context.getResources().getString(R.string.cloud_sync_verification_message_invalid_country_code));
                        logLoginResult(false, "invalidCountryCode");
                    } else if (type.equals("invalidPhoneNumber")) {
                        CommonUtils.showToastIfAllowed(context, context.getResources().getString(R.string.cloud_sync_verification_message_invalid_phone_number));
                        logLoginResult(false, "invalidPhoneNumber");
                    } else if (type.equals("regenerateVerificationCode")) {
                        CommonUtils.showToastIfAllowed(context, "Maximum number of limit reached , please resend to generate new mCode");
                        logLoginResult(false, "regenerateVerificationCode");
                    } else if (type.equals("limitReached")) {
                        CommonUtils.showToastIfAllowed(context, context.getResources().getString(R.string.limit_reached));
                        // Once the limit is reached the resend label is hidden and can no longer
                        // be tapped.
                        timerText.setVisibility(View.INVISIBLE);
                        logLoginResult(false, "limitReached");
                    } else if (type.equals("deviceIsNotRegistered") || type.contains("errorFromCodeVerification")
                            || type.equalsIgnoreCase("errorFromGenerateVerification:unknownError:0")) {
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            CommonUtils.showToastIfAllowed(context, context.getResources().getString(R.string.check_your_internet_connection));
                            logLoginResult(false, "errorFromCodeVerification:" + type);
                        } else if (type.equalsIgnoreCase("errorFromGenerateVerification:unknownError:0")) {
                            CommonUtils.showToastIfAllowed(context, context.getResources().getString(R.string.zero_internet_connection));
                            logLoginResult(false, "errorFromCodeVerification:" + type + ":unknown_connection_quality");
                        } else {
                            CommonUtils.showToastIfAllowed(context, context.getResources().getString(R.string.cloud_sync_verification_some_error_occurred));
                            logLoginResult(false, "errorFromCodeVerification:" + type);
                        }
                    }
                    // Runs for every String event, including types that match no branch, so any
                    // bus string hides the progress dialog.
                    hideProgress();
                }
            }
        }));
    }

    private void logLoginResult(boolean success, String remark) {
        LoginEventLogger.logOtpVerification(success, remark);
    }

    private void updateResendCountdown() {
        // The decrement and the view updates run in a callable passed to TaskRunner with the
        // main-thread target.
        TaskRunner.execute(new Callable<Void>() {
            @Override
            public Void call() {
                resendCountdown--;
                // At zero the label becomes a clickable "resend" link and the timer is cancelled
                // and cleared; onClick looks for that text to allow a resend.
                if (resendCountdown <= 0) {
                    timerText.setClickable(true);
                    timerText.setEnabled(true);
                    timerText.setTextColor(context.getResources().getColor(R.color.mint_theme_blue));
                    timerText.setText(getString(R.string.resend));
                    if (resendTimer != null) {
                        resendTimer.cancel();
                        resendTimer = null;
                    }
                } else {
                    timerText.setTextColor(ContextCompat.getColor(VerifyOTPActivity.this, R.color.edit_text_base_line));
                    timerText.setText(String.format(Locale.ENGLISH, getResources().getQuantityString(R.plurals._60_sec, resendCountdown), resendCountdown));
                }
                return null;
            }
        }, TaskRunner.MAIN_THREAD);
    }

    /**
     * One dialog is created lazily and reused. It cannot be cancelled by the user, so only
     * hideProgress dismisses it.
     */
    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onLoginSuccess(JSONObject response, String loginType) {
        try {
            CloudSyncPrefs.getInstance().setLoggedIn(true);
            // Tokens are stored only when the response contains them; a missing key leaves the
            // stored value unchanged.
            if (response.has("accessToken")) {
                CloudSyncPrefs.getInstance().setAccessToken(response.getString("accessToken"));
            }
            if (response.has("refreshToken")) {
                CloudSyncPrefs.getInstance().setRefreshToken(response.getString("refreshToken"));
            }
            CloudSyncPrefs.getInstance().setLoginType(loginType);
            CloudSyncPrefs.getInstance().applyChanges();
            Intent profileIntent = new Intent(VerifyOTPActivity.this, UserProfileActivity.class);
            profileIntent.putExtra("type", "login");

            // A keyboard-started login passes source 0 and the original field_id to the profile
            // screen, or -1 when the launching intent has no field_id.
            if (fromKeyboard) {
                profileIntent.putExtra("source", 0);
                if (getIntent() != null) {
                    profileIntent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
                }
            }
            startActivity(profileIntent);

            // Tells other bus listeners that the OTP login finished.
            BobbleApp.getInstance().bus().emit("successFromOTPLogin");

            // Set before finish, so onDestroy sees the login and does not send the reopen-keyboard
            // broadcast.
            loggedIn = true;
            finish();
            hideProgress();
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToastIfAllowed(context, "Error Occured while Login");
            hideProgress();
        }

        // Runs after both the success and the catch path, so every call logs an attempt with its
        // entry source.
        LoginEventLogger.logLoginAttempt(entrySource, loginType);
    }

    public void updateHeaderForPage() {
        // Page 0 shows the dictionary texts, and any other page shows the preferences texts.
        if (headPager.getCurrentItem() == 0) {
            secondPageDot.setImageResource(R.drawable.circle_login_unselected);
            firstPageDot.setImageResource(R.drawable.circle_login_selected);
            headerText.setText(R.string.sync_your_personalized_dictionary);
            subHeaderText.setText(R.string.sync_your_personalized_dictionary_subtitle);
        } else {
            firstPageDot.setImageResource(R.drawable.circle_login_unselected);
            secondPageDot.setImageResource(R.drawable.circle_login_selected);
            headerText.setText(R.string.sync_your_keyboard_preferences);
            subHeaderText.setText(R.string.sync_your_keyboard_preferences_subtitle);
        }
    }

    @Override
    public void onLoginError(Throwable error) {
        CommonUtils.showToastIfAllowed(context, "Error Occured while Login");
        hideProgress();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        supportFinishAfterTransition();
        LoginEventLogger.logClickedBackOnOtp();
    }

    @Override
    public void onClick(View view) {

        // Taps that come too soon after the previous action are ignored entirely.
        if (!CommonUtils.isActionCooldownElapsed()) {
            return;
        }

        switch (view.getId()) {
            case R.id.buttonVerifyOTP:
                // Network is checked here as well as in submitOtp, so an offline tap shows the
                // toast without showing the dialog.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    CommonUtils.showToastIfAllowed(context, context.getResources().getString(R.string.check_your_internet_connection));
                    hideProgress();
                    return;
                }

                submitOtp();
                break;

            case R.id.otpTimer:
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    CommonUtils.showToastIfAllowed(context, context.getResources().getString(R.string.check_your_internet_connection));
                    hideProgress();
                    return;
                }

                // A resend happens only once the countdown has ended and the label reads "resend";
                // taps during the countdown are logged but send nothing.
                if (timerText.getText().toString().contains(getString(R.string.resend))) {
                    // The timer restarts before the new code is requested, so the label goes back
                    // to counting at once.
                    startResendTimer();
                    NetworkApi.generateVerificationCode(context);
                }
                LoginEventLogger.logClickedResendOtp();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgress();
        if (resendTimer != null) {
            resendTimer.cancel();
        }

        // Removes the layout listener in case it has not yet removed itself after the last
        // onResume.
        parentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);

        // if user has started keyboard activity in order to go to login page, come back to keyboard activity
        if (fromKeyboard && !loggedIn) {
            Intent i = new Intent();
            i.setAction(BobbleConstants.OPEN_KEYBOARD_ACTION);
            i.setPackage(context.getPackageName());
            context.sendBroadcast(i);
        }
        try {
            if (subscriptions != null) {
                subscriptions.clear();
                subscriptions.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Disposes the presenter's own subscriptions so its results are not delivered to this
        // finished activity.
        if (loginPresenter != null && loginPresenter.disposables != null) {
            loginPresenter.disposables.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isDarkMode()) {
            verifyButton.setBackground(context.getDrawable(R.drawable.button_background_disable_enable_dark));
        } else {
            verifyButton.setBackground(context.getDrawable(R.drawable.button_background_disable_enable_light));
        }
        // Added on every resume; it removes itself after one pass, so measurements are taken again
        // after each resume.
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                // If nothing has focus, getCurrentFocus returns null and the exception is caught
                // and logged instead of crashing.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
