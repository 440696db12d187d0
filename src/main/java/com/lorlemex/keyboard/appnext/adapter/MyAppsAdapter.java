/*
 * Shows the icons of installed apps as a scrollable row, with five coloured placeholder cells
 * while the app list is empty. Each bind loads the app's icon from PackageManager on a background
 * scheduler and delivers it on the main thread, and keeps the TaskHandle in disposables at the
 * bound index. Handles are disposed one by one when a cell leaves the window, and all together
 * when the adapter leaves its RecyclerView. Tapping a loaded icon sends a share message with the
 * store link for that package to AppNextAdsInterface and logs a click. A scroll listener logs the
 * last fully visible position.
 */
package com.lorlemex.keyboard.appnext.adapter;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.appnext.AppNextAdsModel;
import com.lorlemex.keyboard.appnext.AppNextCachedAds.AppInfo;
import com.lorlemex.keyboard.appnext.RoundCornerImageView;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.AdPrefs;
import com.lorlemex.keyboard.singletons.ThemeManager;

import analytics.AdEventTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import handles.TaskHandle;

import mainthread.MainThreadSchedulers;

import reactive.SingleTask;

import schedulers.BackgroundSchedulers;

import utils.AppLogger;
import utils.AppUtils;

public class MyAppsAdapter extends RecyclerView.Adapter<MyAppsAdapter.MyAppsViewPagersAdapterViewHolder> {
    /**
     * The default share prefix, used when the saved model has no share message.
     */
    private static final String PLAY_STORE_URL_SHARE_TEXT = "Check out this amazing app:";
    private static final String TAG = MyAppsAdapter.class.getSimpleName();
    private final Context mContext;
    /**
     * Takes the model's share message at construction, if one is present; otherwise it stays
     * empty, and clicks use PLAY_STORE_URL_SHARE_TEXT instead.
     */
    private String mShareText = "";
    private ArrayList<AppInfo> mAppInstallAppList;
    private final AppNextAdsInterface mAppNextAdsInterface;
    private final List<Integer> mBackgroundPlaceholderColorList;
    /**
     * One pending icon load per bound position, indexed by the i passed to onBindViewHolder.
     */
    private TaskHandle[] disposables;
    private RecyclerView.OnScrollListener mScrollListener;
    /**
     * Read once in the constructor; it decides which share icon drawable each cell gets.
     */
    private Theme mTheme;

    public MyAppsAdapter(Context context
            , List<AppInfo> appInstallAppList, List<Integer> backgroundPlaceholderColorList, AppNextAdsInterface appNextAdsInterface, String mAppShareText) {
        this.mContext = context;
        // The list must actually be an ArrayList, or this cast throws ClassCastException. The same
        // applies in setInstallAppList.
        this.mAppInstallAppList = (ArrayList<AppInfo>) appInstallAppList;
        // Sized from the constructor list; setInstallAppList grows it when the list gets longer.
        this.disposables = new TaskHandle[appInstallAppList.size()];
        this.mBackgroundPlaceholderColorList = backgroundPlaceholderColorList;
        this.mAppNextAdsInterface = appNextAdsInterface;
        AppNextAdsModel appNextAdsModel = AdPrefs.getInstance().getAppNextAdsModel();
        if (appNextAdsModel != null && appNextAdsModel.getAppShareTextMessage() != null)
            mShareText = appNextAdsModel.getAppShareTextMessage();
        this.mTheme = ThemeManager.getInstance().getTheme();
    }

    static class MyAppsViewPagersAdapterViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView shareIcon;
        public RoundCornerImageView appIcon;

        public MyAppsViewPagersAdapterViewHolder(View itemView) {
            super(itemView);
            shareIcon = itemView.findViewById(R.id.share_icon);
            appIcon = itemView.findViewById(R.id.app_icon);
        }
    }

    @Override
    public int getItemCount() {
        // placeholder cells while no installed apps are known
        if (mAppInstallAppList.size() == 0) return 5;
        return mAppInstallAppList.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
        // The position logging needs a LinearLayoutManager; with any other layout manager no
        // listener is added.
        if (mLayoutManager instanceof LinearLayoutManager && getItemCount() > 0) {
            LinearLayoutManager llm = (LinearLayoutManager) mLayoutManager;
            mScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // This returns -1 when no item is fully visible, and only real positions are
                    // logged.
                    int lastVisible = llm.findLastCompletelyVisibleItemPosition();
                    if (lastVisible > -1) {
                        AdEventTracker.logLastVisibleItem(lastVisible);
                    }
                }
            };
            recyclerView.addOnScrollListener(mScrollListener);

        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Clears the listener reference so a later attach can install a new one.
        if (mScrollListener != null) {
            recyclerView.removeOnScrollListener(mScrollListener);
            mScrollListener = null;
        }
        // Cancels every icon load still tracked, so no callback touches views after the adapter is
        // detached.
        for (TaskHandle disposable : disposables) {
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }

    public void setInstallAppList(List<AppInfo> appInstallAppList) {
        mAppInstallAppList = (ArrayList<AppInfo>) appInstallAppList;
        // Arrays.copyOf pads the array with nulls. The array only ever grows, so indices from
        // earlier binds stay valid after the list shrinks.
        if (mAppInstallAppList.size() > disposables.length)
            disposables = Arrays.copyOf(disposables, mAppInstallAppList.size());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyAppsViewPagersAdapterViewHolder holder, final int i) {
        try {
            // An empty list means the cell is one of the five placeholder cells, which only get a
            // colour.
            if (mAppInstallAppList.size() > 0) {
                if (AppUtils.isNetworkAvailable(mContext)) {
                    // The app's icon is fetched only while a network is available. Without one,
                    // the cell keeps its previous image and gets no click listener.
                    final AppInfo appInfo = mAppInstallAppList.get(holder.getAdapterPosition());

                    // load the installed app's icon off the main thread
                    disposables[i] = SingleTask.fromCallable(() -> mContext.getPackageManager()
                            .getApplicationInfo(appInfo.pname, 0).loadIcon(mContext.getPackageManager())).subscribeOn(BackgroundSchedulers.background())
                            .observeOn(MainThreadSchedulers.mainThread())
                            .subscribe((icon, throwable) -> {
                                if (icon != null) {
                                    Glide.with(mContext)
                                            .load((Drawable) icon)
                                            .placeholder(new ColorDrawable(mBackgroundPlaceholderColorList.get(i % mBackgroundPlaceholderColorList.size())))
                                            .into(holder.appIcon);
                                    // The click listener is set only after the icon has loaded. It
                                    // reads the holder's position at tap time, so it uses the
                                    // current list even if positions have shifted since the bind.
                                    holder.appIcon.setOnClickListener(v -> {
                                        if (mAppNextAdsInterface != null) {
                                            if (holder.getAdapterPosition() < 0)
                                                return;
                                            if (holder.getAdapterPosition() < mAppInstallAppList.size()) {
                                                // Builds the message from either the default prefix
                                                // or the model's text, then a space, the store
                                                // details link and the package name.
                                                mAppNextAdsInterface.clickOnItemInMyApps((mShareText.isEmpty() ? PLAY_STORE_URL_SHARE_TEXT + " https://play.google.com/store/apps/details?id=" : mShareText + " " + "https://play.google.com/store/apps/details?id=")
                                                        + mAppInstallAppList.get(holder.getAdapterPosition()).pname);
                                                // The click is logged with the package and its
                                                // position as a string.
                                                AdEventTracker.logEvent(mAppInstallAppList.get(holder.getAdapterPosition()).pname, "", AdEventTracker.EVENT_CLICK, "", holder.getAdapterPosition() + "");
                                            }
                                        }
                                    });
                                }
                                if (throwable != null) {
                                    AppLogger.e(TAG, "Error in loading icon", throwable);
                                }
                            });

                }

                if (mTheme.isLightTheme())
                    holder.shareIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_app_share_light));
                else
                    holder.shareIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_app_share_dark));
            } else {
                // Placeholder colours cycle by index: with 3 colours, the five cells get colours
                // 0, 1, 2, 0, 1.
                holder.appIcon.setImageDrawable(new ColorDrawable(mBackgroundPlaceholderColorList.get(i % mBackgroundPlaceholderColorList.size())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MyAppsViewPagersAdapterViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_app_next_ad_card_view, viewGroup, false);
        return new MyAppsViewPagersAdapterViewHolder(v);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MyAppsViewPagersAdapterViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        try {
            // Cancels this cell's pending icon load. The bounds check covers positions beyond the
            // array, which can be shorter than the item count.
            if (holder.getAdapterPosition() >= 0 && disposables.length > holder.getAdapterPosition() && disposables[holder.getAdapterPosition()] != null && !disposables[holder.getAdapterPosition()].isDisposed())
                disposables[holder.getAdapterPosition()].dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host to handle a tap on an app icon. It receives the full share message,
     * not the AppInfo.
     */
    public interface AppNextAdsInterface {
        void clickOnItemInMyApps(String appInfo);
    }
}
