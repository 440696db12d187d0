/*
 * Shows a horizontal row of small square markers, one per penalty-kick outcome string, in a
 * ConstraintLayout. setData picks the end padding from the kick count. It then asks getTextView
 * for the marker at each index: an existing one is reused, or a new one is created and chained
 * after the others. Markers left over from a longer earlier list are hidden, not removed.
 * textViews and textViewIds grow together and stay index-aligned.
 */
package com.lorlemex.keyboard.football;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import com.lorlemex.keyboard.util.ViewUtil2;

import java.util.ArrayList;
import java.util.List;

public class FootballPenaltyView extends ConstraintLayout {
    private final List<View> textViews = new ArrayList<>();
    private final List<Integer> textViewIds = new ArrayList<>();

    private int originalPadding;
    private int compressedPadding;


    /**
     * This constructor skips initScorePadding, so both paddings stay 0 and setData then sets the
     * end padding to 0.
     */
    public FootballPenaltyView(Context context) {
        super(context);
    }

    public FootballPenaltyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScorePadding(attrs);
    }

    public FootballPenaltyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScorePadding(attrs);
    }

    // Reuses an existing indicator view or creates a new one and chains it horizontally with the others.
    private View getTextView(int i) {
        View view;
        // setData asks for indexes in order from 0, so the create path runs only when i equals the
        // list size, keeping both lists aligned.
        if (i < textViews.size()) {
            view = textViews.get(i);
        } else {
            view = new View(getContext());
            view.setId(View.generateViewId());
            view.setLayoutParams(new Constraints.LayoutParams(0, -1));
            addView(view);
            textViews.add(view);
            textViewIds.add(view.getId());
            androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
            // Cloning copies the constraints of every existing child, so applyTo keeps the earlier
            // markers' placement while adding the new one.
            constraintSet.clone(this);
            constraintSet.setDimensionRatio(view.getId(), "1:1");
            // A single marker is pinned to the parent start with bias 0. From the second marker
            // on, the chain is rebuilt across all stored ids, spread between the parent's left and
            // right.
            if (i == 0) {
                constraintSet.connect(view.getId(), 6, 0, 6);
                constraintSet.setHorizontalBias(view.getId(), 0.0f);
            } else {
                constraintSet.createHorizontalChain(0, 1, 0, 2, listToArray(textViewIds),
                        null, 0);
            }
            constraintSet.connect(view.getId(), 3, 0, 3);
            constraintSet.connect(view.getId(), 4, 0, 4);
            // The fixed 14.5dp size replaces the 0 by MATCH_PARENT layout params set above.
            constraintSet.constrainWidth(view.getId(), ViewUtil2.dpToPxRounded(14.5f,
                    getContext()));
            constraintSet.constrainHeight(view.getId(), ViewUtil2.dpToPxRounded(14.5f,
                    getContext()));
            constraintSet.applyTo(this);
        }
        return view;
    }

    private void initScorePadding(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.FootballPenaltyView);
        originalPadding = getPaddingEnd();
        // Index 0 is the first attribute of the styleable. If it is absent, compressed falls back
        // to the current end padding, so the two paddings match.
        compressedPadding = array.getDimensionPixelSize(0, originalPadding);
        array.recycle();
    }

    private int[] listToArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    public void setData(List<String> data) {
        if (data == null) {
            return;
        }
        // Six or fewer kicks get the compressed end padding. For example, 5 entries use
        // compressedPadding and 7 use originalPadding.
        if(data.size()<=6){
            setPadding(getPaddingLeft(),getPaddingTop(),compressedPadding,getPaddingBottom());
        }else{
            setPadding(getPaddingLeft(),getPaddingTop(),originalPadding,getPaddingBottom());
        }
        int i = 0;
        while (i < data.size()) {
            String score = data.get(i);
            View view = getTextView(i);
            view.setVisibility(VISIBLE);
            // An unrecognised outcome keeps id 0, and setBackgroundResource(0) leaves that marker
            // with no background.
            int id = 0;
            switch (score) {
                case "scored":
                    id = R.drawable.drawable_football_kick_type_goal;
                    break;
                case "missed":
                    id = R.drawable.drawable_football_kick_type_not_goal;
                    break;
                case "notTaken":
                    id = R.drawable.drawable_football_kick_type_not_attempted;
                    break;
            }
            view.setBackgroundResource(id);
            i++;
        }
        // If the previous list had 8 entries and this one has 5, markers 5 to 7 are set to GONE.
        while (i < textViews.size()) {
            textViews.get(i).setVisibility(GONE);
            i++;
        }
    }
}
