/*
 * Hosts the GIF tab strip layout and paints the area to the right of the strip so it matches the
 * strip's background. initViews inflates the layout into this view and keeps references to the tab
 * strip and search view. applyTheme picks one background color and pushes it to the strip, and to
 * the search view in the themed case. onDraw then fills the space right of the strip with that
 * color and draws a separator along the bottom edge. Until applyTheme runs, the fill color stays
 * white.
 */
package com.lorlemex.keyboard.content.gifMovies.customView;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.lorlemex.keyboard.custom.PagerSlidingTabStrip;
import com.lorlemex.keyboard.managers.ThemeManager;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.util.AppUtils;

public class PagerBackgroundView extends RelativeLayout {

    /**
     * Shared between applyTheme, which sets it, and onDraw, which paints with it.
     */
    private int backgroundColor = Color.WHITE;

    /**
     * Allocated once and reset on every draw, so onDraw creates no new Rect per frame.
     */
    private Rect clipRect;
    private PagerSlidingTabStrip tabStrip;
    private Paint paint;
    private RelativeLayout searchView;

    public PagerBackgroundView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        clipRect = new Rect();
    }

    public PagerBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        clipRect = new Rect();
    }

    private void initViews() {
        LayoutInflater inflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        if (inflater != null && inflater.inflate(R.layout.gif_movies_pager_view_strip, this) != null) {
            // ViewGroups skip onDraw by default. Without this call the area beside the strip and
            // the separator line would never be painted.
            setWillNotDraw(false);

            tabStrip = (PagerSlidingTabStrip) findViewById(R.id.stickerPagerIndicator);
            searchView = findViewById(R.id.content_search_view);

            // Forces the search view visible whatever visibility the inflated layout gives it.
            searchView.setVisibility(VISIBLE);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    public void applyTheme(boolean shouldApplyTheme) {
        if (shouldApplyTheme) {
            backgroundColor = Color.parseColor(ThemeManager.getInstance().getTheme().getTopBarBackgroundColor());
            // Only the themed branch recolors the search view; the other branch leaves its
            // background as it was.
            searchView.setBackgroundColor(backgroundColor);
        } else {
            backgroundColor = AppUtils.isDarkTheme(getContext()) ? Color.parseColor("#FF3E3E3E") : Color.WHITE;
        }
        tabStrip.update(backgroundColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Theme theme = ThemeManager.getInstance().getTheme();
        paint.setColor(backgroundColor);
        // Covers from the strip's right edge to this view's right edge at full height; for
        // example, width 1080 and strip right 800 give a fill from x 800 to 1080.
        clipRect.set(tabStrip.getRight(), 0, getWidth(), getHeight());
        canvas.drawRect(clipRect, paint);
        paint.setColor(Color.parseColor(theme.getTopSeparatorColor()));
        paint.setStrokeWidth(1);
        // Drawn at y equal to the view height, along the bottom edge, only under the part not
        // covered by the strip.
        canvas.drawLine(tabStrip.getRight(), getHeight(), getWidth(), getHeight(), paint);
    }
}
