/*
 * Presenter contract that is attached to an Activity, receives its lifecycle callbacks from
 * onStart through onDestroy, and handles intents passed to it.
 */
package app.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.mvp.MvpPresenter;

public interface ActivityHook extends MvpPresenter{
    void attach(Activity activity);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void handleIntent(Context context, Intent intent);
}
