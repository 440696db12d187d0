package com.lorlemex.keyboard.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The page dots under a horizontal list: one dot per item, the item in the middle of the list drawn solid,
 * following the list as it scrolls.
 */
public class ScrollableRecyclerView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDot;
    private RecyclerView mRecyclerView;

    public ScrollableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDot = 6 * getResources().getDisplayMetrics().density;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mDot * 2), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RecyclerView.Adapter adapter = mRecyclerView == null ? null : mRecyclerView.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count == 0) {
            return;
        }
        View middle = mRecyclerView.findChildViewUnder(mRecyclerView.getWidth() / 2f, mRecyclerView.getHeight() / 2f);
        int current = middle == null ? 0 : mRecyclerView.getChildAdapterPosition(middle);
        float step = mDot * 2;
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++, x += step) {
            mPaint.setColor(i == current ? 0xFF616161 : 0x55616161);
            canvas.drawCircle(x, getHeight() / 2f, mDot / 2, mPaint);
        }
    }
}
