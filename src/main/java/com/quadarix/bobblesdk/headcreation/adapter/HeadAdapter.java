/*
 * Shows a grid of heads behind a leading "create head" tile at adapter position 0. Head i sits at
 * adapter position i + 1. It tracks one selected male and one selected female head, marked with
 * gender-specific backgrounds. A long press enters edit mode. Deleting a head stages it: the head
 * moves from heads into selectedHeads, and the selection moves to another head of the same gender.
 * loadHeads commits the staged deletions through the head manager on an IO thread, then saves the
 * selection to HeadCreationPrefs and hands the results to the callback on the main thread.
 * clearSelection and resetSelection restore heads from the snapshot taken at construction, which
 * drops any staged deletions.
 */
package com.quadarix.bobblesdk.headcreation.adapter;

import com.quadarix.bobblesdk.headcreation.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BobbleHeadConfig;
import com.quadarix.bobblesdk.core.enums.Gender;
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView;
import com.quadarix.bobblesdk.core.model.BobbleHead;
import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.core.utils.ViewUtil;
import com.quadarix.bobblesdk.headcreation.custom.ChooseHeadViewImpl;
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPrefs;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;
import com.quadarix.bobblesdk.headcreation.utils.StringChecks;
import com.quadarix.bobblesdk.headcreation.utils.TextResolver;

import java.util.ArrayList;
import java.util.List;

public class HeadAdapter extends RecyclerView.Adapter {
    /**
     * Filled by updateSelectionAfterRemoval and read by deleteRemovedHeads. clearSelection,
     * resetSelection and clearSelectedHeads empty it.
     */
    private final List selectedHeads = new ArrayList(); // heads selected for deletion
    /**
     * Holds the subscriptions from removeHeadAsync and loadHeads so that dispose can cancel them.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * The list currently displayed, indexed by adapter position minus one. Staged deletions are
     * removed from it, and it is replaced by a fresh copy of originalHeads on clear or reset.
     */
    private List heads;
    /**
     * Copy of the constructor list. Nothing here modifies it, so it always holds every head from
     * before any staged deletion.
     */
    private final List originalHeads;
    private ChooseHeadView.ChooseHeadViewListener listener;
    /**
     * -1 means no row is highlighted. clearSelection redraws the row it names and resets it.
     */
    private int highlightedPosition = -1;
    /**
     * The default and selected ids use -1 for "none". applySavedSelection fills the defaults, and
     * the selected ids start equal to them.
     */
    private long defaultMaleId = -1;
    private long defaultFemaleId = -1;
    private long selectedMaleId = -1;
    private long selectedFemaleId = -1;
    /**
     * These are adapter positions, so they are already offset by the create tile. Binding and
     * clicking record them, and onHeadClick uses them to redraw the previously selected row.
     */
    private int selectedMalePosition = 0;
    private int selectedFemalePosition = 0;
    private boolean editMode = false;
    /**
     * The most recently chosen head of either gender, saved as the last selected head.
     */
    private long selectedCharacterId = -1;
    private final HeadChooserCallback callback;
    private final Context context;
    private final TextResolver relationLabels;
    private final ChooseHeadView.ThemeParams theme;

    public HeadAdapter(
            final List heads,
            final Context context,
            final ChooseHeadView.ThemeParams theme,
            long defaultMaleId,
            long defaultFemaleId,
            HeadChooserCallback callback) {
        this.heads = heads;
        this.context = context;
        this.theme = theme;
        this.callback = callback;
        // The list is copied before any staged deletion, so removals from heads cannot change what
        // clearSelection and resetSelection restore.
        this.originalHeads = new ArrayList<>(heads);


        applySavedSelection(heads, defaultMaleId, defaultFemaleId);

        this.relationLabels = new TextResolver(context);
    }

    /**
     * The creation callback and the camera only run when a listener is set. Select mode is
     * reported either way.
     */
    private void onAddHeadClicked(View v) {
        if (listener != null) {
            callback.onCreateHeadClicked();
            listener.openCameraView();
        }
        callback.isEditStateView(ChooseHeadViewImpl.MODE_SELECT);
    }

    /**
     * For each gender, the first head in list order that has that gender and matches either the
     * stored last selected id or the passed default wins. Example: last selected is 7,
     * defaultFemaleId is 3, and heads are [3F, 7F]. Head 3 matches the default first, so the
     * female default becomes 3. If nothing matches, the field keeps -1. The parameters shadow the
     * fields, hence the this. prefix.
     */
    private void applySavedSelection(final List heads,
                                     long defaultMaleId,
                                     long defaultFemaleId) {

        for (final Object obj : heads) {
            final BobbleHead head = (BobbleHead) obj;

            if (HeadCreationPrefs.getLastSelectedHead() == head.getCharacterId() &&
                    head.getGender()
                            .equals(Gender.FEMALE.getValue())) {
                this.defaultFemaleId = HeadCreationPrefs.getLastSelectedHead();
                break;
            } else if (head.getCharacterId() == defaultFemaleId &&
                    head.getGender()
                            .equals(Gender.FEMALE.getValue())) {
                this.defaultFemaleId = defaultFemaleId;
                break;
            }
        }

        // apply male heads
        for (final Object obj : heads) {
            final BobbleHead head = (BobbleHead) obj;
            // A match on the last selected head stops this loop, so a later head with
            // defaultMaleId does not replace it.
            if (head.getCharacterId() == HeadCreationPrefs.getLastSelectedHead() &&
                    head.getGender()
                            .equals(Gender.MALE.getValue())) {
                this.defaultMaleId = HeadCreationPrefs.getLastSelectedHead();
                break;
            } else if (head.getCharacterId() == defaultMaleId && head.getGender()
                    .equals(Gender.MALE.getValue())) {
                this.defaultMaleId = defaultMaleId;
                break;
            }
        }

        // The resolved defaults are written back to the prefs, so the stored defaults only name
        // heads present in the list, or -1.
        selectedFemaleId = this.defaultFemaleId;
        selectedMaleId = this.defaultMaleId;
        // This takes the stored value even when no head in the list carries that id.
        selectedCharacterId = HeadCreationPrefs.getLastSelectedHead();
        HeadCreationPrefs.setDefaultHeadCharacterId(Gender.MALE, this.defaultMaleId);
        HeadCreationPrefs.setDefaultHeadCharacterId(
                Gender.FEMALE, this.defaultFemaleId);
    }

    /**
     * Discards staged deletions and the highlight. It only sends a full refresh when edit mode was
     * on; otherwise only the highlighted row is redrawn.
     */
    public void clearSelection() {
        selectedHeads.clear();
        heads = new ArrayList(originalHeads);

        int highlighted = highlightedPosition;
        if (highlighted != -1) {
            notifyItemChanged(highlighted);
            highlightedPosition = -1;
        }

        if (editMode) {
            editMode = false;
            notifyDataSetChanged();
        }
    }

    /**
     * Like clearSelection, but it also restores both selected ids to the defaults. It does nothing
     * unless some part of the state differs from its initial values.
     */
    public void resetSelection() {
        if (selectedFemaleId != defaultFemaleId ||
                selectedMaleId != defaultMaleId ||
                selectedHeads.size() > 0 ||
                isEditMode()) {

            setEditMode(false);
            selectedFemaleId = defaultFemaleId;
            selectedMaleId = defaultMaleId;
            selectedHeads.clear();
            heads = new ArrayList(originalHeads);
            notifyDataSetChanged();
        }
    }

    public void reload() {
        loadHeads();
    }

    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout container;
        TextView nameText;
        ImageView avatarImage;
        ImageView deleteButton;

        public HeadViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            nameText = itemView.findViewById(R.id.nameText);
            avatarImage = itemView.findViewById(R.id.avatarImage);
            // The delete control is the view with id menuButton.
            deleteButton = itemView.findViewById(R.id.menuButton);
        }
    }

    public static class CreateHeadViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;

        public CreateHeadViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.headTypeText);
            icon = itemView.findViewById(R.id.addHeadImageView);
        }
    }


    public void setListener(ChooseHeadView.ChooseHeadViewListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Type 1 is the create tile at position 0 and type 2 is a head. onCreateViewHolder picks the
     * layout from these same numbers.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 1;
        return 2;
    }

    @Override
    public int getItemCount() {
        return heads.size() + 1; // +1 to show "Create new head" UI
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof HeadViewHolder) {

            HeadViewHolder holder = (HeadViewHolder) viewHolder;

            // Reads the current adapter position rather than the bound one and subtracts the
            // create tile to index heads.
            int headPos = (viewHolder.getAdapterPosition() - 1);
            BobbleHead head = (BobbleHead) heads.get(headPos);

            // Mascot heads never show the delete button, even in edit mode.
            if (editMode && !head.isMascotHead())
                holder.deleteButton.setVisibility(View.VISIBLE);
            else
                holder.deleteButton.setVisibility(View.GONE);

            DrawableCompat.setTint(
                    holder.deleteButton.getDrawable(), theme.getPrimaryColor());

            String relation = head.getRelation();
            String name = head.getName();

            // A blank or null name falls back to the label that TextResolver gives for the head's
            // relation.
            if (StringChecks.isBlankOrNull(name)) {
                name = relationLabels.resolve(relation);
            }
            holder.nameText.setText(name);
            holder.nameText.setTextColor(theme.getItemTextColor());

            // Holders are recycled, so the selected state left by an earlier click is reset before
            // styling.
            holder.avatarImage.setSelected(false);

            // Records where the selected head is drawn, so a later click can redraw that row to
            // remove its highlight.
            if (head.getGender()
                    .equals(Gender.MALE.getValue()) &&
                    selectedMaleId == head.getCharacterId()) {
                holder.avatarImage.setBackgroundResource(R.drawable.maleHeadSelectedBackground);
                selectedMalePosition = viewHolder.getAdapterPosition();
            } else if (head.getGender()
                    .equals(Gender.FEMALE.getValue()) &&
                    selectedFemaleId == head.getCharacterId()) {
                holder.avatarImage.setBackgroundResource(R.drawable.femaleHeadSelectedBackground);
                selectedFemalePosition = viewHolder.getAdapterPosition();
            } else {
                // Unselected heads get a freshly loaded background with a 1 dp border in the theme
                // border color.
                Drawable drawable =
                        ContextCompat.getDrawable(
                                context,
                                R.drawable.headBackground);
                holder.avatarImage.setBackground(drawable);
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setStroke(
                            ViewUtil.dpToPx(1, context), theme.getBorderColor());
                }
            }

            // getCurrent resolves a state or level drawable to its active child, so the fill color
            // reaches whichever background was set above.
            Drawable background = holder.avatarImage.getBackground().getCurrent();

            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(theme.getItemBackgroundColor());
            }

            // Listeners are rebound on each bind and read positions only when clicked, so they
            // follow moves in the list.
            holder.container.setOnLongClickListener(
                    view -> onHeadLongClick(viewHolder, holder, view));

            holder.container.setOnClickListener(
                    view -> onHeadClick(viewHolder, holder, view));

            holder.deleteButton.setOnClickListener(
                    view -> onDeleteClick(viewHolder, view));

            Glide.with(context).load(head.getHeadPath()).into(holder.avatarImage);

        } else if (viewHolder instanceof CreateHeadViewHolder) {
            CreateHeadViewHolder holder = (CreateHeadViewHolder) viewHolder;

            BobbleHeadConfig headConfig =
                    BobbleCoreSDK.config.getHeadConfig();

            // Theming only applies when a head config exists and the chooser type is
            // NonBrandedType; otherwise the layout's own colors remain.
            if (headConfig != null &&
                    headConfig.getHeadChooserType() instanceof ChooseHeadView.Type.NonBrandedType) {
                DrawableCompat.setTint(
                        holder.icon.getDrawable(), theme.getPrimaryColor());

                Drawable background = holder.icon.getBackground();

                if (background != null) {
                    // An alpha of 25 out of 255 gives the background a tint of the primary color
                    // at about 10% opacity.
                    DrawableCompat.setTint(
                            background,
                            ColorUtils.setAlphaComponent(
                                    theme.getPrimaryColor(),
                                    25));
                }

                // The border is an even 0.5 blend of the border color and the primary color.
                if (background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setStroke(
                            ViewUtil.dpToPx(1, context),
                            ColorUtils.blendARGB(
                                    theme.getBorderColor(),
                                    theme.getPrimaryColor(),
                                    0.5f));
                }

                holder.title.setTextColor(theme.getPrimaryColor());
            }

            holder.itemView.setOnClickListener(view -> onAddHeadClicked(view));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.itemCreateHead, parent, false);
            return new CreateHeadViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.itemHead, parent, false);

            return new HeadViewHolder(itemView);
        }
    }

    /**
     * Only forgets the staged heads; heads is left as is, so they stay hidden until the list is
     * restored.
     */
    public void clearSelectedHeads() {
        selectedHeads.clear();
    }

    /**
     * Both the staging and the refresh run on the main thread; a failure is only logged.
     */
    private void removeHeadAsync(final BobbleHead head, final int position) {

        io.reactivex.Completable.fromAction(() -> updateSelectionAfterRemoval(head))
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.CompletableObserver() {
                    @Override
                    public void onSubscribe(final io.reactivex.disposables.Disposable d) {
                        // Registered so that dispose cancels the work if it is still pending.
                        disposables
                                .add(d);
                    }

                    @Override
                    public void onComplete() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(final Throwable e) {
                        BLog.printStackTrace(e);
                    }
                });
    }

    /**
     * Stages the head, then walks the remaining heads. The first head of the same gender ends the
     * walk unless the removed head was the selected one, in which case the selection moves to that
     * first head. Example: heads [A male, B female, C male] with A selected. Removing A moves the
     * male selection to C at adapter position 2. If no other head of that gender exists, the
     * selection keeps the removed id.
     */
    private void updateSelectionAfterRemoval(final BobbleHead head) {
        selectedHeads.add(head);
        heads.remove(head);

        for (int i = 0; i < heads.size(); i++) {
            BobbleHead current = (BobbleHead) heads.get(i);

            if (head.getGender()
                    .equals(current.getGender())) {

                if (head.getGender()
                        .equals(Gender.MALE.getValue())) {
                    if (selectedMaleId != head.getCharacterId())
                        break;
                    // Once reassigned, the selected id no longer equals the removed one, so the
                    // next same-gender head stops the loop.
                    selectedMaleId = current.getCharacterId();
                    selectedCharacterId = current.getCharacterId();
                    selectedMalePosition = i + 1;
                } else {
                    if (selectedFemaleId != head.getCharacterId())
                        break;
                    selectedFemaleId = current.getCharacterId();
                    selectedFemalePosition = i + 1;
                    selectedCharacterId = current.getCharacterId();
                }
            }
        }
    }

    /**
     * Runs on an IO thread from loadHeads. It deletes each staged head by character id and returns
     * heads without the staged entries.
     */
    private List deleteRemovedHeads() {

        List tempHeads =
                new ArrayList(heads);

        for (Object selectedHead : selectedHeads) {
            tempHeads.remove(selectedHead);
            BobbleHeadSDK.INSTANCE.getHeadManager()
                    .delete(
                            ((BobbleHead) selectedHead)
                                    .getCharacterId());
        }

        return tempHeads;
    }

    /**
     * A head counts as selected if its id equals either selected id. Afterwards the callback
     * receives the full list and the selected subset, and the UI is closed when a listener exists.
     */
    private void saveSelection(final List heads) {
        HeadCreationPrefs.setDefaultHeadCharacterId(Gender.FEMALE, selectedFemaleId);
        HeadCreationPrefs.setDefaultHeadCharacterId(Gender.MALE, selectedMaleId);
        HeadCreationPrefs.setLastSelectedHead(selectedCharacterId);

        // get heads selected
        List selectedHeads = new ArrayList();
        for (Object obj : heads) {
            BobbleHead head = (BobbleHead) obj;
            if (head.getCharacterId() == selectedMaleId ||
                    head.getCharacterId() == selectedFemaleId)
                selectedHeads.add(head);
        }

        callback.onChangesSaved(heads, selectedHeads);

        if (listener != null) {
            listener.closeChooseHeadUi();
        }
    }

    /**
     * Deletion runs on Schedulers.io. saveSelection then gets the remaining heads on the main
     * thread, so prefs, the callback and closing the UI all happen after the deletes.
     */
    public void loadHeads() {
        disposables.add(io.reactivex.Single.fromCallable(() -> deleteRemovedHeads())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> saveSelection(result)));
    }


    public interface HeadChooserCallback {

        /**
         * The adapter passes ChooseHeadViewImpl.MODE_SELECT or MODE_DELETE here.
         */
        void isEditStateView(int mMode);

        void onChangesSaved(List<BobbleHead> heads, List<BobbleHead> selectedHeads);

        void onHoldHead(BobbleHead head);

        void onClickHead(BobbleHead head);

        void onDeleteHead(BobbleHead head);

        void onCreateHeadClicked();

    }

    /**
     * Reports the hold only for a valid head index, then turns on edit mode. The full refresh
     * makes every non-mascot row show its delete button. Returning true consumes the long press.
     */
    private boolean onHeadLongClick(RecyclerView.ViewHolder viewHolder, HeadViewHolder holder, View v) {
        int headPos = viewHolder.getAdapterPosition() - 1;
        if (headPos >= 0 && heads.size() > headPos) {
            BobbleHead head = (BobbleHead) heads.get(headPos);
            callback.onHoldHead(head);
        }
        holder.deleteButton.setVisibility(View.VISIBLE);
        callback.isEditStateView(ChooseHeadViewImpl.MODE_DELETE);
        editMode = true;
        notifyDataSetChanged();
        return true;
    }

    private void onHeadClick(
            RecyclerView.ViewHolder viewHolder,
            HeadViewHolder holder,
            View v) {

        int pos = viewHolder.getAdapterPosition();

        // A negative position means the holder is no longer bound to the list.
        if (pos < 0) {
            return;
        }

        int headPos = viewHolder.getAdapterPosition() - 1;
        if (heads.size() > headPos) {
            BobbleHead head = (BobbleHead) heads.get(headPos);
            callback.onClickHead(head);
        }

        BobbleHead head = (BobbleHead) heads.get(pos - 1);
        callback.isEditStateView(ChooseHeadViewImpl.MODE_SELECT);

        // clearSelection restores heads from originalHeads, so staged removals are dropped and
        // pos is recomputed against the restored list.
        clearSelection();
        pos = heads.indexOf(head) + 1;

        // selectedCharacterId is set before the early returns, so re-tapping an already selected
        // head still makes it the last selected head.
        holder.avatarImage.setSelected(true);
        selectedCharacterId = head.getCharacterId();

        if (head.getGender()
                .equals(Gender.MALE.getValue())) {

            // The male position is updated before the early return; the female branch only updates
            // it after a change.
            int tempPos = selectedMalePosition;
            selectedMalePosition = pos;

            if (selectedMaleId == head.getCharacterId())
                return;

            selectedMaleId = head.getCharacterId();
            // Redraws the old row so its highlight is removed, then the new row so it gains one.
            notifyItemChanged(tempPos);
            notifyItemChanged(pos);

        } else { // female

            int tempPos = selectedFemalePosition;

            if (head.getCharacterId() == selectedFemaleId)
                return;

            selectedFemaleId = head.getCharacterId();
            selectedFemalePosition = pos;
            notifyItemChanged(tempPos);
            notifyItemChanged(viewHolder.getAdapterPosition());
        }
    }

    /**
     * Reports the head to the callback, then stages its removal asynchronously, which also moves
     * the selection if needed.
     */
    private void onDeleteClick(RecyclerView.ViewHolder viewHolder, View v) {
        int headPos = viewHolder.getAdapterPosition() - 1;
        if (headPos >= 0 && heads.size() > headPos) {
            BobbleHead head = (BobbleHead) heads.get(headPos);
            callback.onDeleteHead(head);
        }
        if (viewHolder.getAdapterPosition() >= 0 && heads.size() > viewHolder.getAdapterPosition() - 1)
            removeHeadAsync(
                    (BobbleHead) heads.get(viewHolder.getAdapterPosition() - 1),
                    viewHolder.getAdapterPosition());
    }

    /**
     * clear cancels pending subscriptions. After dispose, any subscription later added to the
     * container is disposed as soon as it is added.
     */
    public void dispose() {
        try {
            disposables.clear();
            disposables.dispose();
        } catch (final Exception ignore) {
            ignore.printStackTrace();
        }
    }

    public boolean isEditMode() {
        return editMode;
    }
}
