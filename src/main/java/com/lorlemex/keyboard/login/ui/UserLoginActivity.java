/*
 * Runs a login screen that offers phone-number verification and Google, Facebook and Xiaomi
 * sign-in, and sends each social result to the shared SocialLoginManager presenter. onCreate
 * builds the views, sets up the Facebook callback and toolbar, then subscribes to the app event
 * bus. The phone path checks the number, registers the device if needed and requests a
 * verification code, then waits for string events on the bus such as
 * "successFromGenerateVerification" before opening VerifyOTPActivity. Social paths end in
 * onLoginSuccess, which stores tokens and opens the profile screen, or in onLoginError. A layout
 * listener and a keyboard-visibility listener share measured heights so the header pager can
 * shrink when the soft keyboard would cover the input card.
 */
package com.lorlemex.keyboard.login.ui;

import ai.mint.keyboard.R;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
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
import androidx.viewpager.widget.ViewPager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.activities.BaseActivity;
import com.lorlemex.keyboard.eventutils.LoginEventLogger;
import com.lorlemex.keyboard.preferences.CloudSyncPrefs;
import com.lorlemex.keyboard.preferences.LoginPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.profile.UserProfileActivity;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.NetworkUtils;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.util.ViewUtil2;
import com.quadarix.bobblesdk.core.utils.GeneralUtils;
import com.xiaomi.account.openauth.XMAuthericationException;

import app.ui.adapters.LoginPagerAdapter;
import app.api2.NetworkApi;
import io.reactivex.functions.Consumer;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import listeners.SignInListener;
import profileSync.SocialLoginManager;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import xiaomiauth.XiaomiAuthFuture;
import xiaomiauth.XiaomiAuthRequest;
import xiaomiauth.XiaomiAuthResult;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONObject;

import io.reactivex.disposables.CompositeDisposable;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener, SocialLoginManager.LoginCallback {

    /**
     * Request code for the Google sign-in intent, matched again in onActivityResult. It is public,
     * static and non-final, so any code can reassign it.
     */
    public static int RC_GOOGLE_SIGN_IN = 1;
    /**
     * Static, so every instance shares it. It is set true when the keyboard opens and false after
     * the layout is restored or when initViews runs. The close branch restores the layout only
     * while it is true.
     */
    private static boolean keyboardVisible;
    /**
     * Read from resources in initViews and used to request an ID token for the first
     * GoogleSignInClient. onClick later builds a second client from google_client_id.
     */
    String serverClientId;
    private EditText phoneNumberInput;
    private TextView countryCodeView;
    /**
     * Set to this activity in initViews. Toasts, dialogs and dp conversions read it, so they only
     * work after initViews has run.
     */
    private Context context;
    private GoogleSignInClient googleSignInClient;
    private Button verifyButton;
    private Toolbar toolbar;
    private boolean fromSplash;
    private ImageView firstPageIndicator;
    private ImageView secondPageIndicator;
    private TextView headerText;
    private TextView subHeaderText;
    private LinearLayout titleHeaderView;
    private LinearLayout otpLayout;
    private LinearLayout socialView;
    private View parentView;
    private ViewPager loginHeadPager;
    /**
     * Broadcast from onDestroy to ask for the keyboard to reopen when login was started from the
     * keyboard and not completed.
     */
    private Intent resultIntent = new Intent();
    private SocialLoginManager loginPresenter;
    private CallbackManager callbackManager;
    /**
     * Holds the measured height of otpLayout, not the system status bar. It is set by the layout
     * listener and when the keyboard closes, and it is subtracted from the visible height when the
     * header is shrunk.
     */
    private int statusBarHeight;
    /**
     * The y of otpLayout's bottom edge in root-view coordinates. The keyboard listener compares it
     * with the visible frame's bottom to decide whether the keyboard covers the card.
     */
    private int visibleBottom;
    /**
     * The header pager's full height. The pager is shrunk only when the space left with the
     * keyboard open is smaller than this.
     */
    private int headerImageHeight;
    private ProgressDialog progressDialog;
    /**
     * Filled in the Facebook onSuccess callback and passed straight to the presenter.
     */
    private String facebookToken = "";
    private String facebookUserId = "";
    /**
     * LoginTask runs on this pool so that its blocking getResult call does not use AsyncTask's
     * default serial executor.
     */
    private Executor executor = Executors.newCachedThreadPool();
    private boolean fromKeyboard;
    /**
     * Set on OTP success or social login success. It stops onDestroy from sending the
     * keyboard-reopen broadcast.
     */
    private boolean loginCompleted = false;
    /**
     * Country calling code as digits only, without the plus sign, e.g. "91". It is read by both
     * validators and stored with the number.
     */
    private String countryCode;
    /**
     * Either "splash", "keyboard" or empty. It is attached to the landing and login-attempt
     * events.
     */
    private String loginSource = "";
    /**
     * Makes sure the "entered phone number" event is logged only once per activity instance.
     * Nothing resets it to false.
     */
    private boolean phoneNumberValid = false;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Registered in every onResume and removed after its first callback, so the measurements are
     * taken once per resume, after layout.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int resourceId;
            // Looks up the platform's config_showNavigationBar and status_bar_height resources by
            // name. getIdentifier returns 0 when a name is not found, so each lookup is guarded by
            // a check that the id is greater than 0.
            resourceId = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
            if (resourceId > 0) {
                boolean b = getResources().getBoolean(resourceId);
                if (b) {
                    resourceId = getResources().getIdentifier("navigation_bar_height",
                            "dimen", "android");
                    if (resourceId > 0) {
                        int xPosNavBar = getResources().getDimensionPixelSize(resourceId);
                    }
                }
            }
            resourceId = getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                int statusBarId = getResources().getDimensionPixelSize(resourceId);
            }
            if (getWindow() != null && getWindow().getDecorView() != null) {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                RelativeLayout parentView = (RelativeLayout) findViewById(R.id.parentView);
                // Passes the point (0, card height) through CommonUtils.getRelativePosition with
                // the card and the root view, and keeps the resulting y as visibleBottom for the
                // keyboard listener.
                if (otpLayout != null) {
                    statusBarHeight = otpLayout.getHeight();
                    Point point = new Point(0, statusBarHeight);
                    Point newPoint = CommonUtils.getRelativePosition(point, otpLayout, parentView.getRootView());
                    visibleBottom = newPoint.y;
                }

                // Records the pager's laid-out height as the baseline it may later be shrunk from.
                if (loginHeadPager != null) {
                    headerImageHeight = loginHeadPager.getHeight();
                }
            }
            // This is the parentView field, because the local RelativeLayout goes out of scope
            // above. Removing the listener here makes it run once per registration.
            parentView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    };

    /**
     * getResult throws ApiException when sign-in failed, and that shows the generic login error. A
     * non-null account sends its ID token and email to the presenter, which reports back through
     * onLoginSuccess or onLoginError.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                showProgress(getString(R.string.login_with_google));
                loginPresenter.googleLogin(account.getIdToken(), account.getEmail());
            } else {
                CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.login_error));
            }
        } catch (ApiException e) {
            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.login_error));
            String failure = "signInResult:failed code=" + e.getStatusCode();
        }
    }

    /**
     * Must run after setContentView because it assigns every view field. It also creates the
     * presenter and the first Google client, and hooks up all the input listeners.
     */
    private void initViews() {
        keyboardVisible = false;
        parentView = findViewById(R.id.parentView);
        countryCodeView = (TextView) findViewById(R.id.countryCode);
        phoneNumberInput = (EditText) findViewById(R.id.phoneNumberInput);
        verifyButton = (Button) findViewById(R.id.buttonVerifyPhoneNumber);
        ImageView facebookLogin = (ImageView) findViewById(R.id.loginUsingFacebookAccount);
        ImageView xiaomiLogin = (ImageView) findViewById(R.id.loginUsingXiomiAccount);
        ImageView googleLogin = (ImageView) findViewById(R.id.loginUsingGoogleAccount);
        xiaomiLogin.setContentDescription(getString(R.string.mint_account));
        facebookLogin.setContentDescription(getString(R.string.facebook_account));
        googleLogin.setContentDescription(getString(R.string.google_account));
        loginHeadPager = (ViewPager) findViewById(R.id.loginHeadPager);
        // The adapter supplies the header pages; the page listener below keeps the dots and header
        // text in step with the current page.
        LoginPagerAdapter loginPagerAdapter = new LoginPagerAdapter(UserLoginActivity.this);
        loginHeadPager.setAdapter(loginPagerAdapter);
        verifyButton.setOnClickListener(this);
        firstPageIndicator = (ImageView) findViewById(R.id.firstPage);
        secondPageIndicator = (ImageView) findViewById(R.id.secondPage);
        headerText = (TextView) findViewById(R.id.textViewHeader);
        subHeaderText = (TextView) findViewById(R.id.textViewSubHeader);
        titleHeaderView = (LinearLayout) findViewById(R.id.titleHeaderView);
        otpLayout = (LinearLayout) findViewById(R.id.otpLayout);
        socialView = (LinearLayout) findViewById(R.id.socialView);

        // Each social button is hidden separately by its LoginPrefs flag. Click listeners are
        // still attached, but a GONE view cannot be tapped.
        if (!LoginPrefs.getInstance().isFacebookLoginEnabled()) {
            facebookLogin.setVisibility(View.GONE);
        }

        if (!LoginPrefs.getInstance().isGoogleLoginEnabled()) {
            googleLogin.setVisibility(View.GONE);
        }

        if (!LoginPrefs.getInstance().isMiLoginEnabled()) {
            xiaomiLogin.setVisibility(View.GONE);
        }

        serverClientId = getString(R.string.server_client_id);
        facebookLogin.setOnClickListener(this);
        countryCodeView.setOnClickListener(this);
        xiaomiLogin.setOnClickListener(this);
        googleLogin.setOnClickListener(this);
        // The presenter is given this activity as its LoginCallback, so every social login ends in
        // onLoginSuccess or onLoginError.
        loginPresenter = new SocialLoginManager(this);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(serverClientId).requestEmail().build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        context = this;

        // Example: the extra "1" shows "+1" and countryCode stays "1". With no extra or an empty
        // one, "+91" is shown and stripping the plus gives countryCode "91".
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("country_code"))) {
            countryCode = getIntent().getStringExtra("country_code");
        }

        countryCodeView.setText(countryCode != null ? "+" + countryCode : "+91");
        if (countryCode == null) {
            countryCode = countryCodeView.getText().toString().replace("+", "");
        }

        if (getIntent() != null) {
            // A source extra of 0 marks a keyboard launch. The splash flag decides loginSource
            // first, so splash true with source 0 gives loginSource "splash" while fromKeyboard is
            // still true.
            fromKeyboard = getIntent().getIntExtra("source", -1) == 0;
            fromSplash = getIntent().getBooleanExtra("splash", false);
            if (fromSplash) {
                loginSource = "splash";
            } else {
                if (fromKeyboard) {
                    loginSource = "keyboard";
                }
            }
        }

        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the whole current text against the current countryCode on every edit. An
                // empty string short-circuits to disabled, and any failed check disables the
                // button again.
                if (s.length() != 0 && isValidPhoneNumber(countryCode, phoneNumberInput.getText().toString())) {
                    updateSubmitButton(true);
                    if (!phoneNumberValid) {
                        LoginEventLogger.logEnteredPhoneNumber();
                        phoneNumberValid = true;
                    }
                } else {
                    updateSubmitButton(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        loginHeadPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updatePageIndicators();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Enter or the IME Done action submits only when the verify button is enabled, which means
        // the last isValidPhoneNumber check passed. Returning false leaves the event unconsumed.
        phoneNumberInput.setOnEditorActionListener((v, actionId, event) -> {

            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
                if (verifyButton.isEnabled()) {
                    submitPhoneNumber();
                }
            }
            return false;
        });

        try {
            // Registration is wrapped in a try because any exception here would otherwise abort
            // initViews before the indicator and button setup below.
            KeyboardVisibilityEvent.INSTANCE.registerEventListener(this, new KeyboardVisibilityEventListener() {
                @Override
                public void onVisibilityChanged(boolean isOpen) {
                    try {
                        if (getWindow() == null || getWindow().getDecorView() == null)
                            return;
                        Rect rect = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        if (isOpen) {
                            keyboardVisible = true;
                            // The layout is compressed only when the card's bottom lies below the
                            // visible frame, meaning the keyboard covers it. The card is then
                            // pinned to the parent bottom instead of below the pager, and the
                            // subheader and title margins shrink.
                            if (visibleBottom > rect.bottom) {
                                RelativeLayout.LayoutParams cardViewLayoutParams = (RelativeLayout.LayoutParams) otpLayout.getLayoutParams();
                                cardViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                cardViewLayoutParams.removeRule(RelativeLayout.BELOW);
                                otpLayout.setLayoutParams(cardViewLayoutParams);
                                subHeaderText.setVisibility(View.GONE);

                                RelativeLayout.LayoutParams titleHeaderParams = (RelativeLayout.LayoutParams) titleHeaderView.getLayoutParams();
                                titleHeaderParams.topMargin = ViewUtil2.dpToPxRounded(12, UserLoginActivity.this.context);
                                titleHeaderParams.bottomMargin = ViewUtil2.dpToPxRounded(12, UserLoginActivity.this.context);
                                titleHeaderView.setLayoutParams(titleHeaderParams);
                                // Space left for the pager is the visible height minus the card,
                                // toolbar, title, five fixed spacings (71 dp before conversion)
                                // and the indicator. Example: 1200 − 500 − 150 − 100 − 142
                                // (converted spacings) − 20 = 288 px. With a header height of 400
                                // the pager becomes 288 px tall.
                                int remainingHeight = rect.height() - statusBarHeight - toolbar.getHeight() - titleHeaderView.getHeight() - ViewUtil2.dpToPxRounded(24, UserLoginActivity.this.context) - ViewUtil2.dpToPxRounded(10, UserLoginActivity.this.context) - ViewUtil2.dpToPxRounded(12, UserLoginActivity.this.context) - ViewUtil2.dpToPxRounded(12, UserLoginActivity.this.context) - ViewUtil2.dpToPxRounded(13, UserLoginActivity.this.context) - firstPageIndicator.getHeight();
                                if (remainingHeight < headerImageHeight) {
                                    RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) loginHeadPager.getLayoutParams();
                                    pagerParams.height = remainingHeight;
                                    pagerParams.topMargin = ViewUtil2.dpToPxRounded(15, UserLoginActivity.this.context);
                                    loginHeadPager.setLayoutParams(pagerParams);
                                }
                            }

                            // The social row becomes INVISIBLE, so it keeps its space, every time
                            // the keyboard opens, whether or not the layout was compressed.
                            socialView.setVisibility(View.INVISIBLE);
                        } else {
                            // Recomputes the card height and visibleBottom from the layout as it
                            // is now, before its rules are changed back. All of this runs only if
                            // the open branch set keyboardVisible.
                            if (keyboardVisible) {
                                statusBarHeight = otpLayout.getHeight();
                                Point point = new Point(0, statusBarHeight);
                                Point newPoint = CommonUtils.getRelativePosition(point, otpLayout, parentView.getRootView());
                                visibleBottom = newPoint.y;
                                RelativeLayout.LayoutParams cardViewLayoutParams = (RelativeLayout.LayoutParams) otpLayout.getLayoutParams();
                                cardViewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                // Puts the card back below pagerMenu and the pager back to the
                                // login_header_image dimension. headerImageHeight is reset so the
                                // next compression compares against the full height.
                                cardViewLayoutParams.addRule(RelativeLayout.BELOW, R.id.pagerMenu);
                                otpLayout.setLayoutParams(cardViewLayoutParams);
                                RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) loginHeadPager.getLayoutParams();
                                pagerParams.height = getResources().getDimensionPixelSize(R.dimen.login_header_image);
                                pagerParams.topMargin = ViewUtil2.dpToPxRounded(32, UserLoginActivity.this.context);
                                loginHeadPager.setLayoutParams(pagerParams);
                                headerImageHeight = pagerParams.height;
                                subHeaderText.setVisibility(View.VISIBLE);

                                RelativeLayout.LayoutParams titleHeaderParams = (RelativeLayout.LayoutParams) titleHeaderView.getLayoutParams();
                                titleHeaderParams.topMargin = ViewUtil2.dpToPxRounded(27, UserLoginActivity.this.context);
                                titleHeaderParams.bottomMargin = ViewUtil2.dpToPxRounded(32, UserLoginActivity.this.context);
                                titleHeaderView.setLayoutParams(titleHeaderParams);
                                socialView.setVisibility(View.VISIBLE);

                                keyboardVisible = false;
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Sets the dots for page 0 and starts with the submit button disabled; context is already
        // assigned, so the dark-mode check can read it.
        updatePageIndicators();
        updateSubmitButton(false);
    }

    /**
     * The callback manager created here receives every onActivityResult, so this must run before
     * any result arrives, which onCreate ensures. Only onSuccess acts: it shows progress and hands
     * the token and user id to the presenter. Cancel and error show nothing.
     */
    private void initFacebookLogin() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onError(FacebookException exception) {
                String abc = exception.getMessage() + "";
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                facebookToken = loginResult.getAccessToken().getToken();
                facebookUserId = loginResult.getAccessToken().getUserId();
                showProgress(getString(R.string.login_with_facebook));
                loginPresenter.facebookLogin(facebookToken, facebookUserId);
            }
        });
    }

    /**
     * A registered user gets a code request at once; otherwise the device is registered first and
     * the code is requested on success. Results of the code request come back as bus events in
     * subscribeToEvents. A registration failure is handled here, with a toast chosen by network
     * state.
     */
    private void startVerification() {
        if (UserPrefs.getInstance().isRegistered()) {
            NetworkApi.generateVerificationCode(context);
        } else {
            NetworkApi.registerUser(BobbleApp.getInstance().getApplicationContext(), true, new SignInListener() {
                @Override
                public void onSignInSuccess() {
                    NetworkApi.generateVerificationCode(context);
                }

                @Override
                public void onSignInFailed() {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.no_internet_connection));
                    } else {
                        CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.cloud_sync_verification_some_error_occurred));
                    }
                    dismissProgress();
                }
            });
        }
    }

    /**
     * Token flow. It is reached only from LoginTask when the code flow fails with error code
     * -1002.
     */
    private void startXiaomiLogin() {
        XiaomiAuthRequest authParameter = new XiaomiAuthRequest()
                .setAppId(BobbleConstants.DEFAULT_LARGE_ID)
                .setRedirectUrl("https://api.appservice.example/miLoginRedirect");
        executeXiaomiTask(authParameter.startGetAccessToken(this));
    }

    /**
     * Authorization flow with response type "code". The Xiaomi button starts here, and the
     * returned code goes to the presenter's miLogin.
     */
    private void startXiaomiLoginWithCode() {
        XiaomiAuthRequest authParameter = new XiaomiAuthRequest()
                .setAppId(BobbleConstants.DEFAULT_LARGE_ID)
                .setRedirectUrl("https://api.appservice.example/miLoginRedirect");

        executeXiaomiTask(authParameter.startAuthorization(this, "code"));
    }

    /**
     * Shows the library's error message. A null result shows nothing.
     */
    private void handleXiaomiError(XiaomiAuthResult result) {
        if (result != null) {
            CommonUtils.showToastIfAllowed(context, result.getErrorMessage());
        }
    }

    /**
     * Needs both a result and the presenter. The authorization code is sent to the server through
     * miLogin, which then ends in onLoginSuccess or onLoginError.
     */
    private void handleXiaomiSuccess(XiaomiAuthResult result) {
        if (result != null && loginPresenter != null) {
            showProgress(getString(R.string.logging_in_with_xiaomi));
            loginPresenter.miLogin(result.getCode());
        }
    }

    /**
     * Non-String events are ignored. Every String event, known or not, ends in dismissProgress.
     * The subscription is held in disposables, which onDestroy clears.
     */
    private void subscribeToEvents() {
        disposables.add(BobbleApp.getInstance().bus().observe()
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        if (o instanceof String) {
                            String event = (String) o;

                            if (event.equals("successFromGenerateVerification")) {
                                openOtpScreen();
                            } else if (event.equals("messageSendingFailed")) {
                                CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.cloud_sync_verification_message_sending_failed));
                            } else if (event.equals("invalidCountryCode")) {
                                CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.cloud_sync_verification_message_invalid_country_code));
                            } else if (event.equals("invalidPhoneNumber")) {
                                CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.cloud_sync_verification_message_invalid_phone_number));
                            } else if (event.equals("limitReached")) {
                                // Remaining wait = stored minimum timestamp − now, in ms. Whole
                                // minutes are found by integer division. Example: 45,000 ms gives
                                // 0 minutes, so the seconds plural with 45 is used; 90,000 ms
                                // gives 1, so the minutes plural with 1 is used.
                                if (((CloudSyncPrefs.getInstance().getGenerateCodeMinimumTimestamp() - System.currentTimeMillis()) / 1000) / 60 == 0) {
                                    String message = String.format(Locale.ENGLISH, getResources().getQuantityString(R.plurals.cloud_sync_verification_message_limit_reached_sec, (int) ((CloudSyncPrefs.getInstance().getGenerateCodeMinimumTimestamp() - System.currentTimeMillis()) / 1000)), (int) ((CloudSyncPrefs.getInstance().getGenerateCodeMinimumTimestamp() - System.currentTimeMillis()) / 1000));
                                    CommonUtils.showToastIfAllowed(context, message);
                                } else {
                                    String message = String.format(Locale.ENGLISH, getResources().getQuantityString(R.plurals.cloud_sync_verification_message_limit_reached_min, (int) ((CloudSyncPrefs.getInstance().getGenerateCodeMinimumTimestamp() - System.currentTimeMillis()) / 1000 / 60)), (int) ((CloudSyncPrefs.getInstance().getGenerateCodeMinimumTimestamp() - System.currentTimeMillis()) / 1000 / 60));
                                    CommonUtils.showToastIfAllowed(context, message);
                                }
                            } else if (event.equals("missingBlackboxId")) {
                                GeneralUtils.showToast(context, context.getResources().getString(R.string.cloud_sync_verification_some_error_occurred));
                                BobbleApp.getInstance().setupBlackboxEncryption();
                            } else if (event.equals("invalidBlackboxId")) {
                                GeneralUtils.showToast(context, context.getResources().getString(R.string.cloud_sync_verification_some_error_occurred));
                            } else if (event.equals("deviceIsNotRegistered") || event.contains("errorFromGenerateVerification")) {
                                if (!NetworkUtils.isNetworkAvailable(context)) {
                                    CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.no_internet_connection));
                                } else {
                                    if (event.equalsIgnoreCase("errorFromGenerateVerification:unknownError:0")) {
                                        CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.zero_internet_connection));
                                    } else {
                                        CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.cloud_sync_verification_some_error_occurred));
                                    }
                                }
                            } else if (event.equals("phoneLoginNotSupported")) {
                                if (!NetworkUtils.isNetworkAvailable(context)) {
                                    CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.no_internet_connection));
                                } else {
                                    CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.phone_login_not_supported_message));
                                }
                            } else if (event.equals("successFromOTPLogin")) {
                                loginCompleted = true;
                                finish();
                            }
                            dismissProgress();
                        }
                    }
                }));
    }

    /**
     * The toolbar field set here is also read by the keyboard listener's height calculation. The
     * back button finishes the activity.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        TextView toolBarTitle = toolbar.findViewById(R.id.toolbar_title);
        View divider = toolbar.findViewById(R.id.toolbarDividerBottom);
        divider.setVisibility(View.GONE);
        AppCompatImageButton backButton = toolbar.findViewById(R.id.btn_back);
        toolBarTitle.setText(R.string.login_toolbar_header);
        setSupportActionBar(toolbar);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Starts the Play services SMS Retriever, which listens for a matching SMS for a limited time.
     * Both listeners are empty, so the outcome is ignored here.
     */
    private void requestSignInStatus() {
        Task<Void> freshSignInTask = SmsRetriever.getClient(this).startSmsRetriever();
        freshSignInTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });
        freshSignInTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Passes on the country code, the number as typed (spaces included), the splash and keyboard
     * flags, and the selfieMode and landing extras from the incoming intent. This activity stays
     * open behind the OTP screen.
     */
    private void openOtpScreen() {
        Intent intent = new Intent(this, VerifyOTPActivity.class);
        intent.putExtra("country_code", countryCode);
        intent.putExtra("mobile_number", phoneNumberInput.getText().toString());
        intent.putExtra("splash", fromSplash);
        intent.putExtra("selfieMode", getIntent().getStringExtra("selfieMode"));
        intent.putExtra("landing", getIntent().getStringExtra("landing"));
        intent.putExtra("isFromKeyboard", fromKeyboard);
        startActivity(intent);
        dismissProgress();
    }

    /**
     * Can be called at any time. It acts only on the dialog most recently created by showProgress.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Page 0 selects the first dot and the dictionary texts; any other page selects the second dot
     * and the preferences texts. Dark mode changes only the dot drawables.
     */
    public void updatePageIndicators() {
        int currentItem = loginHeadPager.getCurrentItem();
        if (!isDarkMode()) {
            if (currentItem == 0) {
                secondPageIndicator.setImageResource(R.drawable.circle_login_unselected);
                firstPageIndicator.setImageResource(R.drawable.circle_login_selected);
                headerText.setText(R.string.sync_your_personalized_dictionary);
                subHeaderText.setText(R.string.sync_your_personalized_dictionary_subtitle);
            } else {
                firstPageIndicator.setImageResource(R.drawable.circle_login_unselected);
                secondPageIndicator.setImageResource(R.drawable.circle_login_selected);
                headerText.setText(R.string.sync_your_keyboard_preferences);
                subHeaderText.setText(R.string.sync_your_keyboard_preferences_subtitle);
            }
        } else {
            if (currentItem == 0) {
                secondPageIndicator.setImageResource(R.drawable.circle_login_unselected_dark);
                firstPageIndicator.setImageResource(R.drawable.circle_login_selected_dark);
                headerText.setText(R.string.sync_your_personalized_dictionary);
                subHeaderText.setText(R.string.sync_your_personalized_dictionary_subtitle);
            } else {
                firstPageIndicator.setImageResource(R.drawable.circle_login_unselected_dark);
                secondPageIndicator.setImageResource(R.drawable.circle_login_selected_dark);
                headerText.setText(R.string.sync_your_keyboard_preferences);
                subHeaderText.setText(R.string.sync_your_keyboard_preferences_subtitle);
            }
        }
    }

    /**
     * The enabled state is also what the IME Done handler checks before submitting. When disabled,
     * text is translucent white in dark mode and plain white otherwise.
     */
    private void updateSubmitButton(boolean enable) {
        if (enable) {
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

    /**
     * Rejects input with any character from the punctuation class, e.g. "98765.43210". Spaces are
     * not in it. The rest is parsed by libphonenumber for the region of the country code and
     * checked with isValidNumber. A non-numeric code makes parseInt throw, and like any exception
     * that returns false.
     */
    private boolean isValidPhoneNumber(String countryCode, String phoneNumber) {
        try {
            final Pattern specialCharRegex = Pattern.compile("[.,!@#$%&*()/_+=|<>?{}\\\\[\\\\]~-]");
            if (specialCharRegex.matcher(phoneNumber).find()) {
                return false;
            }

            com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
            // The region defaults to "IN" when no country code is set. Otherwise it comes from
            // getRegionCodeForCountryCode with the numeric code.
            String regionCode = "IN";
            if (ValueUtils.isNotBlank(countryCode)) {
                regionCode = phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCode));
            }

            com.google.i18n.phonenumbers.Phonenumber.PhoneNumber phoneNumberProto = phoneUtil.parse(phoneNumber, regionCode);
            boolean isValid = phoneUtil.isValidNumber(phoneNumberProto);
            if (isValid) {
                phoneUtil.format(phoneNumberProto, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                return true;
            }
        } catch (Exception ignored) {
            System.err.println("" + ignored);
        }
        return false;
    }

    /**
     * Order: show progress, then check network, then the send rate limit, then the looser
     * isPhoneInputValid check. Every early exit dismisses the progress dialog. On success the
     * dialog stays up until a bus event or a registration failure.
     */
    private void submitPhoneNumber() {
        verifyButton.setSelected(true);
        showProgress(getString(R.string.signing_in));

        if (!NetworkUtils.isNetworkAvailable(context)) {
            CommonUtils.showToastIfAllowed(context, context.getResources().getString(R.string.check_your_internet_connection));
            dismissProgress();
            return;
        }

        // A stored timestamp of 0 means no limit. Otherwise submission is blocked while now ≤ that
        // timestamp, with the same seconds-or-minutes message as the limitReached event.
        if (!(CloudSyncPrefs.getInstance().getGenerateCodeMinimumTimestamp() == 0) && System.currentTimeMillis() <= CloudSyncPrefs.getInstance().getGenerateCodeMinimumTimestamp()) {
            if (((CloudSyncPrefs.getInstance().getGenerateCodeMinimumTimestamp() - System.currentTimeMillis()) / 1000) / 60 == 0) {
                String message = String.format(Locale.ENGLISH, getResources().getQuantityString(R.plurals.cloud_sync_verification_message_limit_reached_sec, (int) ((CloudSyncPrefs.getInstance().getGenerateCodeMinimumTimestamp() - System.currentTimeMillis()) / 1000)), (int) ((CloudSyncPrefs.getInstance().getGenerateCodeMinimumTimestamp() - System.currentTimeMillis()) / 1000));
                CommonUtils.showToastIfAllowed(context, message);
            } else {
                String message = String.format(Locale.ENGLISH, getResources().getQuantityString(R.plurals.cloud_sync_verification_message_limit_reached_min, (int) ((CloudSyncPrefs.getInstance().getGenerateCodeMinimumTimestamp() - System.currentTimeMillis()) / 1000 / 60)), (int) ((CloudSyncPrefs.getInstance().getGenerateCodeMinimumTimestamp() - System.currentTimeMillis()) / 1000 / 60));
                CommonUtils.showToastIfAllowed(context, message);
            }
            dismissProgress();
            return;
        }

        if (isPhoneInputValid()) {
            verifyButton.setAlpha(1f);
            verifyButton.setClickable(true);
            verifyButton.setEnabled(true);
            hideKeyboard();

            // Spaces are removed before parsing, e.g. "98765 43210" becomes 9876543210. The
            // country code is persisted with the number.
            BobbleApp.userCurrentPhoneNumber = Long.parseLong(phoneNumberInput.getText().toString().replace(" ", ""));
            CloudSyncPrefs.getInstance().setUserCountryCode(countryCode);
            CloudSyncPrefs.getInstance().applyChanges();

            requestSignInStatus();
            startVerification();
            String phoneNumber = phoneNumberInput.getText().toString().replace(" ", "");
            LoginEventLogger.logClickedNextOnLogin();
        } else {
            dismissProgress();
            CommonUtils.showToastIfAllowed(context, getResources().getString(R.string.cloud_sync_verification_message_invalid_phone_number));
            updateSubmitButton(false);
        }
    }

    /**
     * Wraps the auth future in a LoginTask and runs it on the cached pool.
     */
    private void executeXiaomiTask(XiaomiAuthFuture authRequest) {
        LoginTask task = new LoginTask(this, authRequest);
        task.executeOnExecutor(executor, new Void[0]);
    }

    /**
     * A format check separate from isValidPhoneNumber: non-empty, at least 6 characters including
     * spaces, and a full Patterns.PHONE match.
     */
    private boolean isPhoneInputValid() {
        return !TextUtils.isEmpty(phoneNumberInput.getText().toString())
                && phoneNumberInput.getText().toString().length() >= 6
                && Patterns.PHONE.matcher(phoneNumberInput.getText().toString()).matches();
    }

    /**
     * Uses the focused view's window token. Without a focused view nothing is hidden.
     */
    void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null && getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Marks the user logged in, stores whichever tokens the response has, and saves the login
     * type. It then opens the profile screen with type "login", passing source 0 and field_id for
     * keyboard launches. The attempt is logged even if an exception interrupts these steps.
     */
    @Override
    public void onLoginSuccess(JSONObject response, String type) {
        try {
            CloudSyncPrefs.getInstance().setLoggedIn(true);
            if (response.has("accessToken")) {
                CloudSyncPrefs.getInstance().setAccessToken(response.getString("accessToken"));
            }
            if (response.has("refreshToken")) {
                CloudSyncPrefs.getInstance().setRefreshToken(response.getString("refreshToken"));
            }
            CloudSyncPrefs.getInstance().setLoginType(type);
            CloudSyncPrefs.getInstance().applyChanges();
            Intent intent = new Intent(UserLoginActivity.this, UserProfileActivity.class);
            intent.putExtra("type", "login");

            if (fromKeyboard) {
                intent.putExtra("source", 0);
                if (getIntent() != null) {
                    intent.putExtra("field_id", getIntent().getIntExtra("field_id", -1));
                }
            }
            loginCompleted = true;
            startActivity(intent);
            finish();
            dismissProgress();
        } catch (Exception exception) {
            String ss = exception.getMessage() + "";
            exception.printStackTrace();
        }
        LoginEventLogger.logLoginAttempt(loginSource, type);
    }

    /**
     * Each call makes a new, non-cancelable dialog and replaces the stored reference. If the
     * activity is finishing or destroyed, nothing is shown and the old reference is kept.
     */
    public void showProgress(String msg) {
        if (!isDestroyed() && !isFinishing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public void onLoginError(Throwable throwable) {
        CommonUtils.showToastIfAllowed(context, context.getResources().getString(R.string.login_error));
        dismissProgress();
    }

    /**
     * Facebook's callback manager sees every result first. Google results go to
     * handleGoogleSignInResult. 10001 is the request code used for the country picker in onClick;
     * the 64206 branch does nothing more.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        } else if (requestCode == 64206) {
        } else if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                countryCode = data.getExtras().getString("country_code");
                // A blank picked code falls back to "91". The label is updated and the current
                // number checked again against the new code.
                if (ValueUtils.isBlank(countryCode)) {
                    countryCode = "91";
                }
                countryCodeView.setText(String.format("+%s", countryCode));
                if (isValidPhoneNumber(countryCode, phoneNumberInput.getText().toString())) {
                    updateSubmitButton(true);
                } else {
                    updateSubmitButton(false);
                }
            }
        }
    }

    /**
     * A shared cooldown check gates every click. Each login path checks the network first;
     * submitPhoneNumber checks it again itself.
     */
    @Override
    public void onClick(View v) {
        if (!CommonUtils.isActionCooldownElapsed()) {
            return;
        }
        if (v.getId() == R.id.buttonVerifyPhoneNumber) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                CommonUtils.showToastIfAllowed(context, context.getResources().getString(R.string.check_your_internet_connection));
                dismissProgress();
                return;
            }
            submitPhoneNumber();
        } else if (v.getId() == R.id.loginUsingFacebookAccount) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                CommonUtils.showToastIfAllowed(context, context.getResources().getString(R.string.check_your_internet_connection));
                dismissProgress();
                return;
            }
            LoginManager.getInstance().logInWithReadPermissions(UserLoginActivity.this,
                    Arrays.asList("public_profile", "user_birthday", "email", "user_gender"));
        } else if (v.getId() == R.id.loginUsingXiomiAccount) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                CommonUtils.showToastIfAllowed(context, context.getResources().getString(R.string.check_your_internet_connection));
                dismissProgress();
                return;
            }

            startXiaomiLoginWithCode();
        } else if (v.getId() == R.id.loginUsingGoogleAccount) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                CommonUtils.showToastIfAllowed(context, context.getResources().getString(R.string.check_your_internet_connection));
                dismissProgress();
                return;
            }

            // This client, built with google_client_id, replaces the one from initViews and
            // launches the sign-in intent.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(getString(R.string.google_client_id))
                    .build();
            // Build a GoogleSignInClient with the options specified by gso.
            googleSignInClient = GoogleSignIn.getClient(this, gso);
            Intent signInIntent = googleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);
        } else if (v.getId() == R.id.countryCode) {
            // Sends the current label, such as "+91". The result comes back to onActivityResult
            // under 10001.
            Intent intent = new Intent(this, SelectCountryCodeActivity.class);
            intent.putExtra("selected_country_code", countryCodeView.getText().toString());
            startActivityForResult(intent, 10001);
        }
    }

    /**
     * setContentView must come before initViews. sdkInitialize must come before initFacebookLogin
     * uses LoginManager. The bus subscription comes last, once the views and presenter exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        initViews();
        FacebookSdk.sdkInitialize(getApplicationContext());
        initFacebookLogin();
        initToolbar();
        subscribeToEvents();
    }

    /**
     * For a keyboard launch (source 0) without completed login, broadcasts the open-keyboard
     * action with the original field_id, limited to this package. It then disposes the bus
     * subscription and the presenter's disposables.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
        Intent intent = getIntent();
        if (intent != null) {
            int source = intent.getIntExtra("source", -1);
            int fieldId = intent.getIntExtra("field_id", -1);
            if (source == 0 && !loginCompleted) {
                resultIntent.setAction(BobbleConstants.OPEN_KEYBOARD_ACTION);
                resultIntent.putExtra("field_id", fieldId);
                if (context != null) {
                    resultIntent.setPackage(context.getPackageName());
                }
                sendBroadcast(resultIntent);
            }
        }
        try {
            if (disposables != null) {
                disposables.clear();
                disposables.dispose();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        if (loginPresenter != null && loginPresenter.disposables != null) {
            loginPresenter.disposables.dispose();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Applies the theme's button background and registers the one-shot layout listener again, so
     * measurements are redone after each resume. A landing event is logged each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isDarkMode()) {
            verifyButton.setBackground(this.context.getDrawable(R.drawable.button_background_disable_enable_dark));
        } else {
            verifyButton.setBackground(this.context.getDrawable(R.drawable.button_background_disable_enable_light));
        }
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        LoginEventLogger.logLandedOnLogin(loginSource);
    }

    /**
     * Runs the blocking Xiaomi future off the main thread. The weak reference means a pending task
     * does not keep the activity alive.
     */
    private static class LoginTask extends AsyncTask<Void, Void, XiaomiAuthResult> {
        private final XiaomiAuthFuture request;
        private final WeakReference<UserLoginActivity> activityRef;

        LoginTask(UserLoginActivity activity, XiaomiAuthFuture authRequest) {
            this.activityRef = new WeakReference<>(activity);
            this.request = authRequest;
        }

        @Override
        protected XiaomiAuthResult doInBackground(Void... params) {
            XiaomiAuthResult res = null;
            try {
                // Any of the three exceptions leaves the result null, and onPostExecute then
                // returns without a toast or progress change.
                res = (XiaomiAuthResult) request.getResult();
            } catch (IOException | OperationCanceledException | XMAuthericationException ignored) {
            }
            return res;
        }

        @Override
        protected void onPostExecute(XiaomiAuthResult result) {
            UserLoginActivity activity = activityRef.get();
            // Stops if the activity is gone, finishing, or the result is null.
            if (activity == null || activity.isFinishing() || result == null) {
                return;
            }
            if (result.hasError()) {
                // Error code -1002 retries with the token flow through startXiaomiLogin and a new
                // LoginTask. Other errors, and successes with a blank code, show the error
                // message. A non-blank code goes to handleXiaomiSuccess.
                if (result.getErrorCode() == -1002) {
                    activity.startXiaomiLogin();
                } else {
                    activity.handleXiaomiError(result);
                }
            } else if (ValueUtils.isNotBlank(result.getCode())) {
                activity.handleXiaomiSuccess(result);
            } else {
                activity.handleXiaomiError(result);
            }
        }
    }
}
