/*
 * Hosts the clipboard list. init inflates clipboard_view, finds the RelativeLayout
 * clipboard_parent_layout and adds a new RecyclerViewContent to it, then records in UIPrefs that
 * the keyboard shortcut view was seen. Every constructor sets mContext before init, because
 * initRecyclerView builds the child from it.
 */
package com.lorlemex.keyboard.clipboard.content;

import ai.mint.keyboard.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.keyboard.listeners.ClipboardItemListener;

import com.lorlemex.keyboard.preferences.UIPrefs;

public class ClipboardView extends LinearLayout {

    RecyclerViewContent mRecyclerViewContent;
    Context mContext;
    RelativeLayout mParentLayout;
    ClipboardItemListener clipboardInterface;

    public ClipboardView(Context context) {
        super(context);
        mContext = context;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.clipboard_view, this);

            mParentLayout = (RelativeLayout) findViewById(R.id.clipboard_parent_layout);
            initRecyclerView();
            // The flag is set every time a ClipboardView is built, but only when inflation
            // succeeded. saveChanges follows the setter to store it.
            UIPrefs.getInstance().setKbShortCutViewed(true);
            UIPrefs.getInstance().saveChanges();
        }
    }

    /***
     * Adds the recycler view content to the parent layout of the clipboard
     */
    public void initRecyclerView() {
        // Each call adds one more RecyclerViewContent and replaces the held reference. The method
        // relies on init having set mParentLayout first.
        mRecyclerViewContent = new RecyclerViewContent(mContext);
        mParentLayout.addView(mRecyclerViewContent);
    }

    public ClipboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(context, attrs);
    }

    public ClipboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(context, attrs);
    }
}
