/*
 * Decides the first screen after launch and runs startup work for the splash view it serves.
 * handleIntent stores the context and launch URI. attach then cancels a notification, saves the
 * screen size, counts the app open, starts background work, registers the user, reads the install
 * referrer and may start billing. Routing, triggered by onDestroy or onPause, opens a web view for
 * a launch URI containing webview and otherwise picks keyboard education, onboarding or home from
 * device and user state. The proceedEnabled flag, cleared by onStop and set again by onPause,
 * blocks every non-web navigation while a permission prompt is open.
 */
package com.lorlemex.keyboard.ui.splash;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.billinglib.billing.BillingClientLifecycle;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.DevicePrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.BobbleAppWorkUtil;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.InputMethodUtil;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.ValueUtils;

import app.api2.NetworkApi;
import app.mvp.BasePresenter;
import app.mvp.BaseView;
import app.presenter.ActivityHook;
import app.presenter.ScreenHook;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import tasks.TaskRunner;

public class SplashPresenter extends BasePresenter implements ActivityHook, BillingClientLifecycle.SuccessBillingListener {

    /**
     * Data URI of the launching intent; null when there was none, which sends routing straight to
     * navigateToNextScreen.
     */
    private Uri launchUri = null;
    /**
     * Set by handleIntent and read by cancelNotification, recordScreenMetrics, initBilling and the
     * success step of saveReferral, so handleIntent must run before attach.
     */
    private Context context;
    /**
     * Holds the referral-save subscription; detachView clears and disposes it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private InstallReferrerClient referrerClient;
    /**
     * Gate checked by navigateToNextScreen; it starts true, so routing proceeds unless onStop has
     * cleared it.
     */
    private Boolean proceedEnabled = true;

    SplashPresenter() {
    }

    /**
     * Hands control back to the view's reset, which drives the rest of the startup sequence.
     */
    @Override
    public void onStart() {
        ((ScreenHook) getView()).reset();
    }

    /**
     * Clearing and then disposing stops an in-flight referral save before its success step can
     * call registerUser; once disposed, the composite also disposes anything added to it later.
     */
    @Override
    public void detachView() {
        super.detachView();
        try {
            if (disposables != null) {
                disposables.clear();
                disposables.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the view hold back routing while its permission prompt is showing.
     */
    @Override
    public void onStop() {
        proceedEnabled = false;
    }

    /**
     * The steps run in this fixed order inside one try, so an exception in an unguarded step skips
     * every later one. For example, a failed screen-metrics read leaves the open count unchanged
     * and billing uninitialised.
     */
    @Override
    public void attach(Activity activity) {
        try {

            CommonUtils.noop();

            cancelNotification();

            recordScreenMetrics(activity);

            AppPrefs.getInstance().incrementAppOpenCount();

            startBackgroundWork();

            refreshAppState();

            startReferrerConnection(activity);

            initBilling();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the notification posted with id 1020 if it is still showing; failures are logged and
     * ignored.
     */
    private void cancelNotification() {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(1020);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores and parses the referral on an IO thread, then registers the user with the network API
     * on the main thread. The subscription goes into disposables so detachView cancels it, and
     * errors are dropped.
     */
    private void saveReferral(final AppPrefs prefs, final String referral) {
        try {
            Single.fromCallable(new Callable() {
                @Override
                public Object call() {
                    prefs.setInstallReferral(referral);
                    CommonUtils.parseInstallReferral(referral);
                    prefs.apply();
                    return true;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onSuccess(@NonNull Object o) {
                            NetworkApi.registerUser(context, true, null);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the referrer once the install-referrer connection is ready and closes the connection
     * on each path: success, exception or a non-OK response.
     */
    private InstallReferrerStateListener referrerListener = new InstallReferrerStateListener() {
        @Override
        public void onInstallReferrerSetupFinished(int responseCode) {
            switch (responseCode) {
                case InstallReferrerClient.InstallReferrerResponse.OK:
                    try {
                        String referrer = referrerClient.getInstallReferrer().getInstallReferrer();
                        final AppPrefs prefs = AppPrefs.getInstance();
                        try {
                            Logger.logDebug("SplashPresenter", "referrer received : " + referrer);
                            // The referrer is URL-decoded as UTF-8, so %3D becomes =; if decoding
                            // throws, the raw string is saved instead, so a referral is still
                            // stored.
                            String decoded = URLDecoder.decode(referrer, "UTF-8");
                            saveReferral(prefs, decoded);
                        } catch (Exception e) {
                            saveReferral(prefs, referrer);
                            CommonUtils.logError("SplashPresenter", e);
                        }
                        new StringBuilder()
                                .append("onInstallReferrerSetupFinished: ").append(referrer).toString();
                        referrerClient.endConnection();
                    } catch (Exception e) {
                        if (referrerClient != null) {
                            referrerClient.endConnection();
                        }
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Any other response code only closes the connection, and nothing is saved.
                    referrerClient.endConnection();
                    break;
            }
        }

        @Override
        public void onInstallReferrerServiceDisconnected() {
            try {
                // Reconnects with the same listener, so a dropped connection retries the whole
                // read.
                referrerClient.startConnection(referrerListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Routes to the launch URI, or to the next screen when there is none, on the UI thread.
     */
    @Override
    public void onDestroy() {
        // A non-null but blank URI string leads to no navigation at all, while a null URI falls
        // through to navigateToNextScreen.
        TaskRunner.execute(new Callable() {
            @Override
            public Object call() {
                if (launchUri != null) {
                    String uriString = launchUri.toString();
                    if (ValueUtils.isNotBlank(uriString)) {
                        routeDeepLink(uriString);
                    }
                } else {
                    navigateToNextScreen();
                }
                return null;
            }
        }, TaskRunner.MAIN_THREAD);
    }

    @Override
    public void onPause() {
        // Turns the proceed flag back on before routing, so a navigation held back during the
        // permission prompt now goes ahead.
        proceedEnabled = true;
        onDestroy();
    }

    @Override
    public void onResume() {
    }

    /**
     * Stores the context, and the launch URI when an intent is given; with a null intent launchUri
     * keeps its current value, which is null on a fresh presenter.
     */
    @Override
    public void handleIntent(Context context, Intent intent) {
        this.context = context;
        if (intent != null) {
            launchUri = intent.getData();
        }
    }

    /**
     * Runs only while UIPrefs' fetch-SKU flag is unset and CommonUtils.isXiaomi() is false. It
     * starts billing with an empty SKU list and this presenter as listener, then sets the flag so
     * later launches skip it.
     */
    private void initBilling() {
        if (!UIPrefs.getInstance().isFetchSkus() && !CommonUtils.isXiaomi()) {
            BillingClientLifecycle.getInstance().init(new ArrayList<>(), false, false, this,
                    context);
            UIPrefs.getInstance().setFetchSkus(true);
        }
    }

    /**
     * The size from getSize is stored as both the device and the screen dimensions, so a 1080 by
     * 2340 point sets both widths to 1080 and both heights to 2340. displayMetrics is used only
     * for the density bucket, which is stored only while isDevicePrefLoadedOnSplash is false.
     */
    private void recordScreenMetrics(Activity activity){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        DevicePrefs.getInstance().setDeviceHeight(point.y);
        DevicePrefs.getInstance().setDeviceWidth(point.x);
        DevicePrefs.getInstance().setScreenHeight(point.y);
        DevicePrefs.getInstance().setScreenWidth(point.x);
        DevicePrefs.getInstance().apply();
        if (!DevicePrefs.getInstance().isDevicePrefLoadedOnSplash()) {
            AppHelper.storeDensityBucket(context.getApplicationContext(), displayMetrics, true);
        }
    }

    /**
     * Casts to ScreenHook, so a view that does not implement it fails with ClassCastException;
     * every navigation callback casts getView back to ScreenHook.
     */
    @Override
    public void attachView(BaseView view) {
        attachViewImpl((ScreenHook) view);
    }

    public void attachViewImpl(ScreenHook view) {
        super.attachView(view);
    }

    private void startReferrerConnection(Activity activity) {
        try {
            referrerClient = InstallReferrerClient.newBuilder(activity).build();
            referrerClient.startConnection(referrerListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A URI whose text contains webview anywhere, in path or query, opens in the browser screen
     * without checking proceedEnabled; any other URI gets the normal next-screen choice.
     */
    private void routeDeepLink(final String uriString) {
        if (uriString.contains("webview")) {
            ((ScreenHook) getView()).setTitle(uriString);
        } else {
            navigateToNextScreen();
        }
    }

    /**
     * Checks in priority order: if the keyboard is not the default input method the result is
     * show2, if it is the default but the user is not onboarded the result is dismiss, and
     * otherwise update. Nothing happens while proceedEnabled is false.
     */
    private void navigateToNextScreen() {
        if (!proceedEnabled) {
            return;
        }

        if (!InputMethodUtil.isMintKeyboardDefault(BobbleApp.getInstance().getApplicationContext())) {
            ((ScreenHook) getView()).show2();
        } else if (!UserPrefs.getInstance().isUserOnboarded()) {
            ((ScreenHook) getView()).dismiss();
        } else {
            ((ScreenHook) getView()).update();
        }
    }

    /**
     * Runs on an IO thread with no observer; the subscription is not kept in disposables, so
     * detachView does not stop it.
     */
    private void startBackgroundWork() {
        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                BobbleAppWorkUtil.processAppStartUpWork(BobbleApp.getInstance().getApplicationContext());
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Starts user registration through the network API's background call, passing false, whereas
     * saveReferral calls registerUser with true.
     */
    private void refreshAppState() {
        NetworkApi.registerUserInBackground(BobbleApp.getInstance().getApplicationContext(), false);
    }

    /**
     * SuccessBillingListener requires these three callbacks, but this presenter takes no action in
     * any of them.
     */
    @Override
    public void success(String sku) {

    }

    @Override
    public void purchased() {

    }

    @Override
    public void cancelPurchased() {

    }
}
