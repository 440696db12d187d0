/*
 * Renders a delete confirmation with Cancel and Delete buttons and passes the choice to a
 * DeleteDialogListener. The constructors only store the context; nothing is inflated until initUi
 * runs. initUi stores the listener, inflates delete_item_dialog, colors the card, texts, buttons
 * and backdrop from the current keyboard theme, and routes button clicks to onClick. The backdrop
 * consumes touches, so taps around the card do not reach views beneath it.
 */
package com.lorlemex.keyboard.clipboard.content;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.keyboard.listeners.DeleteDialogListener;

import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;

public class DeleteDialogContent extends RelativeLayout implements View.OnClickListener {

    /**
     * Stays null until initUi runs, which is why onClick checks it before each call.
     */
    private DeleteDialogListener mDeleteDialogInterface;
    /**
     * Because inflate is given this view as root, it returns this view itself rather than the
     * layout's top element.
     */
    View dialogView;
    Context mContext;

    public DeleteDialogContent(Context context) {
        super(context);
        mContext = context;
    }

    public void initUi(DeleteDialogListener deleteDialogInterface) {
        mDeleteDialogInterface = deleteDialogInterface;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
            dialogView = inflater.inflate(R.layout.delete_item_dialog, this);
            CardView cardView = findViewById(R.id.cardview);
            Button buttonCancel = findViewById(R.id.delete_dialog_cancel_press);
            RelativeLayout parentDelete = findViewById(R.id.delete_phrase_dialog_parent);
            Button buttonDelete = findViewById(R.id.delete);
            // Returning true consumes every touch on the backdrop, so gestures outside the card
            // stop here.
            parentDelete.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // Dark themes get dark card and button backgrounds with white title and Cancel text.
            // The light branch uses white buttons and a black title. Delete text is red in both
            // branches.
            if (!theme.isLightTheme()) {
                TextView message = (TextView) findViewById(R.id.delete_title);
                TextView askMessage = (TextView) findViewById(R.id.delete_ask);
                cardView.setCardBackgroundColor(mContext.getColor(R.color.dialog_background_dark));

                askMessage.setTextColor(mContext.getColor(R.color.dilaog_text_dark));
                buttonCancel.setTextColor(Color.WHITE);
                buttonCancel.setBackgroundColor(mContext.getColor(R.color.dialog_background_dark));

                buttonDelete.setTextColor(Color.RED);
                buttonDelete.setBackgroundColor(mContext.getColor(R.color.dialog_background_dark));


                message.setTextColor(Color.WHITE);
                parentDelete.setBackgroundColor(mContext.getColor(R.color.background_black_dialog));
            } else {
                TextView message = (TextView) findViewById(R.id.delete_title);
                TextView askMessage = (TextView) findViewById(R.id.delete_ask);
                cardView.setCardBackgroundColor(mContext.getColor(R.color.dialog_background));


                askMessage.setTextColor(mContext.getColor(R.color.dilaog_text));
                buttonCancel.setTextColor(mContext.getColor(R.color.dilaog_text));
                buttonCancel.setBackgroundColor(Color.WHITE);

                buttonDelete.setTextColor(Color.RED);
                buttonDelete.setBackgroundColor(Color.WHITE);

                message.setTextColor(Color.BLACK);

                parentDelete.setBackgroundColor(mContext.getColor(R.color.dialog_parent_bg_light));
            }

            buttonDelete.setTypeface(buttonDelete.getTypeface(), Typeface.BOLD);
            // Cancel is given the Delete button's typeface, so both labels share one bold family.
            buttonCancel.setTypeface(buttonDelete.getTypeface(), Typeface.BOLD);


            buttonCancel.setOnClickListener(DeleteDialogContent.this);
            buttonDelete.setOnClickListener(DeleteDialogContent.this);
        } else {
            dialogView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onClick(View v) {
        // Each button calls exactly one listener method. Without a listener the click does
        // nothing.
        switch (v.getId()) {
            case R.id.delete_dialog_cancel_press: {
                if (mDeleteDialogInterface != null)
                    mDeleteDialogInterface.clickCancelInDeleteDialog();
            }
            break;
            case R.id.delete: {
                if (mDeleteDialogInterface != null)
                    mDeleteDialogInterface.clickDeleteInDeleteDialog();
            }
            break;
        }

    }

    public DeleteDialogContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public DeleteDialogContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }
}
