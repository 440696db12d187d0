// Stand-in for the Mi ads SDK's holder of a native ad layout's views (com.xiaomi.miglobaladsdk, not served here).
package com.xiaomi.miglobaladsdk.nativead.streamad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public class NativeViewHolder {
    public ViewGroup adView;
    public View mainView;
    public View adContainer;
    public View dislikeAdContainerId;
    public ViewGroup adChoicesContainerView;
    public TextView titleView;
    public TextView summaryView;
    public TextView adx;
    public Button callToActionView;
    public CardView iconView;
    public CardView mediaView;
}
