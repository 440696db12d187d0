/*
 * Shows a rating prompt with three panels: a row of five stars, a feedback panel and a Play Store
 * panel, of which showRatingView() keeps exactly one visible. init() inflates the layout, collects
 * the stars in order, wires the click listeners and starts on the stars panel. Tapping a star
 * stores a 1-based rating, selects that star and every star before it, and logs the rating. 100 ms
 * later it switches to the Play Store panel for a rating of 5 or to the feedback panel for
 * anything lower. The back keys on both follow-up panels return to the stars.
 */
package com.lorlemex.keyboard.topbar;

import ai.mint.keyboard.R;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorlemex.keyboard.eventutils.SettingEvents;

import java.util.ArrayList;
import java.util.List;

public class RatingStripView extends RelativeLayout {

    private View mStarsView;
    private TopBarMarker mRatingStripViewListener;
    /**
     * Star views in rating order: a view's index plus one is the rating it stands for, so the add
     * order in init() must stay one to five.
     */
    private List<View> mStarsViewList = new ArrayList<>();
    /**
     * Last tapped rating, 1 to 5; it stays 0 until the first tap.
     */
    private int mRatings;
    private View mFeedbackView;
    private View mPlayStoreView;

    /**
     * Selects which of the three panels showRatingView() makes visible.
     */
    private enum VIEW_TYPE {
        VIEW_RATINGS,
        VIEW_PLAYSTORE,
        VIEW_FEEDBACK
    }

    public RatingStripView(Context context) {
        super(context);
        init();
    }

    public RatingStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RatingStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        inflater.inflate(R.layout.layout_rating_strip_view, this);
        mStarsView = findViewById(R.id.icons_layout);
        AppCompatImageView cancelKey = findViewById(R.id.cancel_key);
        // This order defines the position-to-rating mapping: rate_one_key is index 0 and
        // rate_five_key is index 4.
        mStarsViewList.add(findViewById(R.id.rate_one_key));
        mStarsViewList.add(findViewById(R.id.rate_two_key));
        mStarsViewList.add(findViewById(R.id.rate_three_key));
        mStarsViewList.add(findViewById(R.id.rate_four_key));
        mStarsViewList.add(findViewById(R.id.rate_five_key));
        mFeedbackView = findViewById(R.id.feedback_layout);
        AppCompatImageView feedbackBackKey = findViewById(R.id.feedback_back_key);
        TextView giveFeedbackText = findViewById(R.id.give_feedback_text);
        mPlayStoreView = findViewById(R.id.play_store_layout);
        AppCompatImageView feedbackBackPlaystoreKey= findViewById(R.id.feedback_back_playstore_key);
        TextView rateNowText = findViewById(R.id.rate_now_text);

        cancelKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        /**
         * Takes care of updating the tapped rating view
         */
        for (int index = 0; index < mStarsViewList.size(); index++) {
            // A final copy of the loop index, so each anonymous listener keeps its own position.
            final int position = index;
            mStarsViewList.get(index).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRatingTapped(position);
                    // The logged value is 1-based; for example, tapping the third star logs 3.
                    SettingEvents.logRatingOkClicked(position + 1);
                }
            });
        }

        feedbackBackKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the stars without resetting the star selection or mRatings, so the
                // previous choice stays highlighted.
                showRatingView(VIEW_TYPE.VIEW_RATINGS);
            }
        });

        giveFeedbackText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        feedbackBackPlaystoreKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                showRatingView(VIEW_TYPE.VIEW_RATINGS);
            }
        });

        rateNowText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Initial state: only the stars panel is visible.
        showRatingView(VIEW_TYPE.VIEW_RATINGS);
    }

    private void onRatingTapped(int position) {
        // update ratings
        mRatings = position + 1;
        // lets iterate over the ratings list
        for (int index = 0; index < mStarsViewList.size(); index++) {
            // Fills the stars up to the tapped one. For example, position 2 selects indices 0, 1
            // and 2 and deselects 3 and 4.
            if (index <= position) {
                mStarsViewList.get(index).setSelected(true);
            } else {
                mStarsViewList.get(index).setSelected(false);
            }
        }

        // The panel switch runs 100 ms later on the main thread, so the new star selection is
        // drawn before the stars panel is hidden.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // mRatings is read when the runnable runs, not when it is posted, so a second tap
                // within the delay decides the panel. Only a rating of exactly 5 leads to the Play
                // Store panel.
                if (mRatings == 5) {
                    showRatingView(VIEW_TYPE.VIEW_PLAYSTORE);
                } else
                    showRatingView(VIEW_TYPE.VIEW_FEEDBACK);
            }
        }, 100);
    }

    /**
     * Each case sets all three panels, so exactly one is visible after any call.
     */
    private void showRatingView(VIEW_TYPE viewType) {
        switch (viewType) {
            case VIEW_RATINGS:
                mPlayStoreView.setVisibility(GONE);
                mFeedbackView.setVisibility(GONE);
                mStarsView.setVisibility(VISIBLE);
                break;

            case VIEW_FEEDBACK:
                mPlayStoreView.setVisibility(GONE);
                mFeedbackView.setVisibility(VISIBLE);
                mStarsView.setVisibility(GONE);
                break;

            case VIEW_PLAYSTORE:
                mPlayStoreView.setVisibility(VISIBLE);
                mFeedbackView.setVisibility(GONE);
                mStarsView.setVisibility(GONE);
                break;
        }
    }

    public void setActionListener(TopBarMarker listener) {
    }
}
