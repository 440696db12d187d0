/*
 * Shows a horizontal list of bobble heads under a top bar whose controls change with a normal,
 * select or delete mode. Construction reads theme colors from attributes, inflates a branded or
 * plain layout depending on the SDK head config, wires the buttons, starts the mode subscription
 * and loads the heads asynchronously into a HeadAdapter. A mode reaches the view through a
 * PublishSubject: isEditStateView emits it, and the subscription updates the top bar and the
 * adapter. Both subscriptions live in one CompositeDisposable, which is cleared on detach and
 * rebuilt on attach when it is empty. Adapter callbacks and button presses log panel events
 * through HeadEvents, using the values stored by updateEventParams.
 */
package com.quadarix.bobblesdk.headcreation.custom;

import com.quadarix.bobblesdk.headcreation.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BobbleHeadConfig;
import com.quadarix.bobblesdk.core.enums.Gender;
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadManager;
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobblesdk.core.model.HeadCategory;
import com.quadarix.bobblesdk.headcreation.adapter.HeadAdapter;
import com.quadarix.bobblesdk.headcreation.events.HeadEvents;
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPrefs;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

import java.util.ArrayList;
import java.util.List;

public class ChooseHeadViewImpl extends ChooseHeadView implements HeadAdapter.HeadChooserCallback {

    /**
     * Mode values sent through mModeType. MODE_NORMAL shows the close cross. The other two modes
     * show the back key and the done button instead.
     */
    public static int MODE_NORMAL = 1;
    public static int MODE_SELECT = 2;
    public static int MODE_DELETE = 3;
    /**
     * Holds the previous mode, so the subscription can clear the adapter's selected heads when the
     * view leaves MODE_DELETE.
     */
    public int mLastModeType = MODE_NORMAL;
    /**
     * As a PublishSubject it only delivers to current subscribers. A mode emitted before
     * subscribeModeChanges runs, or while the view is detached, is lost and not replayed.
     */
    io.reactivex.subjects.PublishSubject mModeType = io.reactivex.subjects.PublishSubject.create();
    private ChooseHeadViewListener mChooseHeadChooseHeadViewListener;
    private ImageView mCross;
    private RecyclerView mHeadRecyclerView;
    private TextView mDoneBtn;
    private AppCompatImageView mBackKey;
    private TextView mTittle;
    private LinearLayout mBobbleLogo;
    private HeadAdapter mAdapter;

    /**
     * Holds the mode subscription and the head list subscription. Its size doubles as the signal
     * in onAttachedToWindow that both must be set up again.
     */
    private final io.reactivex.disposables.CompositeDisposable mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    private ThemeParams themeParams = new ThemeParams();
    private String screenName = "unknown";

    /**
     * Passes a null attribute set to init. applyThemeParams then falls back to the colors already
     * in the given ThemeParams for any attribute it does not find.
     */
    @Keep
    public ChooseHeadViewImpl(Context context, ThemeParams themeParams) {
        super(context);
        this.themeParams = themeParams;
        init(context, null);
    }

    public ChooseHeadViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ChooseHeadViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Each color comes from the XML attribute when it is present, otherwise from the current
     * themeParams value. This must run before setupUI, which reads these colors.
     */
    private void applyThemeParams(Context context, AttributeSet attr) {
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.ChooseHeadView);
        themeParams.setPrimaryColor(a.getColor(R.styleable.ChooseHeadView_primaryColor, themeParams.getPrimaryColor()));
        themeParams.setBackgroundColor(a.getColor(R.styleable.ChooseHeadView_backgroundColor, themeParams.getBackgroundColor()));
        themeParams.setTopBarColor(a.getColor(R.styleable.ChooseHeadView_topBarColor, themeParams.getTopBarColor()));
        themeParams.setItemTextColor(a.getColor(R.styleable.ChooseHeadView_itemTextColor, themeParams.getItemTextColor()));
        themeParams.setTitleTextColor(a.getColor(R.styleable.ChooseHeadView_titleTextColor, themeParams.getTitleTextColor()));
        themeParams.setItemBackgroundColor(a.getColor(R.styleable.ChooseHeadView_itemBackgroundColor, themeParams.getItemBackgroundColor()));
        themeParams.setBorderColor(a.getColor(R.styleable.ChooseHeadView_borderColor, themeParams.getBorderColor()));
        a.recycle();
    }

    /**
     * Requests heads of the SELF, FNF and MASCOT categories. The work runs on the io scheduler and
     * results are delivered on the main thread, because the observer replaces the RecyclerView
     * adapter.
     */
    private io.reactivex.Observable getHeadList() {
        BobbleHeadManager.Config config = new BobbleHeadManager.Config().withHeadCategories(HeadCategory.SELF, HeadCategory.FNF, HeadCategory.MASCOT);
        return BobbleHeadSDK.INSTANCE.getHeadManager().getBobbleHeads(config).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Set only by updateEventParams. mIsKeyboardView is a Boolean that stays null until then, and
     * it is passed to the event logs as it is.
     */
    private int sourcePackId;
    private Boolean mIsKeyboardView;

    /**
     * The order matters. Theme colors must be read before setupUI applies them, and setupUI must
     * find the views before the listeners below are attached to them.
     */
    private void init(Context context, AttributeSet attrs) {
        applyThemeParams(context, attrs);
        setupUI(context, (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));


        // A tap on the list itself, outside any item, clears the adapter's selection.
        mHeadRecyclerView.setOnClickListener(v -> {
            if (mAdapter != null) {
                mAdapter.clearSelection();
            }
        });

        // Returns the top bar to normal by calling toggleEditStateUI directly rather than emitting
        // on mModeType. On this path mLastModeType and the adapter's edit mode are left as they
        // were.
        mBackKey.setOnClickListener(v -> {
            if (mAdapter != null) {
                mAdapter.resetSelection();
                toggleEditStateUI(MODE_NORMAL);
            }
            // Logged even when no adapter exists yet.
            HeadEvents.INSTANCE.logPanelRevert(screenName, mIsKeyboardView);

        });
        mDoneBtn.setOnClickListener(v -> {
            if (mAdapter != null) {
                mAdapter.reload();
            }
        });
        updateHeadIcon(context);
        // Both the close callback and the back-pressed log happen only once an adapter exists,
        // which means after the head list has emitted or failed.
        mCross.setOnClickListener(v -> {
            if (mAdapter != null) {
                if (mChooseHeadChooseHeadViewListener != null){
                    mChooseHeadChooseHeadViewListener.closeChooseHeadUi();
                }
                HeadEvents.INSTANCE.logPanelBackPressed(screenName, mIsKeyboardView);
            }
        });

        // Subscribing first is required. Otherwise the initial MODE_NORMAL would be emitted with
        // no subscriber and dropped.
        subscribeModeChanges();
        mModeType.onNext(MODE_NORMAL);
    }

    /**
     * Each emitted mode updates the top bar. MODE_NORMAL also turns off the adapter's edit mode
     * and redraws it. mLastModeType is written last, so the delete check sees the earlier mode.
     * For example, DELETE followed by NORMAL shows the normal bar, ends edit mode, finds
     * mLastModeType still DELETE, clears the selected heads, and then stores NORMAL.
     */
    private void subscribeModeChanges() {
        mCompositeDisposable.add(toObservable().subscribe(mode -> {
            // The subject is untyped, so the emitted mode arrives as an Object and is cast back to
            // Integer.
            Integer modeNumber = (Integer) mode;
            if (modeNumber == MODE_NORMAL) {
                toggleEditStateUI(modeNumber);
                if (mAdapter != null && mAdapter.isEditMode()) {
                    mAdapter.setEditMode(false);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                toggleEditStateUI(modeNumber);
            }
            if (mLastModeType == MODE_DELETE) {
                if (mAdapter != null) {
                    mAdapter.clearSelectedHeads();
                }
            }
            mLastModeType = modeNumber;
        }));
    }

    /**
     * Defaults to the plain layout. The branded layout is used only when a head config exists and
     * its chooser type is BrandedType, and in that case the brand_logo image is set from that
     * type.
     */
    private void setupUI(Context context, LayoutInflater inflater) {
        if (inflater != null) {
            Type type = Type.NonBrandedType.INSTANCE;
            BobbleHeadConfig headConfig = BobbleCoreSDK.config.getHeadConfig();
            if (headConfig != null) {
                type = headConfig.getHeadChooserType();
            }
            if (headConfig != null && type instanceof Type.BrandedType) {
                inflater.inflate(R.layout.choose_head_view_branded, this);
                Type.BrandedType brandedType = (Type.BrandedType) type;
                int headCreationLogo = brandedType.getLogo();
                ((ImageView) findViewById(R.id.brand_logo)).setImageResource(headCreationLogo);
            } else {
                inflater.inflate(R.layout.choose_head_view, this);
            }
        }
        mTittle = (TextView) findViewById(R.id.title);
        mTittle.setTextColor(themeParams.getTitleTextColor());
        mDoneBtn = (TextView) findViewById(R.id.done);
        mDoneBtn.setTextColor(themeParams.getPrimaryColor());
        // toggleEditStateUI null-checks this view, so a layout without bobble_logo still works.
        mBobbleLogo = (LinearLayout) findViewById(R.id.bobble_logo);
        View topBar = findViewById(R.id.top_bar);
        topBar.setBackgroundColor(themeParams.getTopBarColor());
        mCross = (ImageView) findViewById(R.id.cross);
        ViewGroup holder = (ViewGroup) findViewById(R.id.holder);
        mHeadRecyclerView = (RecyclerView) findViewById(R.id.head_recycler_view);
        mHeadRecyclerView.setBackgroundColor(themeParams.getBackgroundColor());
        mBackKey = (AppCompatImageView) findViewById(R.id.back_key);
        // A tap on the holder area closes the chooser whether or not the heads have loaded.
        holder.setOnClickListener(v -> {
            if (mChooseHeadChooseHeadViewListener != null){
                mChooseHeadChooseHeadViewListener.closeChooseHeadUi();
            }
        });

        LinearLayoutManager layoutManagerCat = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        mHeadRecyclerView.setLayoutManager(layoutManagerCat);
    }

    /**
     * NORMAL shows the cross, the logo and the choose title. DELETE shows the back key, the done
     * button and the delete title. SELECT matches DELETE but keeps the choose title. Any other
     * value leaves the bar unchanged.
     */
    private void toggleEditStateUI(int modeNumber) {
        if (modeNumber == MODE_NORMAL) {
            mBackKey.setVisibility(GONE);
            mDoneBtn.setVisibility(GONE);
            mCross.setVisibility(VISIBLE);
            mTittle.setText(getResources().getString(R.string.title_choose_head));
            if (mBobbleLogo != null) {
                mBobbleLogo.setVisibility(VISIBLE);
            }
        } else if (modeNumber == MODE_DELETE) {
            mCross.setVisibility(GONE);
            mBackKey.setVisibility(VISIBLE);
            mDoneBtn.setVisibility(VISIBLE);
            mTittle.setText(getResources().getString(R.string.title_delete_heads));
            if (mBobbleLogo != null) {
                mBobbleLogo.setVisibility(GONE);
            }
        } else if (modeNumber == MODE_SELECT) {
            mCross.setVisibility(GONE);
            mBackKey.setVisibility(VISIBLE);
            mDoneBtn.setVisibility(VISIBLE);
            mTittle.setText(getResources().getString(R.string.title_choose_head));
            if (mBobbleLogo != null) {
                mBobbleLogo.setVisibility(GONE);
            }
        }
    }


    /**
     * Every emission of the head list builds a new HeadAdapter that replaces the current one. Only
     * the first emission per observer logs the panel view. On error an empty adapter is installed,
     * so the view and its buttons still have an adapter to act on.
     */
    private void updateHeadIcon(Context context) {
        getHeadList().subscribe(new io.reactivex.Observer() {

            // Belongs to this observer, so each reattach, which creates a new observer, logs the
            // panel view again.
            boolean first = true;

            // Collects every head id, and separately the ids of heads whose character id equals
            // either default character id. For example, with defaults 5 and 9, heads with
            // characters 5, 7 and 9 give three ids in the first list and two in the second.
            private void logViewed(List<BobbleHead> bobbleHeadList) {
                List headIds = new ArrayList<>(bobbleHeadList.size());
                List malePeopleHeadId = new ArrayList<>(bobbleHeadList.size());

                long maleCharacterId = HeadCreationPrefs.getDefaultHeadCharacterId(Gender.MALE);
                long femaleCharacterId = HeadCreationPrefs.getDefaultHeadCharacterId(Gender.FEMALE);

                for (BobbleHead bobbleHead : bobbleHeadList) {
                    headIds.add(bobbleHead.getHeadId());

                    if (bobbleHead.getCharacterId() == maleCharacterId || bobbleHead.getCharacterId() == femaleCharacterId) {
                        malePeopleHeadId.add(bobbleHead.getHeadId());
                    }
                }


                HeadEvents.INSTANCE.logHeadPanelViewed(screenName, sourcePackId, headIds, malePeopleHeadId, mIsKeyboardView, null);
            }


            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                // Adding the disposable here lets onDetachedFromWindow stop the load and makes the
                // composite non-empty, so the next attach does not reload needlessly.
                mCompositeDisposable.add(d);
            }

            public void handleHeads(List<BobbleHead> bobbleHeadList) {
                if (first) {
                    logViewed(bobbleHeadList);
                    first = false;
                }
                mAdapter = new HeadAdapter(bobbleHeadList, context, themeParams, HeadCreationPrefs.getDefaultHeadCharacterId(Gender.MALE), HeadCreationPrefs.getDefaultHeadCharacterId(Gender.FEMALE), ChooseHeadViewImpl.this);
                // Copies the current listener, so a listener set before the heads arrived reaches
                // the new adapter.
                mAdapter.setListener(mChooseHeadChooseHeadViewListener);
                mHeadRecyclerView.setAdapter(mAdapter);
            }

            @Override
            public void onNext(Object o) {
                handleHeads((List<BobbleHead>) o);
            }

            @Override
            public void onError(Throwable e) {
                mAdapter = new HeadAdapter(new ArrayList<>(), context, themeParams, HeadCreationPrefs.getDefaultHeadCharacterId(Gender.MALE), HeadCreationPrefs.getDefaultHeadCharacterId(Gender.FEMALE), ChooseHeadViewImpl.this);
                mAdapter.setListener(mChooseHeadChooseHeadViewListener);
                mHeadRecyclerView.setAdapter(mAdapter);

            }

            @Override
            public void onComplete() {

            }
        });
    }

    io.reactivex.Observable toObservable() {
        return mModeType;
    }

    /**
     * Modes from outside enter only through the subject, so they get the same top bar and adapter
     * handling as the initial mode.
     */
    @Override
    public void isEditStateView(int modeNumber) {
        mModeType.onNext(modeNumber);
    }

    /**
     * Stored for adapters created later, and also handed to the current adapter if one exists.
     */
    @Override
    public void setChooseHeadInterface(ChooseHeadViewListener chooseHeadInterface) {
        this.mChooseHeadChooseHeadViewListener = chooseHeadInterface;
        if (mAdapter != null) {
            mAdapter.setListener(chooseHeadInterface);
        }
    }

    @Override
    public void onHoldHead(BobbleHead bobbleHead) {
        HeadEvents.INSTANCE.logPanelHoldHead(screenName, mIsKeyboardView, bobbleHead, null);
    }

    @Override
    public void onCreateHeadClicked() {
        HeadEvents.INSTANCE.logPanelCreateNew(screenName, mIsKeyboardView, null);
    }

    /**
     * Used by every later event log. Calling this before the head list arrives lets the first
     * panel-viewed log carry these values instead of the defaults.
     */
    @Override
    public void updateEventParams(boolean isKeyboardView, int sourcePackId, String screenName) {
        mIsKeyboardView = isKeyboardView;
        this.sourcePackId = sourcePackId;
        this.screenName = screenName;
    }

    @Override
    public void onDeleteHead(BobbleHead bobbleHead) {
        HeadEvents.INSTANCE.logPanelDeleteHead(screenName, mIsKeyboardView, bobbleHead, null);
    }

    @Override
    public void onClickHead(BobbleHead bobbleHead) {
        HeadEvents.INSTANCE.logPanelSelectHead(screenName, mIsKeyboardView, bobbleHead, null);

    }

    @Override
    public void onChangesSaved(List<BobbleHead> selected, List<BobbleHead> toBeDeleted) {
        HeadEvents.INSTANCE.logPanelDone(screenName, mIsKeyboardView, selected, toBeDeleted);
    }

    /**
     * After a detach cleared the subscriptions, the mode subscription and the head list (with a
     * fresh adapter) are set up again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCompositeDisposable.size() == 0) {
            subscribeModeChanges();
            updateHeadIcon(getContext());
        }
    }

    /**
     * Disposes the adapter and clears all held subscriptions; onAttachedToWindow sets them up
     * again. Exceptions are printed and swallowed, so detaching never throws from here.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (mAdapter != null) {
                mAdapter.dispose();
            }
            mCompositeDisposable.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
