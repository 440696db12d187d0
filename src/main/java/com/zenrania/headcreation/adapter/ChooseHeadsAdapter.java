/*
 * Drives a RecyclerView of head tiles in which adapter position 0 is a fixed "create new" tile and
 * each position p from 1 up shows mHeadModels[p-1]. One male and one female head are tracked as
 * selected by server id, starting from defaults chosen in the constructor from the last-selected
 * pref or the ids passed in. A tap changes the selection for that head's gender, and a long press
 * enters an edit state that shows delete icons. deleteHead only stages a removal in memory;
 * deleteHeadAndUpdate (via saveAllChanges) applies staged removals to files, database and prefs,
 * while removeDeleteIcon and resetList rebuild the list from the snapshot taken at construction.
 * Rx subscriptions are collected in a CompositeDisposable that onDetachedView releases.
 */
package com.zenrania.headcreation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrania.headcreation.R;
import com.zenrania.headcreation.custom.ChooseHeadView;
import com.zenrania.headcreation.events.HeadEvents;
import com.zenrania.headcreation.model.HeadDB;
import com.zenrania.headcreation.model.HeadModel;
import com.zenrania.headcreation.prefrences.HeadCreationPrefs;
import com.zenrania.headcreation.sdk.HeadCreationSDK;
import com.zenrania.headcreation.utils.FileUtil;
import com.zenrania.headcreation.utils.HeadOptionsTitleResolver;
import com.bumptech.glide.Glide;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Binds two view types: the create-new tile at position 0 and head tiles at every later position,
 * so every list index is shifted by one against the adapter position.
 */
public class ChooseHeadsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int CREATE_NEW_HEAD_VIEWHOLDER = 1;
    private static final int HEAD_VIEWHOLDER = 2;
    /**
     * Heads staged for deletion; they leave mHeadModels at once but their files and database rows
     * are removed only when deleteHeadAndUpdate runs.
     */
    private final List<HeadModel> mTobeDeleteList = new ArrayList<>();
    /**
     * Holds both Rx subscriptions so onDetachedView can cancel them; once it has been disposed,
     * any subscription added later is disposed straight away.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Set to true when a head is tapped; the host reads it through shouldUpdateUI and can clear it
     * with setShouldUpdateUI.
     */
    boolean mShouldUpdateUI = false;
    private final boolean mIsDarkTheme;
    /**
     * Adapter position to rebind in removeDeleteIcon; -1 means there is nothing to rebind.
     */
    private int mEditHeadPosition = -1;
    /**
     * Default ids are fixed by setDefaultHeadValue and are the reference that resetList restores
     * and that deleteHeadAndUpdate compares against to report a change.
     */
    private String mDefaultSelectedMaleId = "";
    private String mDefaultSelectedFemaleId = "";
    /**
     * Current ids change on taps and deletions; an empty string matches no head, so no tile of
     * that gender is drawn as selected.
     */
    private String mCurrentSelectedMaleId = "";
    private String mCurrentSelectedFemaleId = "";
    /**
     * Id of the head chosen most recently, of either gender; it is persisted as the last selected
     * head when changes are saved.
     */
    private String mLastSelectedHeadId = "";
    /**
     * Adapter positions (list index + 1) of the selected tiles, kept so a new tap can rebind the
     * tile that loses its selection.
     */
    private int mMaleHeadSelectedPosition = 0;
    private int mFemaleHeadSelectedPosition = 0;
    private final ChooseHeadView.ChooseHeadInterface mChooseHeadInterface;
    private final EditHeadViewInterface mEditHeadViewInterface;
    /**
     * Snapshot of the head list at construction; staged deletions and edit mode are undone by
     * copying it back into mHeadModels.
     */
    private final List<HeadModel> mTempHead;
    /**
     * The list the adapter shows; it starts as the caller's list itself and is later replaced by
     * copies of mTempHead.
     */
    private List<HeadModel> mHeadModels;
    private final Context mContext;
    private boolean mIsKeyboardView;
    private boolean mIsEditState = false;
    private String mSessionId;
    private String mPackageName;
    private final HeadOptionsTitleResolver titleResolver;

    /**
     * The snapshot is taken before setDefaultHeadValue runs, and that method also writes the
     * chosen defaults back into HeadCreationPrefs.
     */
    public ChooseHeadsAdapter(List<HeadModel> headModels, final Context context, boolean isDarkTheme, ChooseHeadView.ChooseHeadInterface chooseHeadInterface, String defaultSelectedMaleId, String defaultSelectedFemaleId, EditHeadViewInterface editHeadViewInterface, boolean isKeyboardView, String sessionId, String packageName) {
        this.mHeadModels = headModels;
        this.mContext = context;
        this.mIsKeyboardView = isKeyboardView;
        this.mIsDarkTheme = isDarkTheme;
        this.mChooseHeadInterface = chooseHeadInterface;
        this.mEditHeadViewInterface = editHeadViewInterface;
        mTempHead = new ArrayList<>(mHeadModels);
        mSessionId = sessionId;
        mPackageName = packageName;
        setDefaultHeadValue(mHeadModels, defaultSelectedMaleId, defaultSelectedFemaleId);
        titleResolver = new HeadOptionsTitleResolver(context);
    }


    /**
     * Stages one head for deletion on the main thread and moves the selection of its gender when
     * needed. The callable looks only at the first remaining head of the same gender: if the
     * deleted head was selected, that head becomes selected (for example, deleting the selected
     * male at index 0 of [M1, F1, M2] leaves [F1, M2] and selects M2 at adapter position 2).
     * Otherwise it returns -1 with no change. The position argument plays no part in the result.
     */
    private void deleteHead(final HeadModel headModel, int position) {
        Single.fromCallable(new Callable<Integer>() {
                    @Override
                    public Integer call() {
                        // Staging comes first so deleteHeadAndUpdate will later remove this head's
                        // files and row even though it has already left the visible list.
                        mTobeDeleteList.add(headModel);

                        mHeadModels.remove(headModel); //Play this step on main thread


                        for (int i = 0; i < mHeadModels.size(); i++) {
                            if (headModel.getGender().equals(mHeadModels.get(i).getGender())) {

                                if (headModel.getGender().equals("male")) {
                                    if (mCurrentSelectedMaleId.equals(headModel.getServerId())) {
                                        mCurrentSelectedMaleId = mHeadModels.get(i).getServerId();
                                        mLastSelectedHeadId = mHeadModels.get(i).getServerId();
                                        mMaleHeadSelectedPosition = i + 1;
                                        return mMaleHeadSelectedPosition;
                                    }
                                } else {
                                    if (mCurrentSelectedFemaleId.equals(headModel.getServerId())) {
                                        mCurrentSelectedFemaleId = mHeadModels.get(i).getServerId();
                                        mFemaleHeadSelectedPosition = i + 1;
                                        mLastSelectedHeadId = mHeadModels.get(i).getServerId();
                                        return mFemaleHeadSelectedPosition;
                                    }
                                }
                                // Reached for the first head of the same gender whose deleted
                                // counterpart was not selected, so the loop never looks past that
                                // head.
                                return -1;
                            }
                        }


                        // Reached only when no head of the deleted head's gender remains; the
                        // selection moves to a fixed id only if HeadCreationSDK allows it.
                        if (headModel.getGender().equals("male")) {
                            //  this is the last male head
                            if (HeadCreationSDK.getCanShowMascotHead()) {
                                mCurrentSelectedMaleId = "-1";
                                mLastSelectedHeadId = "-1";
                            }
                            // With three heads left, the male position becomes 3 while the female
                            // branch below gives 2.
                            mMaleHeadSelectedPosition = mHeadModels.size();
                            return mMaleHeadSelectedPosition;
                        } else {
                            //  this is the last female head
                            if (HeadCreationSDK.getCanShowMascotHead()) {
                                mCurrentSelectedFemaleId = "-2";
                                mLastSelectedHeadId = "-2";
                            }
                            mFemaleHeadSelectedPosition = mHeadModels.size() - 1;
                            return mFemaleHeadSelectedPosition;
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Integer position) {
                        // The whole list is rebound because one item has gone and the selected
                        // tile may have moved, which shifts every later adapter position.
                        notifyDataSetChanged();
                    }

                    // Any error is dropped, so the view is not refreshed.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Returns the adapter position (index + 1) of the first head whose server id matches, or -1 if
     * none does.
     */
    private int getHeadPositionInList(HeadModel headModel) {

        for (int i = 0; i < mHeadModels.size(); i++) {
            if (headModel.getServerId().equals(mHeadModels.get(i).getServerId())) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * For each gender, picks the first head in list order whose id equals either the last-selected
     * pref or the passed default of that gender. List order decides between the two, not the pref.
     * If no head matches, the default stays an empty string.
     */
    private void setDefaultHeadValue(List<HeadModel> headModels, String selectedMale, String selectedFemale) {
        for (HeadModel headModel : headModels) {

            if (HeadCreationPrefs.getLastSelectedHead().equals(headModel.getServerId()) && headModel.getGender().equals("female")) {
                mDefaultSelectedFemaleId = HeadCreationPrefs.getLastSelectedHead();
                break;
            } else if (headModel.getServerId().equals(selectedFemale) && headModel.getGender().equals("female")) {
                mDefaultSelectedFemaleId = selectedFemale;
                break;
            }
        }

        for (HeadModel headModel : headModels) {

            if (headModel.getServerId().equals(HeadCreationPrefs.getLastSelectedHead()) && headModel.getGender().equals("male")) {
                mDefaultSelectedMaleId = HeadCreationPrefs.getLastSelectedHead();
                break;
            } else if (headModel.getServerId().equals(selectedMale) && headModel.getGender().equals("male")) {
                mDefaultSelectedMaleId = selectedMale;
                break;
            }
        }
        // The current selection starts equal to the defaults, so resetList and the change check in
        // deleteHeadAndUpdate see no change until the user acts.
        mCurrentSelectedFemaleId = mDefaultSelectedFemaleId;
        mCurrentSelectedMaleId = mDefaultSelectedMaleId;

        mLastSelectedHeadId = HeadCreationPrefs.getLastSelectedHead();

        HeadCreationPrefs.setDefaultHeadMaleHead(mDefaultSelectedMaleId);

        HeadCreationPrefs.setDefaultHeadFemaleHead(mDefaultSelectedFemaleId);
    }

    /**
     * Applies all staged deletions and commits the selection. File and database work runs on the
     * io scheduler; the result is handled on the main thread, which writes prefs, logs the done
     * event and closes the chooser.
     */
    public void deleteHeadAndUpdate() {

        //Delete heads on background threads
        Single.fromCallable(new Callable<ArrayList<HeadModel>>() {
                    @Override
                    public ArrayList<HeadModel> call() {
                        // The staged list is copied so the loop walks a fixed snapshot rather than
                        // the field.
                        ArrayList<HeadModel> headModelsIterator = new ArrayList<>(mTobeDeleteList);
                        for (HeadModel headModel : headModelsIterator) {
                            if (headModel != null) {
                                // Removes the head image, the raw image and the database row keyed
                                // by server id, in that order, for each non-null staged head.
                                FileUtil.delete(new File(headModel.getHeadPath()));
                                FileUtil.delete(new File(headModel.getRawImagePath()));
                                HeadDB.getInstance().headDao().deleteHead(headModel.getServerId());
                            }
                        }
                        return headModelsIterator;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<ArrayList<HeadModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(ArrayList<HeadModel> headModels) {
                        // The current selections become the stored defaults for the next time the
                        // chooser opens.
                        HeadCreationPrefs.setDefaultHeadFemaleHead(mCurrentSelectedFemaleId);
                        HeadCreationPrefs.setDefaultHeadMaleHead(mCurrentSelectedMaleId);

                        try {
                            // The event's boolean reports whether either gender's selection
                            // differs from the defaults chosen at construction.
                            boolean defaultDataNotChanged = mCurrentSelectedMaleId.equals(mDefaultSelectedMaleId) && mCurrentSelectedFemaleId.equals(mDefaultSelectedFemaleId);
                            if (defaultDataNotChanged) {
                                HeadEvents.INSTANCE.headPanelClickedEvent(mIsKeyboardView ? "kb_sticker_screen" : "app_sticker_screen", "", null, mPackageName, mSessionId, "done", mHeadModels, false, mCurrentSelectedMaleId, mCurrentSelectedFemaleId);
                            } else {
                                HeadEvents.INSTANCE.headPanelClickedEvent(mIsKeyboardView ? "kb_sticker_screen" : "app_sticker_screen", "", null, mPackageName, mSessionId, "done", mHeadModels, true, mCurrentSelectedMaleId, mCurrentSelectedFemaleId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An empty last-selected id falls back to the current male id, then to the
                        // current female id, so a saved selection is not lost when the pref
                        // started out empty.
                        if (mLastSelectedHeadId.isEmpty() && !mCurrentSelectedMaleId.isEmpty()) {
                            mLastSelectedHeadId = mCurrentSelectedMaleId;
                        } else if (mLastSelectedHeadId.isEmpty() && !mCurrentSelectedFemaleId.isEmpty()) {
                            mLastSelectedHeadId = mCurrentSelectedFemaleId;
                        }

                        HeadCreationPrefs.setLastSelectedHead(mLastSelectedHeadId);


                        if (mChooseHeadInterface != null)
                            mChooseHeadInterface.closeChooseHeadUi(true);
                    }

                    // On failure the prefs are not updated and closeChooseHeadUi is not called.
                    @Override
                    public void onError(Throwable e) {
                    }
                });

    }

    /**
     * Head tiles read mHeadModels at adapter position minus one; the create-new tile only gets its
     * theme and its click handler.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeadViewHolder) {
            final HeadViewHolder headViewHolder = (HeadViewHolder) holder;

            // The holder's live adapter position, shifted by one for the create-new tile, gives
            // the list index.
            int adapterPos = holder.getAdapterPosition() - 1;

            // A head whose source is 1 never shows the delete icon, even in edit state.
            if (mIsEditState && mHeadModels.get(adapterPos).getHeadSource() != 1) {
                headViewHolder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                headViewHolder.deleteIcon.setVisibility(View.GONE);
            }

            if (mIsDarkTheme) {
                headViewHolder.deleteIcon.setImageResource(R.drawable.ic_delete_head_dark);
            } else {
                headViewHolder.deleteIcon.setImageResource(R.drawable.ic_delete_head);
            }

            String relation = mHeadModels.get(adapterPos).getRelation();
            String nameDev = titleResolver.resolve(relation);

            headViewHolder.headName.setText(nameDev);

            // Selection is cleared before the checks because holders are reused, and a recycled
            // view could still show an old tile's selected state.
            headViewHolder.headImageView.setSelected(false);

            if (mCurrentSelectedMaleId.equals(mHeadModels.get(adapterPos).getServerId()) && mHeadModels.get(adapterPos).getGender().equals("male")) {
                headViewHolder.headImageView.setSelected(true);
                // Rebinding records where the selected tile now sits, so the next tap rebinds the
                // right old tile.
                mMaleHeadSelectedPosition = holder.getAdapterPosition();
            }

            if (mCurrentSelectedFemaleId.equals(mHeadModels.get(adapterPos).getServerId()) && mHeadModels.get(adapterPos).getGender().equals("female")) {
                headViewHolder.headImageView.setSelected(true);
                mFemaleHeadSelectedPosition = holder.getAdapterPosition();
            }


            if (mIsDarkTheme) {
                headViewHolder.headName.setTextColor(ContextCompat.getColor(mContext, R.color.text_head_user_dark));
            }

            if (mHeadModels.get(adapterPos).getGender().equals("male")) {
                if (mIsDarkTheme) {
                    headViewHolder.headImageView.setBackgroundResource(R.drawable.s2_head_male_selector_dark);
                } else {
                    headViewHolder.headImageView.setBackgroundResource(R.drawable.s2_head_male_selector);
                }
            } else {
                if (mIsDarkTheme) {
                    headViewHolder.headImageView.setBackgroundResource(R.drawable.s2_head_female_selector_dark);
                } else {
                    headViewHolder.headImageView.setBackgroundResource(R.drawable.s2_head_female_selector);
                }
            }


            // A long press enters edit state for every tile: the host is told to switch to
            // MODE_DELETE, and the full refresh shows delete icons on all heads that allow them.
            headViewHolder.headConstrainLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The event is logged only when the position maps to a real head; the edit
                    // state is entered either way.
                    if (holder.getAdapterPosition() > 0 && mHeadModels.size() > holder.getAdapterPosition() - 1) {
                        HeadEvents.INSTANCE.headPanelClickedEvent(mIsKeyboardView ? "kb_sticker_screen" : "app_sticker_screen", "hold", mHeadModels.get(holder.getAdapterPosition() - 1), mPackageName, mSessionId, "");
                    }
                    headViewHolder.deleteIcon.setVisibility(View.VISIBLE);
                    mEditHeadViewInterface.isEditStateView(ChooseHeadView.MODE_DELETE);
                    mIsEditState = true;
                    notifyDataSetChanged();
                    return true;
                }
            });


            // A tap selects this head for its gender. The previously selected tile of that gender
            // and this one are rebound. For example, with a male selected at adapter position 2
            // and a tap on a male at 4, positions 2 and 4 are notified, and position 2 loses its
            // selected state because its id no longer matches.
            headViewHolder.headConstrainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int position = holder.getAdapterPosition();
                    // A negative position means the holder is no longer bound to an item, so the
                    // tap is ignored.
                    if (position < 0) return;
                    // Valid head positions run from 1 to size, because position 0 is the
                    // create-new tile.
                    if (mHeadModels != null && position <= mHeadModels.size()) {

                        if (mHeadModels.size() > holder.getAdapterPosition() - 1) {
                            HeadEvents.INSTANCE.headPanelClickedEvent(mIsKeyboardView ? "kb_sticker_screen" : "app_sticker_screen", "select", mHeadModels.get(holder.getAdapterPosition() - 1), mPackageName, mSessionId, "");
                        }


                        if (mChooseHeadInterface != null) {
                            mChooseHeadInterface.changedHead(position);
                        }
                        mEditHeadViewInterface.isEditStateView(ChooseHeadView.MODE_SELECT);
                        mShouldUpdateUI = true;
                        headViewHolder.headImageView.setSelected(true);
                        // Position 0 gives -1 here, and the range check below then skips the
                        // selection update.
                        int relativePos = position - 1;


                        if (relativePos >= 0 && relativePos < mHeadModels.size()) {

                            if (mHeadModels.get(relativePos).getGender().equals("male")) {

                                mCurrentSelectedMaleId = mHeadModels.get(relativePos).getServerId();

                                int curr = mMaleHeadSelectedPosition;
                                mMaleHeadSelectedPosition = position;

                                mLastSelectedHeadId = mCurrentSelectedMaleId;

                                notifyItemChanged(curr);
                                notifyItemChanged(position);
                            } else {
                                mCurrentSelectedFemaleId = mHeadModels.get(relativePos).getServerId();

                                int curr = mFemaleHeadSelectedPosition;
                                mFemaleHeadSelectedPosition = position;

                                mLastSelectedHeadId = mCurrentSelectedFemaleId;

                                notifyItemChanged(curr);
                                notifyItemChanged(holder.getAdapterPosition());
                            }
                        }
                        // Leaving edit state this way also clears the staged deletions and
                        // restores the full list from the snapshot.
                        removeDeleteIcon();
                    }
                }
            });

            // Deletion is only staged here; the host's changedHead is told first, and the list
            // update then runs through deleteHead.
            headViewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int position = holder.getAdapterPosition() - 1;
                    if (mHeadModels.size() > position) {
                        if (position >= 0) {
                            try {
                                HeadEvents.INSTANCE.headPanelClickedEvent(mIsKeyboardView ? "kb_sticker_screen" : "app_sticker_screen", "delete", mHeadModels.get(position), mPackageName, mSessionId, "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (mChooseHeadInterface != null) {
                        mChooseHeadInterface.changedHead(holder.getAdapterPosition());
                    }
                    // Stops when the holder is unbound or the list has shrunk below this position,
                    // so deleteHead always gets a real head.
                    if (holder.getAdapterPosition() < 0 || mHeadModels.size() <= holder.getAdapterPosition() - 1) {
                        return;
                    }
                    deleteHead(mHeadModels.get(holder.getAdapterPosition() - 1), holder.getAdapterPosition());
                }
            });


            // Image loading uses the bound position argument rather than the holder's adapter
            // position.
            int modelPos = position - 1;

            // Heads with source 1 load their path through Glide; all others treat the path as a
            // URI and set it directly on the view.
            if (1 == mHeadModels.get(modelPos).getHeadSource()) {
                if (mHeadModels.get(modelPos).getGender().equals("male")) {

                    Glide.with(mContext)
                            .load(mHeadModels.get(modelPos).getHeadPath())
                            .into(headViewHolder.headImageView);

                } else {
                    Glide.with(mContext)
                            .load(mHeadModels.get(modelPos).getHeadPath())
                            .into(headViewHolder.headImageView);
                }
            } else {
                headViewHolder.headImageView.setImageURI(Uri.parse(mHeadModels.get(modelPos).getHeadPath()));
            }

        } else if (holder instanceof AddHeadViewHolder) {
            AddHeadViewHolder addHeadViewHolder = (AddHeadViewHolder) holder;

            if (mIsDarkTheme) {
                addHeadViewHolder.createHeadFrame.setBackgroundResource(R.drawable.s2_rounded_rectangle_dark);
                addHeadViewHolder.plusSign.setBackgroundResource(R.drawable.rounded_square_button_dark);
            } else {
                addHeadViewHolder.createHeadFrame.setBackgroundResource(R.drawable.s2_rounded_rectangle);
                addHeadViewHolder.plusSign.setBackgroundResource(R.drawable.rounded_square_button);
            }

            addHeadViewHolder.subHeading.setText(R.string.create_new);
            addHeadViewHolder.plusSign.setImageResource(R.drawable.ic_plus_head_add);

            // Opening the camera also tells the host to switch to MODE_SELECT, so edit mode is
            // left when creation starts.
            addHeadViewHolder.createHeadFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HeadEvents.INSTANCE.headPanelClickedEvent(mIsKeyboardView ? "kb_sticker_screen" : "app_sticker_screen", "create_new", null, mPackageName, mSessionId, "");
                    if (mChooseHeadInterface != null)
                        mChooseHeadInterface.openCameraView();

                    mEditHeadViewInterface.isEditStateView(ChooseHeadView.MODE_SELECT);
                }
            });
        }
    }


    /**
     * Only viewType 1 gets the create-new layout; every other value inflates a head tile.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        if (viewType == CREATE_NEW_HEAD_VIEWHOLDER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_head_create_new_item, parent, false);
            return new AddHeadViewHolder(view);
        }

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_head_item, parent, false);
        return new HeadViewHolder(view);
    }

    /**
     * Must run when the view goes away, so a pending deletion cannot call back into a dead view;
     * after this the adapter's Rx calls are cancelled at once.
     */
    public void onDetachedView() {
        try {
            mCompositeDisposable.clear();
            mCompositeDisposable.dispose();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Leaves edit mode without saving: staged deletions are dropped and the list goes back to the
     * snapshot. Selection ids already moved by deleteHead stay as they are.
     */
    public void removeDeleteIcon() {

        mTobeDeleteList.clear();
        mHeadModels = new ArrayList<>(mTempHead);
        if (mEditHeadPosition != -1) {
            notifyItemChanged(mEditHeadPosition);
            mEditHeadPosition = -1;
        }

        // this is for the removing delete button on other elements.
        if (mIsEditState) {
            mIsEditState = false;
            // A full refresh is needed because every visible tile may be showing a delete icon.
            notifyDataSetChanged();
        }
    }

    /**
     * Reverts to the state at construction when something differs: a changed selection of either
     * gender, staged deletions or edit mode. If nothing differs, no refresh is done.
     */
    public void resetList() {
        if (!mCurrentSelectedFemaleId.equals(mDefaultSelectedFemaleId) || !mCurrentSelectedMaleId.equals(mDefaultSelectedMaleId) || (mTobeDeleteList.size() > 0) || (isIsEditState())) {
            setIsEditState(false);
            mCurrentSelectedFemaleId = mDefaultSelectedFemaleId;
            mCurrentSelectedMaleId = mDefaultSelectedMaleId;
            mHeadModels = new ArrayList<>(mTempHead);
            notifyDataSetChanged();
            return;
        }

    }

    public void cleanDeleteHeadList() {
        mTobeDeleteList.clear();
    }

    /**
     * One more than the head count, for the create-new tile; an empty list still shows that tile.
     */
    @Override
    public int getItemCount() {
        return mHeadModels.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return CREATE_NEW_HEAD_VIEWHOLDER;
        }
        return HEAD_VIEWHOLDER;
    }

    /**
     * Edit state is set to true only by a long press, and cleared by removeDeleteIcon, resetList
     * or setIsEditState.
     */
    public boolean isIsEditState() {
        return mIsEditState;
    }

    /**
     * Only the flag changes here; callers must trigger a rebind themselves for the delete icons to
     * update.
     */
    public void setIsEditState(boolean mIsEditState) {
        this.mIsEditState = mIsEditState;
    }

    /**
     * Saving means committing staged deletions and the current selection through
     * deleteHeadAndUpdate.
     */
    public void saveAllChanges() {
        deleteHeadAndUpdate();
    }


    public void setShouldUpdateUI(boolean shouldUpdateUI) {
        mShouldUpdateUI = shouldUpdateUI;
    }

    public boolean shouldUpdateUI() {
        return mShouldUpdateUI;
    }

    /**
     * Looks up the tile's views once so binding can reuse them.
     */
    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout headConstrainLayout;
        TextView headName;
        ImageView headImageView;
        ImageView deleteIcon;

        public HeadViewHolder(View itemView) {
            super(itemView);
            headConstrainLayout = itemView.findViewById(R.id.head_item_relative_layout);
            headName = itemView.findViewById(R.id.head_name);
            headImageView = itemView.findViewById(R.id.head);
            deleteIcon = itemView.findViewById(R.id.delete_icon);
        }
    }

    /**
     * Looks up the create-new tile's views once so binding can reuse them.
     */
    public static class AddHeadViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout createHeadFrame;
        TextView subHeading;
        ImageView plusSign;

        public AddHeadViewHolder(View itemView) {
            super(itemView);
            createHeadFrame = itemView.findViewById(R.id.create_head_frame);
            subHeading = itemView.findViewById(R.id.subheading);
            plusSign = itemView.findViewById(R.id.plus_sign);
        }
    }

    /**
     * Receives a ChooseHeadView mode: MODE_DELETE on a long press, MODE_SELECT on a tap or on
     * creating a head.
     */
    public interface EditHeadViewInterface {
        void isEditStateView(int mode);
    }

}
