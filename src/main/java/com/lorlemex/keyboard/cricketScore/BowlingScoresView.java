/*
 * Shows one over's balls as a row of small square, themed badges inside a ConstraintLayout.
 * setData picks the end padding from the ball count, then asks getTextView for one badge per ball,
 * which either reuses a badge or creates, styles and chains a new one. textViews and textViewIds
 * grow together and never shrink, so surplus badges are hidden and reused by a later, longer over.
 */
package com.lorlemex.keyboard.cricketScore;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Constraints;
import androidx.core.content.res.ResourcesCompat;

import com.lorlemex.keyboard.model.CricketMatch.Ball;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.ViewUtil2;

import java.util.ArrayList;
import java.util.List;

public class BowlingScoresView extends ConstraintLayout {

    private final List<TextView> textViews = new ArrayList<>();
    
    /**
     * Ids in the same order as textViews, kept so the whole chain can be rebuilt each time a badge
     * is added.
     */
    private final List<Integer> textViewIds = new ArrayList<>();
    private int scorePadding;
    /**
     * End padding used for six balls or fewer; defaults to originalPadding when the attribute is
     * absent.
     */
    private int compressedPadding;
    private int originalPadding;

    public BowlingScoresView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScorePadding(attrs);
    }

    public BowlingScoresView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScorePadding(attrs);
    }

    /**
     * Skips initScorePadding, so all three paddings stay 0 with this constructor.
     */
    public BowlingScoresView(Context context) {
        super(context);
    }

    private TextView getTextView(int position) {
        if (position < textViews.size()) { // exists
            return textViews.get(position);
        }
        TextView textView = new TextView(getContext());
        textView.setId(View.generateViewId());
        textView.setGravity(Gravity.CENTER);
        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        if (theme != null && theme.getKeyTextColor() != null) {
            textView.setTextColor(Color.parseColor(theme.getKeyTextColor()));
        } else {
            textView.setTextColor(Color.WHITE);
        }
        textView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.bebasneueregular));
        // add View into ConstraintLayout
        textView.setLayoutParams(new Constraints.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setPadding(scorePadding, scorePadding, scorePadding, scorePadding);
        textView.setSingleLine();
        textView.setMarqueeRepeatLimit(-1);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        addView(textView);
        textViews.add(textView);
        textViewIds.add(textView.getId());
        // Cloning from the current children keeps existing constraints, and applyTo writes the
        // updated set back.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.setDimensionRatio(textView.getId(), "1:1");
        // The numbers are ConstraintSet constants: 6 is START and 0 the parent id, and the chain
        // runs over every stored id from the parent's LEFT (1) to its RIGHT (2) with style 0,
        // spread.
        if (position == 0) {
            // first view is attached to the start of the parent
            constraintSet.connect(textView.getId(), 6, 0, 6);
            constraintSet.setHorizontalBias(textView.getId(), 0f);
        } else {
            // all views form a horizontal chain across the parent
            constraintSet.createHorizontalChain(0, 1, 0, 2, listToArray(textViewIds),
                    null, 0);
        }
        // The fixed 14.5dp width and height replace the 0-width layout params, so the badge stays
        // square.
        constraintSet.constrainWidth(textView.getId(), ViewUtil2.dpToPxRounded(14.5f, getContext()));
        constraintSet.constrainHeight(textView.getId(), ViewUtil2.dpToPxRounded(14.5f, getContext()));
        constraintSet.applyTo(this);
        return textView;
    }

    private void initScorePadding(AttributeSet attrs) {
        // Styleable index 1 gives the badge padding, default 0, and index 0 gives the compressed
        // end padding; originalPadding is the end padding at construction.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BowlingScoresView);
        originalPadding = getPaddingEnd();
        scorePadding = a.getDimensionPixelSize(1, 0);
        compressedPadding = a.getDimensionPixelSize(0, originalPadding);
        a.recycle();
    }

    private int[] listToArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    public void setData(List<Ball> balls) {
        // Up to six balls use compressedPadding at the end; seven or more restore originalPadding.
        if (balls.size() <= 6) {
            setPadding(getPaddingLeft(), getPaddingTop(), compressedPadding, getPaddingBottom());
        } else {
            setPadding(getPaddingLeft(), getPaddingTop(), originalPadding, getPaddingBottom());
        }
        int i = 0;
        for (; i < balls.size(); i++) {
            Ball ball = balls.get(i);
            TextView tv = getTextView(i);
            tv.setVisibility(View.VISIBLE);
            String ballText = ball.getTypeDisplayString();
            // A null label shows as a dot; one-character labels get 11sp and longer ones, e.g. two
            // characters, get 10sp to fit the 14.5dp badge.
            if (ballText == null) ballText = ".";
            tv.setText(ballText);
            if (ballText.length() <= 1) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }
            // wickets have priority over boundary
            if (ball.getType().equals("wicket")) {
                tv.setBackgroundResource(R.drawable.ipl_ball_wicket_background);
            } else if (balls.get(i).getRuns() >= 4) {
                tv.setBackgroundResource(R.drawable.ipl_ball_boundary_background);
            } else {
                tv.setBackgroundResource(R.drawable.ipl_ball_general_background);
            }
        }
        // get rid of views > size
        for (; i < textViews.size(); i++) {
            // GONE instead of removal keeps the chain and ids intact for reuse.
            textViews.get(i).setVisibility(View.GONE);
        }
    }
}
