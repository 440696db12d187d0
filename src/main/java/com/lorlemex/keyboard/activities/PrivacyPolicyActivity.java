/*
 * Shows a two-entry privacy list: one entry opens the privacy policy in a browser and the other
 * starts consent withdrawal. The list is built off the main thread with RxJava and delivered to
 * the adapter on the main thread; subscriptions are held in a CompositeDisposable that is cleared
 * in onDestroy. The accepted flag is copied into consentSnapshot on resume and while building the
 * list. A confirmed withdrawal may set it to false, and onStop writes it back to UserPrefs only
 * when it differs. Taps on list entries are debounced before they act.
 */
package com.lorlemex.keyboard.activities;

import ai.mint.keyboard.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.PreferenceAdapter;
import app.dialogs.DialogManager;

import com.android.inputmethod.keyboard.preferences.CategoryPreference;
import com.android.inputmethod.keyboard.preferences.IntentPreference;
import com.android.inputmethod.keyboard.preferences.Preference;
import com.lorlemex.keyboard.eventutils.SettingEvents;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class PrivacyPolicyActivity extends BaseActivity implements PreferenceAdapter.OnIntentSettingListener {
    private RecyclerView settingsRecyclerView;
    private PreferenceAdapter settingsAdapter;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The observer fills this field on the main thread. The list built inside the callable is a
     * separate local variable with the same name.
     */
    List preferenceList = new ArrayList<>();
    /**
     * Starts at construction time, so taps within the first 500 ms after the activity is created
     * are also ignored.
     */
    private long lastTapTimeMillis = System.currentTimeMillis();
    /**
     * Created with the activity and used for the withdrawal and no-network dialogs; its dialogs
     * are reset in onDestroy.
     */
    final DialogManager consentHelper = new DialogManager(this);

    /**
     * Accepted flag read at each resume and when the list is built. onStop writes it back when it
     * differs from the stored value, and a confirmed withdrawal sets it to false.
     */
    private volatile boolean consentSnapshot;

    // Ignores taps that come within 500 ms of the previous accepted one.
    private boolean isTapAllowed() {
        // Example: a tap at 1000 ms is accepted. A tap at 1300 ms gives 300 < 500, so it is
        // dropped and the timestamp stays put. A tap at 1550 ms gives 550 and is accepted.
        long nowMillis = System.currentTimeMillis();
        if (nowMillis - lastTapTimeMillis < 500) {
            return false;
        }
        lastTapTimeMillis = nowMillis;
        return true;
    }

    private void loadPreferences() {
        // The callable runs on the io scheduler, and its result is observed on the Android main
        // thread, where the adapter is updated.
        Single.fromCallable(new Callable<List<Preference>>() {
            @Override
            public List<Preference> call() {
                List preferenceList = new ArrayList();
                preferenceList.add(new CategoryPreference(Preference.Type.PRIVACY_SETTINGS, getString(R.string.privacy_setting)));
                preferenceList.add(new IntentPreference(Preference.Type.SETTING_PRIVACY_POLICY, getString(R.string.privacy_policy), true, "", true));
                // Written here on an io thread and read on the main thread; the field is volatile,
                // so the write is visible across threads.
                consentSnapshot = UserPrefs.getInstance().isPrivacyPolicyAccepted();
                preferenceList.add(new IntentPreference(Preference.Type.WITHDRAWAL_OF_CONSENT, getString(R.string.withdrawal_of_consent), true, "", true));
                return preferenceList;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SingleObserver() {
            public void showPreferences(List value) {
                // Replaces the contents rather than the list object. It skips the adapter once
                // releaseViews has set it to null after destroy.
                if (preferenceList != null) {
                    preferenceList.clear();
                    preferenceList.addAll(value);
                    if (settingsAdapter != null) {
                        settingsAdapter.updateList(preferenceList);
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                if (disposables != null)
                    disposables.add(d);
            }

            @Override
            public void onSuccess(Object t) {
                showPreferences((List) t);
            }

            @Override
            public void onError(Throwable e) {
            }
        });

    }

    private void openPrivacyPolicy() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://keyboard.example/privacy-policy"));
            // NEW_TASK together with CLEAR_TASK starts the viewer in its own cleared task. The
            // launch and its event log are both skipped when no activity can handle the intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (CommonUtils.isIntentResolvable(intent, this)) {
                startActivity(intent);
                BobbleEvent.getInstance().logEvent("setting", "clicked_privacy_policy_on_setting", "", "setting", 1, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void withdrawConsent() {
        try {
            consentHelper.showWithdrawalDialog(this, new DialogManager.WithdrawalListener() {
                @Override
                public void onConfirm() {
                    // Only confirmation changes the snapshot; onStop then stores false whenever
                    // the saved value differs.
                    consentSnapshot = false;
                    SettingEvents.logWithdrawalConsentClicked(getString(R.string.off), getString(R.string.toggle_on));
                    CommonUtils.clearAppUserData();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setupToolbar() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            TextView title = toolbar.findViewById(R.id.toolbar_title);
            final AppCompatImageButton backBtn = toolbar.findViewById(R.id.btn_back);
            backBtn.setVisibility(View.VISIBLE);
            title.setText(R.string.privacy_policy);
            setSupportActionBar(toolbar);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the toolbar and an empty adapter; the rows arrive later from loadPreferences, called
     * in onResume.
     */
    public void setupRecyclerView() {
        setupToolbar();
        settingsRecyclerView = (RecyclerView) findViewById(R.id.settingsRecyclerView);
        settingsAdapter = new PreferenceAdapter(this, this);
        settingsRecyclerView.setAdapter(settingsAdapter);
        settingsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    /**
     * Drops the view references in onDestroy, so a list that arrives late finds a null adapter and
     * skips the update.
     */
    public void releaseViews() {
        this.settingsAdapter = null;
        this.settingsRecyclerView = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_settings);
        setupRecyclerView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseViews();
        try {
            if (disposables != null) {
                // clear disposes the current subscriptions, and dispose also makes any later
                // additions get disposed immediately.
                disposables.clear();
                disposables.dispose();
            }
            if (consentHelper != null) consentHelper.resetDialogs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onIntentSettingTap(IntentPreference pref, int position) {
        // The debounce applies to both entries before the type switch.
        if (!isTapAllowed()) return;
        switch (pref.getType()) {

            case SETTING_PRIVACY_POLICY:
                openPrivacyPolicy();
                break;
            case WITHDRAWAL_OF_CONSENT:
                // Withdrawal needs a network connection; without one, only the no-network dialog
                // is shown.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    withdrawConsent();
                } else {
                    consentHelper.showNoNetworkDialog(this);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume so that onStop compares against the latest stored value.
        consentSnapshot = UserPrefs.getInstance().isPrivacyPolicyAccepted();
        loadPreferences();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Writes back only when the values really differ, so a visit without a withdrawal leaves
        // UserPrefs untouched.
        if (consentSnapshot != UserPrefs.getInstance().isPrivacyPolicyAccepted()) {
            UserPrefs.getInstance().setPrivacyPolicyAccepted(consentSnapshot);
            UserPrefs.getInstance().applyChanges();
        }
    }
}
