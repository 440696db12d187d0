/*
 * Concrete data binding for the web search layout, which maps a view tree built from that layout
 * onto the fields of ActivityWebSearchBinding. The static id table gives each view id a fixed slot
 * in the array that ViewDataBinding.mapBindings fills. The public constructor maps the tree, and
 * the private one casts each slot to its field type. A single dirty-flag word, guarded by
 * synchronizing on the instance, records whether a pending rebind exists: markDirty sets it, k()
 * reports it and g() clears it.
 */
package app.viewbinding;

import ai.mint.keyboard.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityWebSearchBindingImpl extends ActivityWebSearchBinding  {

    /**
     * Maps view ids to slot indexes 1 through 18, with slot 0 reserved for the root LinearLayout;
     * a view whose id is absent from this table gets no slot.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.empty_container, 1);
        sViewsWithIds.put(R.id.parent_view, 2);
        sViewsWithIds.put(R.id.webViewContainer, 3);
        sViewsWithIds.put(R.id.webView_header, 4);
        sViewsWithIds.put(R.id.editTextParentView, 5);
        sViewsWithIds.put(R.id.switch_kb, 6);
        sViewsWithIds.put(R.id.search_engine, 7);
        sViewsWithIds.put(R.id.refresh, 8);
        sViewsWithIds.put(R.id.webView, 9);
        sViewsWithIds.put(R.id.webview_progress_bar, 10);
        sViewsWithIds.put(R.id.progress_icon, 11);
        sViewsWithIds.put(R.id.webview_footer, 12);
        sViewsWithIds.put(R.id.take_screenshot, 13);
        sViewsWithIds.put(R.id.crop, 14);
        sViewsWithIds.put(R.id.capture_text, 15);
        sViewsWithIds.put(R.id.btn_share, 16);
        sViewsWithIds.put(R.id.error_view, 17);
        sViewsWithIds.put(R.id.custom_error_view, 18);
    }
    /**
     * Starts with all bits set (-1), so k() reports pending work from the moment the object
     * exists, even before markDirty runs.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityWebSearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Sizes the bindings array at 19: one slot for the root plus the eighteen mapped ids, with
        // no included layouts (the null argument).
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, null, sViewsWithIds));
    }
    private ActivityWebSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0, and each slot is cast by index. For example, R.id.btn_share
        // maps to 16 in the table, so bindings[16] becomes btnShare. Changing the table without
        // changing these indexes breaks the cast or binds the wrong view.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[14]
            , (com.lorlemex.keyboard.custom.CustomKeyboardErrorView) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.ProgressBar) bindings[11]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.EditText) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.FrameLayout) bindings[13]
            , (com.quadarix.bobblesdk.core.views.BobbleWebView) bindings[9]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[10]
            );
        // Slot 0 is the root itself, kept here because the abstract type has no field for it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag on the root view after mapBindings has read it.
        this.mboundView0.setTag(null);
        s(root);
        // Marks the binding dirty once construction has finished, so the first check of k()
        // returns true.
        markDirty();
    }

    @Override
    protected void g() {
        synchronized(this) {
            mDirtyFlags = 0x0L;
        }
    }
    @Override
    public boolean k() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Sets exactly bit 1 rather than OR-ing it in, which replaces any earlier value such as the
     * initial -1. It then calls r() outside the lock.
     */
    public void markDirty() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        r();
    }
}
