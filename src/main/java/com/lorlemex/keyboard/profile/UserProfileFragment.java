/*
 * Shows the user's profile settings as a RecyclerView list of preference rows built from the
 * CloudSyncPrefs singleton, and handles the taps that ProfilePreferenceAdapter passes back through
 * ProfileActionListener. Each edit to the name, birthday, gender, auto-sync switch or photo is
 * written to the in-memory UserProfile, to the row object and to the stored prefs, and is then
 * logged as a settings event. A manual sync runs as a tagged WorkManager job, and its state turns
 * a syncing flag on the adapter on and off. Logout first runs a sync on a background thread behind
 * a progress dialog. It then signs out of Facebook and Google, tells the server, clears local data
 * and finishes the activity. onCreateView fills the profile and the adapter, onStart reads the
 * server client id, onResume rebuilds the rows, and onDestroy drops view references and cancels
 * pending logout work.
 */
package com.lorlemex.keyboard.profile;

import ai.mint.keyboard.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkRequest;

import com.android.inputmethod.keyboard.preferences.CategoryPreference;
import com.android.inputmethod.keyboard.preferences.DividerPreference;
import com.android.inputmethod.keyboard.preferences.IntentPreference;
import com.android.inputmethod.keyboard.preferences.Preference;
import com.android.inputmethod.keyboard.preferences.SwitchPreference;
import com.android.inputmethod.keyboard.preferences.SyncPreference;
import com.android.inputmethod.keyboard.preferences.UserLogoutPreference;
import com.android.inputmethod.keyboard.preferences.UserProfileHeaderPreference;
import com.androidnetworking.error.ANError;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.eventutils.SettingEvents;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.CloudSyncPrefs;
import com.lorlemex.keyboard.sync.AppCloudSyncWorker;
import com.lorlemex.keyboard.util.BobbleKBWorkUtil;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.NetworkUtils;
import com.lorlemex.keyboard.util.SettingsUtil;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.worker.WorkerTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONObject;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import cloudsync.CloudSyncHelper;
import app.dialogs.DialogManager;
import app.dialogs.ItemClickListener;
import app.api2.ErrorReporter;

public class UserProfileFragment extends Fragment implements ProfilePreferenceAdapter.ProfileActionListener {

    /**
     * Also serves as the tag on the logout network request and as the log tag.
     */
    public static final String TAG = "UserProfileFragment";
    private UserProfile mProfile;
    private RecyclerView mRecyclerView;
    /**
     * Rebuilt from scratch on every resume and handed to the adapter; the order of rows here
     * decides the adapter positions that come back to the tap handlers.
     */
    List<Preference> mPreferenceList = new ArrayList<>();
    private ProfilePreferenceAdapter mAdapter;
    private Context mContext;
    /**
     * The two request codes drive a two-step photo flow: the system picker returns a URI, then the
     * crop screen returns a file path.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    private static final int REQUEST_CODE_CROP_IMAGE = 1;
    private UserProfileHeaderPreference mProfileHeaderPref;
    private CloudSyncPrefs mCloudSyncPref;
    private FrameLayout mLayout;
    /**
     * Shared by all handlers to carry the old and new values into the event log; only currentValue
     * starts as an empty string, while previousValue starts as null.
     */
    private String previousValue, currentValue = "";
    private ProgressDialog mProgressDialog;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Read in onStart and passed as the ID-token client id when the Google sign-in client is built
     * for sign-out.
     */
    String serverClientId;

    /**
     * Holds the logout sync subscription so that onDestroy can cancel it before it calls back into
     * a destroyed fragment.
     */
    private CompositeDisposable mBag = new CompositeDisposable();

    @Override
    public void onSwitchProfileTap(SwitchPreference switchPreference, boolean isChecked, int position) {
        // Only the auto-sync switch is handled: the profile flags, the row's default, the stored
        // pref and the background sync schedule are all updated, and the pref is committed before
        // startOrStopCloudSync runs.
        switch (switchPreference.getType()) {
            case AUTO_SYNC:
                if (isChecked) {
                    previousValue = "off";
                    currentValue = "on";
                    mProfile.setCloudSyncEnabled(1);
                    mProfile.setSyncPending(1);
                } else {
                    previousValue = "on";
                    currentValue = "off";
                    mProfile.setCloudSyncEnabled(0);
                    mProfile.setSyncPending(0);
                }
                updateSharedPreferences(isChecked, getString(R.string.auto_sync), switchPreference);
                mCloudSyncPref.setEnableCloudSync(isChecked);
                mCloudSyncPref.applyChanges();
                BobbleKBWorkUtil.startOrStopCloudSync();
                break;
            default:
                break;
        }
        // Runs for every switch type, so for any other type it logs whatever values the last
        // handler left in the shared fields.
        SettingEvents.logAutoSyncClicked(previousValue, currentValue);
    }

    @Override
    public void onIntentProfileTap(IntentPreference intentPreference, int position, int intValue) {
        // Each case opens a dialog and does its work in the dialog's callback; the click event is
        // logged as soon as the dialog is shown, before any value is chosen.
        ProfileDialogHelper helper = new ProfileDialogHelper();
        switch (intentPreference.getType()) {
            case NAME:
                helper.showNameDialog(getContext(), getString(R.string.setting_name), mCloudSyncPref.getUserName(), new ProfileDialogHelper.NameCallback() {
                    @Override
                    public void onNameEntered(String name) {
                        mProfile.setName(name);
                        intentPreference.setSelectedItem(name);
                        // The row is updated in place at its adapter position; afterwards the
                        // profile is handed to the adapter again and row 0 is refreshed, because
                        // the header row shows the name as well.
                        mAdapter.updatePreference(position, intentPreference, true);
                        updateSharedPreferences(name, getString(R.string.user_name), intentPreference);
                        mAdapter.setDataHelper(mProfile);
                        mAdapter.notifyItemChanged(0);
                        // The old name is read from the prefs before setUserName overwrites it, so
                        // the change event gets both the old and the new value.
                        previousValue = CloudSyncPrefs.getInstance().getUserName();
                        currentValue = name;
                        CloudSyncPrefs.getInstance().setUserName(name);
                        CloudSyncPrefs.getInstance().applyChanges();
                        SettingsUtil.markChanged("user_name");
                        SettingsUtil.applyChanges();
                        SettingEvents.logNameChanged(previousValue, currentValue);
                    }
                });
                SettingEvents.logNameClicked();
                break;
            case BIRTHDAY:
                helper.showDatePicker(getContext(), getString(R.string.birthday), mProfile.getBirthday(), new ProfileDialogHelper.DateCallback() {
                    @Override
                    public void onDateSelected(String date) {
                        mProfile.setBirthday(date);
                        intentPreference.setSelectedItem(date);
                        // The header row does not show the birthday, so unlike the name case only
                        // this row is refreshed.
                        mAdapter.updatePreference(position, intentPreference, true);
                        updateSharedPreferences(date, getString(R.string.birthday), intentPreference);
                        previousValue = CloudSyncPrefs.getInstance().getUserBirthday();
                        currentValue = date;
                        CloudSyncPrefs.getInstance().setUserBirthday(date);
                        CloudSyncPrefs.getInstance().applyChanges();
                        SettingsUtil.markChanged("user_birthday");
                        SettingsUtil.applyChanges();
                        SettingEvents.logBirthdayChanged(previousValue, currentValue);
                    }
                });
                SettingEvents.logBirthdayClicked();
                break;
            case GENDER:
                DialogManager dialogManager = new DialogManager(mContext);
                // Position 0 is male and position 1 is female; the callback relies on this order
                // when it stores the value.
                String[] mGenderValues = {
                        getString(R.string.gender_male),
                        getString(R.string.gender_female)
                };
                // intValue is the position to preselect, as passed in with the tap.
                dialogManager.showSettingsDialog(mContext, intentPreference.getTitle(), mGenderValues, intValue, new ItemClickListener() {
                    @Override
                    public void onItemSelected(String item, int selectedPosition) {
                        mProfile.setGender(item);
                        intentPreference.setSelectedItem(item);
                        intentPreference.setSelectedItemPosition(selectedPosition);
                        updateSharedPreferences(item, getString(R.string.gender), intentPreference);
                        mAdapter.updatePreference(position, intentPreference, true);
                        // The dismiss is skipped when the dialog is gone or no longer showing, or
                        // when the context can no longer be used.
                        if (dialogManager.getSettingsDialog() != null && dialogManager.getSettingsDialog().isShowing() && CommonUtils.isContextUsable(mContext)) {
                            dialogManager.getSettingsDialog().dismiss();
                        }
                        // The stored value is always the English word, whatever the locale, and
                        // loadSettingValues maps it back to the localized label; the previous
                        // value logged is simply the other option.
                        if (selectedPosition == 0) {
                            CloudSyncPrefs.getInstance().setUserGender("Male");
                            previousValue = "Female";
                            currentValue = "Male";
                        } else {
                            CloudSyncPrefs.getInstance().setUserGender("Female");
                            previousValue = "Male";
                            currentValue = "Female";
                        }
                        CloudSyncPrefs.getInstance().applyChanges();
                        SettingsUtil.markChanged("user_gender");
                        SettingsUtil.applyChanges();
                        SettingEvents.logGenderChanged(previousValue, currentValue);
                    }
                });
                SettingEvents.logGenderClicked();
                break;
        }
    }

    @Override
    public void onSyncProfileTap(SyncPreference intentPreference, int position) {
        // position is the sync row's adapter position, which the work observer uses to refresh
        // that row's syncing state.
        cloudSync(position);
        SettingEvents.logSyncOnceClicked();
    }

    @Override
    public void onCameraProfileTap(UserProfileHeaderPreference profileHeaderPreference) {
        // Kept so that the crop result in onActivityResult can update the header row's image.
        this.mProfileHeaderPref = profileHeaderPreference;
        openImagePickerActivity();
    }

    @Override
    public void onLogoutProfileTap() {
        SettingEvents.logLogoutClicked();
        syncBeforeLogout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        if (mContext != null) {
            mCloudSyncPref = CloudSyncPrefs.getInstance();
        }
        mProfile = new UserProfile();
        updateUserProfileFromPref(mCloudSyncPref);
        return loadView();
    }

    @Override
    public void onStart() {
        super.onStart();
        serverClientId = getString(R.string.server_client_id);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSettingValues();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent ends processing here, for example when a screen returns without data.
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            final Uri uri = data.getData();
            if (uri != null) {
                // A picked image is not applied directly: it goes to EditProfileImageActivity
                // first, and that screen's result comes back under REQUEST_CODE_CROP_IMAGE.
                Intent intent = new Intent(getActivity(), EditProfileImageActivity.class);
                intent.putExtra("image_uri", uri);
                startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
                SettingEvents.logPhotoUploaded("",true);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CROP_IMAGE) {
            // When offline, the cropped image is not stored; only a toast is shown and an event is
            // logged.
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                CommonUtils.showToastIfAllowed(mContext, mContext.getResources().getString(R.string.no_internet_profile_photo));
                SettingEvents.logPhotoChanged();
            } else {
                CommonUtils.showToastIfAllowed(mContext, mContext.getResources().getString(R.string.setting_profile_image));
                // The crop screen returns a file path string, not a URI, under this extra key.
                String resultImagePath = data.getStringExtra("profileImagePath");
                if (resultImagePath != null) {
                    if (mProfileHeaderPref != null) {
                        mProfileHeaderPref.setImageUri(resultImagePath);
                    }
                    mProfile.setImagePath(resultImagePath);
                    // Row 0 is the header row that shows the photo.
                    mAdapter.notifyItemChanged(0);
                    CloudSyncPrefs.getInstance().setImageUri(resultImagePath);
                    // The path is stored and the profile-image synced flag is cleared in the same
                    // commit.
                    CloudSyncPrefs.getInstance().setKbUserProfileImageSynced(false);
                    CloudSyncPrefs.getInstance().applyChanges();
                    SettingEvents.logPhotoChangedAlt();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // selfDestroy clears view and adapter references first. Work observers still running check
        // mAdapter for null before using it.
        selfDestroy();

        try {
            if (null != mBag) {
                mBag.clear();
                mBag.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the view, adapter and prefs references; loadSettingValues reads mCloudSyncPref and
     * mAdapter, so it must not run after this.
     */
    public void selfDestroy() {
        mLayout = null;
        mAdapter = null;
        mRecyclerView = null;
        mCloudSyncPref = null;
    }

    public View loadView() {
        // Inflated without a parent, and the result is returned as the fragment's view.
        mLayout = (FrameLayout) LayoutInflater.from(mContext).inflate(
                R.layout.user_profile_menu_options, null);
        mRecyclerView = mLayout
                .findViewById(R.id.userProfileRecyclerView);

        mAdapter = new ProfilePreferenceAdapter(mContext, this);
        mRecyclerView.setAdapter(mAdapter);
        // Gives the adapter the profile that onCreateView already filled from the prefs.
        mAdapter.setDataHelper(mProfile);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(
                mContext,
                RecyclerView.VERTICAL,
                false));
        return mLayout;
    }


    private void loadSettingValues() {
        // Clearing first stops repeated resumes from appending duplicate rows.
        mPreferenceList.clear();

        mPreferenceList.add(
                new UserProfileHeaderPreference(
                        Preference.Type.USER_PROFILE_HEAD,
                        CloudSyncPrefs.getInstance().getImageUri(),
                        CloudSyncPrefs.getInstance().getUserName(),
                        CloudSyncPrefs.getInstance().getUserPhoneNumber()));

        // The number section appears only when a phone number is stored, and it pushes every later
        // row down by three positions.
        if (ValueUtils.isNotBlank(CloudSyncPrefs.getInstance().getUserPhoneNumber())) {
            mPreferenceList.add(
                    new CategoryPreference(
                            Preference.Type.MY_NUMBER,
                            getString(R.string.my_number)));

            // The number is shown as plus, country code, dash, then number; for example, code 91
            // and number 9876543210 give +91-9876543210.
            mPreferenceList.add(
                    new IntentPreference(
                            Preference.Type.PHONE_NO,
                            getString(R.string.phone_number),
                            true,
                            "+" + CloudSyncPrefs.getInstance().getUserCountryCode() + "-" + CloudSyncPrefs.getInstance().getUserPhoneNumber(),
                            false));

            mPreferenceList.add(
                    new DividerPreference(
                            Preference.Type.SETTING_DIVIDER));
        }

        mPreferenceList.add(
                new CategoryPreference(
                        Preference.Type.MY_INFO,
                        getString(R.string.my_info)));

        String mUserName = mCloudSyncPref.getUserName();
        // A blank value shows a prompt string instead of an empty row; birthday and gender are
        // handled the same way.
        mUserName = ValueUtils.isBlank(mUserName) ? getString(R.string.Set_Profile_Name) : mUserName;

        mPreferenceList.add(
                new IntentPreference(
                        Preference.Type.NAME,
                        getString(R.string.user_name),
                        true,
                        mUserName,
                        true));

        String mUserBirthday = mCloudSyncPref.getUserBirthday();
        mUserBirthday = ValueUtils.isBlank(mUserBirthday) ? getString(R.string.Set_Birthday) : mUserBirthday;

        mPreferenceList.add(
                new IntentPreference(
                        Preference.Type.BIRTHDAY,
                        getString(R.string.birthday),
                        true,
                        mUserBirthday,
                        true));

        String mUserGender = mCloudSyncPref.getUserGender();
        // The stored gender is matched case-insensitively and replaced by its localized label; any
        // other value is shown as stored.
        if (ValueUtils.isBlank(mUserGender)) mUserGender = getString(R.string.Set_Gender);
        else if (mUserGender.equalsIgnoreCase("female")) mUserGender = getString(R.string.gender_female);
        else if (mUserGender.equalsIgnoreCase("male")) mUserGender = getString(R.string.gender_male);

        mPreferenceList.add(
                new IntentPreference(
                        Preference.Type.GENDER,
                        getString(R.string.gender),
                        true, mUserGender,
                        false));

        mPreferenceList.add(
                new DividerPreference(
                        Preference.Type.SETTING_DIVIDER));

        mPreferenceList.add(
                new CategoryPreference(
                        Preference.Type.SYNC,
                        getString(R.string.sync)));

        mPreferenceList.add(
                new SwitchPreference(
                        Preference.Type.AUTO_SYNC,
                        getString(R.string.auto_sync),
                        mCloudSyncPref.isEnableCloudSync(),
                        true));

        mPreferenceList.add(
                new SyncPreference(
                        Preference.Type.SYNC_ONCE,
                        getString(R.string.sync_once),
                        false));

        // index is the SYNC_ONCE row's position, taken before the logout row is added: 11 with a
        // phone number (header, three number rows, MY_INFO, three info rows, divider, SYNC,
        // AUTO_SYNC, SYNC_ONCE) and 8 without one.
        int index = mPreferenceList.size() - 1;
        // Runs before updateList, so the syncing flag is already set on the adapter when the new
        // list is shown.
        checkForWorkerAlreadyRunning(index);

        mPreferenceList.add(
                new UserLogoutPreference(
                        Preference.Type.LOGOUT));

        mAdapter.updateList(mPreferenceList);
    }

    private void openImagePickerActivity() {
        final Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Checking resolveActivity first avoids an ActivityNotFoundException when no app can pick
        // images; the click event is logged either way.
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_app)), REQUEST_CODE_PICK_IMAGE);
        } else {
            CommonUtils.showToastIfAllowed(mContext, mContext.getResources().getString(R.string.no_app_found));
        }
        SettingEvents.logClickedUploadPhoto();
    }


    private void cloudSync(int index) {
        // When offline, no work is queued; a toast is shown and the sync-done event is logged.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            CommonUtils.showToastIfAllowed(mContext, mContext.getResources().getString(R.string.no_internet_connection));
            SettingEvents.logSyncDone();
            return;
        }
        try {
            // The CONNECTED constraint lets WorkManager hold the job if the network drops after
            // the check above.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
            WorkRequest workRequest;
            workRequest = new OneTimeWorkRequest.Builder(AppCloudSyncWorker.class)
                    .addTag(WorkerTags.tagSyncManualCloud)
                    .setConstraints(constraints)
                    .build();
            BobbleApp.getWorkManager().enqueue(workRequest);
            // The observer is tied to the host activity's lifecycle rather than the fragment's, so
            // it can outlive the fragment's view; the cast throws if the host is not a
            // LifecycleOwner, and the catch below handles that.
            BobbleApp.getWorkManager().getWorkInfoByIdLiveData(workRequest.getId()).observe((LifecycleOwner) mContext, new Observer<WorkInfo>() {
                @Override
                public void onChanged(@Nullable WorkInfo workInfo) {
                    handleWorkInfo(workInfo);
                }

                private void handleWorkInfo(WorkInfo workInfo) {
                    if (workInfo != null) {
                        // ENQUEUED and RUNNING both mark the row as syncing; any other state, such
                        // as BLOCKED or CANCELLED, changes nothing.
                        if (workInfo.getState().equals(WorkInfo.State.ENQUEUED) || workInfo.getState().equals(WorkInfo.State.RUNNING)) {
                            if (null != mAdapter) {
                                mAdapter.setSyncing(true);
                                mAdapter.notifyItemChanged(index);
                            }
                        } else if (workInfo.getState().equals(WorkInfo.State.SUCCEEDED)) {
                            if (null != mContext) {
                                CommonUtils.showToastIfAllowed(mContext, mContext.getResources().getString(R.string.sync_completed));
                                // Only success resets the UI preferences; failure shows the same
                                // completed toast without that reset.
                                SettingsUtil.resetUiPreferences();
                                SettingEvents.logSyncDoneNotified();
                            }
                            if (null != mAdapter) {
                                mAdapter.setSyncing(false);
                                mAdapter.notifyItemChanged(index);
                            }
                        } else if (workInfo.getState().equals(WorkInfo.State.FAILED)) {
                            if (null != mContext) {
                                CommonUtils.showToastIfAllowed(mContext, mContext.getResources().getString(R.string.sync_completed));
                                SettingEvents.logSyncDoneNotified();
                            }
                            if (null != mAdapter) {
                                mAdapter.setSyncing(false);
                                mAdapter.notifyItemChanged(index);
                            }
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Marks the sync row as busy while a manual sync is still queued or running
    private void checkForWorkerAlreadyRunning(int index) {
        try {
            Future<List<WorkInfo>> listenableFuture = BobbleApp.getWorkManager().getWorkInfosByTag(WorkerTags.tagSyncManualCloud);
            List<WorkInfo> list = null;
            try {
                // get() blocks the calling thread until WorkManager returns the list;
                // loadSettingValues calls this from onResume.
                list = listenableFuture.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            if (list != null && list.size() != 0) {
                // Only the last entry in the returned list is checked.
                WorkInfo workInfo = list.get(list.size() - 1);
                if (workInfo.getState() == WorkInfo.State.ENQUEUED
                        || workInfo.getState() == WorkInfo.State.RUNNING) {
                    mAdapter.setSyncing(true);
                    mAdapter.notifyItemChanged(index);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void logout() {
        if (LoginManager.getInstance() != null) {
            // The Facebook sign-out also clears the current access token if one is set.
            LoginManager.getInstance().logOut();
            if (AccessToken.getCurrentAccessToken() != null) {
                AccessToken.setCurrentAccessToken(null);
            }
        }
        // The client is built on each logout, using the client id read in onStart, and the
        // sign-out result is ignored.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);
        if (getActivity() != null) {
            mGoogleSignInClient.signOut().addOnCompleteListener(getActivity(), new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                }
            });
        }
        // The token is read here, before clearAll runs below, and is sent to the server only when
        // one is stored.
        String accessToken = CloudSyncPrefs.getInstance().getAccessToken();
        if (accessToken != null) {
            postCloudSyncLogout(accessToken, mContext);
        }
        // Local data and settings are cleared without waiting for the server call, which completes
        // asynchronously.
        CloudSyncPrefs.getInstance().clearAll();
        SettingsUtil.resetUiPreferences();
        SettingsUtil.resetSettingsPreferences();

        if (getActivity() != null) {
            // Finishing the host activity closes the profile screen once logout is done.
            getActivity().finish();
        }
    }

    private void postCloudSyncLogout(String accessToken, Context mContext) {
        try {
            // When offline, the server is not told, but the local logout in the caller still goes
            // ahead.
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                return;
            }
            // Sent as body parameters: the device type, the app version from AppPrefs and the OS
            // release string.
            HashMap<String, String> map = new HashMap<>();
            map.put("deviceType", "android");
            map.put("appVersion", String.valueOf(AppPrefs.getInstance().getAppVersion()));
            map.put("sdkVersion", Build.VERSION.RELEASE);

            AndroidNetworking.post("https://api.service.example/v1/users/logout")
                    .addBodyParameter(map)
                    .addHeaders("Authorization", "Bearer " + accessToken)
                    .setTag(TAG)
                    .setPriority(Priority.IMMEDIATE)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.logDebug(TAG, "userLogout Success : " + response.toString());
                        }

                        @Override
                        public void onError(ANError anError) {
                            ErrorReporter.report(anError,"userLogout");
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateUserProfileFromPref(CloudSyncPrefs cloudSyncPref) {
        // Only the four displayed fields are copied; the two sync flags stay null until the
        // auto-sync switch sets them.
        mProfile.setName(cloudSyncPref.getUserName());
        mProfile.setBirthday(cloudSyncPref.getUserBirthday());
        mProfile.setGender(cloudSyncPref.getUserGender());
        mProfile.setImagePath(cloudSyncPref.getImageUri());
    }

    private void updateSharedPreferences(String value, String logName, IntentPreference intentPref) {
        // Only sets the row object's default value; nothing is written to stored prefs here.
        intentPref.setDefaultValue(value);
    }

    private void updateSharedPreferences(boolean value, String logName, SwitchPreference switchPref) {
        // As with the string version, only the switch row's default value changes.
        switchPref.setDefaultValue(value);
    }

    // Runs a final sync in the background, then logs out whether it succeeded or not
    public void syncBeforeLogout() {
        // The dialog is made non-cancelable, so the user cannot dismiss it while the sync runs.
        startProgressDialog(getString(R.string.logging_out));
        Single.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                // performSync runs on the io scheduler; the outcome is delivered on the main
                // thread, where dialog and activity calls are made.
                CloudSyncHelper.performSync();
                return null;
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if (mBag != null) {
                            mBag.add(d);
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull Object o) {
                        // Success and error take the same path, so a failed sync still logs the
                        // user out.
                        stopProgressDialog();
                        logout();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        stopProgressDialog();
                        logout();
                    }
                });
    }

    public void startProgressDialog(String msg) {
        // A single dialog instance is created once and reused on later calls.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void stopProgressDialog() {
        // Dismissed only while the fragment is still attached, because the callback can arrive
        // after it has left.
        if (mProgressDialog != null && mProgressDialog.isShowing() && isAdded()) {
            mProgressDialog.dismiss();
        }
    }

}
