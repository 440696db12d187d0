/*
 * Shows a themed card for adding a new quick-reply phrase or editing an existing one, and hands
 * the user's choice to a ShortcutListener given through setListener. A phrase id of -1 means add
 * mode; any other id means edit mode for that id. The id and original text must be stored before
 * init runs, because init reads them to fill the text box and pick the title. Cancel, OK, tap and
 * IME-back events are each logged, and the attach and detach callbacks keep a flag that tells
 * callers whether the card is in a window.
 */
package com.lorlemex.keyboard.clipboard.ui;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.keyboard.listeners.ShortcutListener;

import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditText;
import com.lorlemex.keyboard.eventutils.ClipboardEventLogger;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.ValueUtils;

public class AddOrEditPhraseDialog extends RelativeLayout {
    private ShortcutListener mListener;
    private BobbleEditText mEditText;
    private String mOriginalPhrase;
    private long mPhraseId;
 /**
  * True only between onAttachedToWindow and onDetachedFromWindow; read through isViewAttached.
  */
 boolean isOpenDialog = false;


    /**
     * The fields are assigned before init because init uses them to prefill the text and choose
     * the title.
     */
    public AddOrEditPhraseDialog(Context context, long phraseId, String phraseText) {
        super(context);
        mPhraseId = phraseId;
        mOriginalPhrase = phraseText;
        init(context, null);
    }

    /**
     * The phrase id keeps its default of 0 here, so the id -1 checks see edit mode.
     */
    public AddOrEditPhraseDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public AddOrEditPhraseDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    public void setListener(ShortcutListener listener) {
        mListener = listener;
    }

    public BobbleEditText getEditText() {
        return mEditText;
    }

    /**
     * If the inflater service is null, nothing is inflated and mEditText stays null, which getText
     * handles by returning an empty string.
     */
    private void init(final Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.add_item_dialog, this);
            mEditText = findViewById(R.id.add_new_phrase_editText);
            mEditText.setTextIsSelectable(true);
            // A null or blank phrase leaves the box empty so its hint shows.
            if (ValueUtils.isNotBlank(mOriginalPhrase)) {
                mEditText.setText(mOriginalPhrase);
            }
            TextView txtPhrase = findViewById(R.id.text_phrase);
            TextView dialogCancelTextView = findViewById(R.id.add_dialog_cancel);
            TextView dialogOkTextView = findViewById(R.id.add_dialog_ok);
            // For example, id -1 gives the add_quick_reply title and id 42 gives edit_quick_reply.
            txtPhrase.setText(mPhraseId == -1 ? context.getString(R.string.add_quick_reply) : context.getString(R.string.edit_quick_reply));
            RelativeLayout addPhraseDialogParentRL = findViewById(R.id.add_phrase_dialog_parent);

            CardView cardView=findViewById(R.id.cardView_add);



            // The light and dark branches style the same set of views, so a view restyled in one
            // branch should also be restyled in the other.
            if (CurrentKeyboardTheme.getInstance().getTheme().isLightTheme()) {
                cardView.setCardBackgroundColor(context.getColor(R.color.dialog_background));
                mEditText.setBackground(context.getDrawable(R.drawable.dialog_phases_edittext));
                mEditText.setTextColor(Color.BLACK);
                mEditText.setHintTextColor(context.getColor(R.color.editbox_hint_color_add_phrases_light));
                dialogCancelTextView.setTextColor(context.getColor(R.color.dilaog_text));
                dialogCancelTextView.setBackgroundColor(Color.WHITE);
                dialogOkTextView.setTextColor(context.getColor(R.color.mint_theme_blue));
                dialogOkTextView.setBackgroundColor(Color.WHITE);
                txtPhrase.setTextColor(Color.BLACK);
                addPhraseDialogParentRL.setBackgroundColor((Color.WHITE));
            } else {
                cardView.setCardBackgroundColor(context.getColor(R.color.dialog_background_dark));
                mEditText.setBackground(context.getDrawable(R.drawable.background_edit_text_dark));
                mEditText.setTextColor(Color.WHITE);
                mEditText.setHintTextColor(context.getColor(R.color.editbox_hint_color_add_phrases_dark));
                dialogCancelTextView.setTextColor(Color.WHITE);
                dialogCancelTextView.setBackgroundColor(context.getColor(R.color.dialog_background_dark));
                dialogOkTextView.setTextColor(context.getColor(R.color.mint_theme_blue));
                dialogOkTextView.setBackgroundColor(context.getColor(R.color.dialog_background_dark));
                txtPhrase.setTextColor(Color.WHITE);
                addPhraseDialogParentRL.setBackgroundColor(context.getColor(R.color.dialog_background_dark));
            }

            // The flag passed to the logger is true in edit mode.
            ClipboardEventLogger.showQuickReplyPopup(mPhraseId != -1);

            dialogCancelTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, the tap does nothing and is not logged.
                    if (mListener != null) {
                        mListener.onShortcutCancel();
                        ClipboardEventLogger.clickedCancelOnEditOrAddQuickReply(mPhraseId != -1);
                    }
                }
            });

            dialogOkTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Blank input shows a toast and returns early, so the listener is never called
                    // and the card stays open.
                    if (ValueUtils.isBlank(getText())) {
                        CommonUtils.showToastIfAllowed(context, context.getResources().getString(R.string.invalid_shortcut));
                        return;
                    }
                    if (mListener != null) {
                        // An id of -1 goes to onShortcutAdd with only the text; any other id goes
                        // to onShortcutEdit, which also gets that id.
                        if (mPhraseId == -1L) {
                            ClipboardEventLogger.clickedOkOnEditOrAddQuickReply(false);
                            mListener.onShortcutAdd(getText());
                        } else {
                            ClipboardEventLogger.clickedOkOnEditOrAddQuickReply(true);
                            mListener.onShortcutEdit(mPhraseId, getText());
                        }
                    }
                }
            });

            mEditText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null)
                        mListener.onShortcutTap();
                }
            });

            // A back press from the input method is only logged; the card is not closed here.
            mEditText.setOnEditTextImeBackListener(new BobbleEditText.EditTextImeBackListener() {
                @Override
                public void onImeBack(BobbleEditText ctrl) {
                    ClipboardEventLogger.clickedBackOnQuickReply(mPhraseId != -1);
                }
            });

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isOpenDialog = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isOpenDialog = false;
    }

    /**
     * Reads the live text at click time, so edits made after init are included.
     */
    private String getText() {
        return mEditText == null ? "" : mEditText.getText().toString();
    }
    public boolean isViewAttached(){
        return isOpenDialog;
    }
}
