/*
 * Shows the stored heads in a horizontal list under a top bar, and switches that bar between
 * normal, select and delete modes. The head list is read from the database on an io thread and
 * delivered on the main thread, where a ChooseHeadsAdapter is built for the RecyclerView. The
 * adapter reports mode changes through isEditStateView, which pushes them into mModeType. A
 * subscriber set up in init then updates the bar, resets the adapter's edit state and records
 * mLastModeType. Close requests go to ChooseHeadInterface, panel actions are logged through
 * HeadEvents, and detaching releases the adapter and every subscription.
 */
package com.zenrania.headcreation.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.adapter.ChooseHeadsAdapter;
import com.zenrania.headcreation.events.HeadEvents;
import com.zenrania.headcreation.model.HeadDB;
import com.zenrania.headcreation.model.HeadModel;
import com.zenrania.headcreation.prefrences.HeadCreationPrefs;
import com.zenrania.headcreation.sdk.HeadCreationSDK;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's callback interface so the adapter it builds can hand mode changes back
 * through isEditStateView.
 */
public class ChooseHeadView
    extends ConstraintLayout
    implements ChooseHeadsAdapter.EditHeadViewInterface {

  /**
   * Mode codes compared by value in toggleEditStateUI and the mode subscriber: normal is 1, select
   * is 2 and delete is 3.
   */
  public static int MODE_NORMAL = 1;
  public static int MODE_DELETE = 3;
  public static int MODE_SELECT = 2;
  /**
   * Mode applied on the previous emission; the subscriber reads it before overwriting it, so it
   * can tell when the view is leaving delete mode.
   */
  public int mLastModeType = MODE_NORMAL;
  /**
   * A PublishSubject delivers only values emitted after subscription, and it calls subscribers on
   * the emitting thread.
   */
  PublishSubject<Integer> mModeType = PublishSubject.create();
  private RecyclerView mHeadRecyclerView;
  private TextView mTittle;
  private TextView mDoneBtn;
  private ImageView mCross;
  private ChooseHeadsAdapter mAdapter;
  private ChooseHeadInterface mChooseHeadInterface;
  private boolean mIsDarkTheme;
  private AppCompatImageView mBackKey;
  private String mPackId;

  private boolean mIsKeyboardView;
  private String mSessionId;
  private String mPackageName;

  /**
   * Only this constructor sets the theme, callback, session, package and pack id; the
   * attribute-set constructors leave them false or null.
   */
  public ChooseHeadView(
      Context context,
      boolean isDarkTheme,
      ChooseHeadInterface interfaceChooseHeadInterface,
      boolean isKeyboardViewParam,
      String packageName,
      String sessionId,
      String packId) {
    super(context);
    mIsDarkTheme = isDarkTheme;
    mChooseHeadInterface = interfaceChooseHeadInterface;
    mIsKeyboardView = isKeyboardViewParam;
    mSessionId = sessionId;
    mPackageName = packageName;
    mPackId = packId;
    init(context);
  }

  public ChooseHeadView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ChooseHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * Although declared below the constructors, this initializer runs right after super() and before
   * any constructor body, so init can already add to it.
   */
  private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

  /**
   * The query runs in fromCallable on the io scheduler and the result arrives on the main thread,
   * where the adapter and views are touched.
   */
  private Single<List<HeadModel>> getHeadList() {
    return Single
        .fromCallable(
            () -> {
              if (HeadCreationSDK.getCanShowMascotHead()) {
                return HeadDB.getInstance().headDao().getAllHeads();
              } else {
                // The two mascot ids are turned into strings for the DAO, so -1 and -2 are passed
                // as "-1" and "-2".
                return HeadDB.getInstance()
                    .headDao()
                    .getAllHeadsWithoutMascotHead(
                        "" + MascotHeadData.MASCOT_HEAD_MALE_ID,
                        "" + MascotHeadData.MASCOT_HEAD_FEMALE_ID);
              }
            })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  @SuppressLint("ResourceAsColor")
  private void init(Context context) {
    LayoutInflater layoutInflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Must run first, because every view field used by the listeners below is looked up there.
    setupUI(context, layoutInflater);
    mModeType.onNext(MODE_NORMAL);

    // mAdapter is only set once the asynchronous head load finishes, so each listener checks it
    // for null before use.
    mHeadRecyclerView.setOnClickListener(
        view -> {
          if (mAdapter != null) {
            mAdapter.removeDeleteIcon();
          }
        });

    // Resets the adapter's list and returns the bar to normal mode, then logs "back_pressed" even
    // when no adapter exists yet.
    mBackKey.setOnClickListener(
        view -> {
          if (mAdapter != null) {
            mAdapter.resetList();
            toggleEditStateUI(MODE_NORMAL);
          }
          // hit panel clicked event
          HeadEvents.INSTANCE.headPanelClickedEvent(
              mIsKeyboardView ? "kb_sticker_screen" : "app_sticker_screen",
              "",
              null,
              mPackageName,
              mSessionId,
              "back_pressed");
        });

    mDoneBtn.setOnClickListener(
        v -> {
          if (mAdapter != null) {
            mAdapter.saveAllChanges();
          }
        });

    updateHeadIcon(context);

    // Before the head load completes this button does nothing, not even log; afterwards it closes
    // with the adapter's shouldUpdateUI flag and logs "revert".
    mCross.setOnClickListener(
        v -> {
          if (mAdapter != null) {
            if (mChooseHeadInterface != null) {
              mChooseHeadInterface.closeChooseHeadUi(mAdapter.shouldUpdateUI());
            }
            // hit panel clicked event
            HeadEvents.INSTANCE.headPanelClickedEvent(
                mIsKeyboardView ? "kb_sticker_screen" : "app_sticker_screen",
                "",
                null,
                mPackageName,
                mSessionId,
                "revert");
          }
        });

    mCompositeDisposable.add(
        toObservable()
            .subscribe(
                integer -> {
                  // Going back to normal also clears the adapter's edit flag and rebinds every
                  // row, but only when the adapter is still in edit state.
                  if (integer == MODE_NORMAL) {
                    toggleEditStateUI(integer);
                    if (mAdapter != null && mAdapter.isIsEditState()) {
                      mAdapter.setIsEditState(false);
                      mAdapter.notifyDataSetChanged();
                    }
                  } else {
                    if (mLastModeType != MODE_NORMAL) {
                      toggleEditStateUI(integer);
                    }
                    toggleEditStateUI(integer);
                  }
                  // Runs before mLastModeType is updated, so the pending delete list is cleared on
                  // any emission that follows delete mode; for example, delete (3) then normal (1)
                  // clears it and stores 1.
                  if (mLastModeType == MODE_DELETE && mAdapter != null) {
                    mAdapter.cleanDeleteHeadList();
                  }
                  mLastModeType = integer;
                }));
  }

  private void setupUI(Context context, LayoutInflater layoutInflater) {
    if (layoutInflater != null) {
      // Inflates the layout directly into this view, so the findViewById calls below search the
      // inflated children.
      layoutInflater.inflate(R.layout.choose_head, this);
    }
    LinearLayout chooseHeadLayout = findViewById(R.id.choose_head_layout);
    mTittle = findViewById(R.id.tittle);
    mDoneBtn = findViewById(R.id.tv_done);
    mCross = findViewById(R.id.cross);

    FrameLayout parentView = findViewById(R.id.parentView);

    mHeadRecyclerView = findViewById(R.id.head_recyclerview);
    ConstraintLayout topBarView = findViewById(R.id.topbarview);
    View toolbarDivider = findViewById(R.id.toolbarDivider);

    mBackKey = findViewById(R.id.head_left_icon);

    mTittle.setText(R.string.choose_head_tittle);

    // A tap on the outer frame closes the panel and reports that no head changed.
    parentView.setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View view) {
            {
              if (mChooseHeadInterface != null) {
                mChooseHeadInterface.closeChooseHeadUi(false);
              }
            }
          }
        });

    mHeadRecyclerView.setBackgroundColor(
        ContextCompat.getColor(context, R.color.create_head_background));
    // Orientation 0 is RecyclerView's horizontal constant, so heads scroll sideways.
    LinearLayoutManager headLayoutManager = new LinearLayoutManager(context, 0, false);
    mHeadRecyclerView.setLayoutManager(headLayoutManager);

    // The dark theme overrides the recycler background set just above; the light theme only
    // changes the cross icon.
    if (mIsDarkTheme) {
      topBarView.setBackgroundColor(
          ContextCompat.getColor(context, R.color.s2_head_background));
      chooseHeadLayout.setBackgroundColor(
          ContextCompat.getColor(context, R.color.s2_head_background));
      toolbarDivider.setBackgroundColor(
          ContextCompat.getColor(context, R.color.create_head_background_dark));
      mTittle.setTextColor(
          ContextCompat.getColor(context, R.color.text_head_view_dark));
      mBackKey.setImageResource(R.drawable.ic_back_dark);
      mHeadRecyclerView.setBackgroundColor(
          ContextCompat.getColor(context, R.color.s2_head_background));
      mCross.setImageResource(R.drawable.s2_white_cross);
    } else {
      mCross.setImageResource(R.drawable.s2_black_cross);
    }
  }

  /**
   * Normal mode shows only the cross; select and delete show back and done and differ only in the
   * title. Any other value leaves the bar as it is.
   */
  private void toggleEditStateUI(int modeType) {
    if (modeType == MODE_NORMAL) {
      mBackKey.setVisibility(GONE);
      mDoneBtn.setVisibility(GONE);
      mCross.setVisibility(VISIBLE);
      mTittle.setText(getResources().getString(R.string.choose_head_tittle));
    } else if (modeType == MODE_DELETE) {
      mCross.setVisibility(GONE);
      mBackKey.setVisibility(VISIBLE);
      mDoneBtn.setVisibility(VISIBLE);
      mTittle.setText(getResources().getString(R.string.delete_head));
    } else if (modeType == MODE_SELECT) {
      mCross.setVisibility(GONE);
      mBackKey.setVisibility(VISIBLE);
      mDoneBtn.setVisibility(VISIBLE);
      mTittle.setText(getResources().getString(R.string.choose_head_tittle));
    }
  }

  private void updateHeadIcon(Context context) {
    getHeadList()
        .subscribe(
            new SingleObserver<List<HeadModel>>() {
              @Override
              public void onSubscribe(Disposable disposable) {
                // Adding the disposable lets onDetachedFromWindow cancel a query that is still
                // running.
                mCompositeDisposable.add(disposable);
              }

              @Override
              public void onSuccess(List<HeadModel> headModelList) {
                // hit panel viewed event
                HeadEvents.INSTANCE.headPanelViewed(
                    mIsKeyboardView ? "kb_sticker_screen" : "app_sticker_screen",
                    mPackId,
                    mPackageName,
                    mSessionId,
                    headModelList);

                // The panel-viewed event is logged just before the adapter is built, and only on a
                // successful load.
                mAdapter =
                    new ChooseHeadsAdapter(
                        headModelList,
                        context,
                        mIsDarkTheme,
                        mChooseHeadInterface,
                        HeadCreationPrefs.getDefaultHeadMaleHead(),
                        HeadCreationPrefs.getDefaultHeadFemaleHead(),
                        ChooseHeadView.this,
                        mIsKeyboardView,
                        mSessionId,
                        mPackageName);
                mHeadRecyclerView.setAdapter(mAdapter);
              }

              // On a failed query an adapter with an empty list is still installed, so the buttons
              // that need mAdapter work; no viewed event is logged.
              @Override
              public void onError(Throwable e) {
                mAdapter =
                    new ChooseHeadsAdapter(
                        new ArrayList<HeadModel>(),
                        context,
                        mIsDarkTheme,
                        mChooseHeadInterface,
                        HeadCreationPrefs.getDefaultHeadMaleHead(),
                        HeadCreationPrefs.getDefaultHeadFemaleHead(),
                        ChooseHeadView.this,
                        mIsKeyboardView,
                        mSessionId,
                        mPackageName);
                mHeadRecyclerView.setAdapter(mAdapter);
              }
            });
  }

  /**
   * Called by the adapter; the value reaches the mode subscriber at once, on the caller's thread.
   */
  @Override
  public void isEditStateView(int i) {
    mModeType.onNext(i);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    try {
      if (mAdapter != null) {
        mAdapter.onDetachedView();
      }
      // Disposing ends the mode subscription for good, since init only runs from the constructors.
      mCompositeDisposable.clear();
      mCompositeDisposable.dispose();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  Observable<Integer> toObservable() {
    return mModeType;
  }

  /**
   * Callbacks the host implements; this view itself only calls closeChooseHeadUi, passing true
   * when the adapter reports changed heads.
   */
  public interface ChooseHeadInterface {
    void changedHead(int type);

    void closeChooseHeadUi(boolean isHeadIconChanged);

    void openCameraView();
  }
}
