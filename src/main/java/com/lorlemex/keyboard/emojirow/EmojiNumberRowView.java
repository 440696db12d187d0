package com.lorlemex.keyboard.emojirow;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import ai.mint.keyboard.R;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.EmojiPrefs;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.ValueUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The row above the keys: suggested emojis (a tap types one, a long press sends it as a bigmoji,
 * the last cell opens more emojis) or the digits 1-0. A fling across the row switches between the
 * two and tells the listener.
 */
public class EmojiNumberRowView extends HorizontalScrollView {

    public enum ROW_TYPE {TYPE_EMOJI, TYPE_NUMBER, TYPE_BLANK}

    public interface EmojiNumberRowInterface {
        void onEmojiTap(String emoji);

        void onBigMojiTap(String emoji);

        void onTextTap(String text);

        void onClickedLastEmoji();

        void onRowStateChange(int row, boolean emojiSearchEnabled);
    }

    private static final String DIGITS = "1234567890";
    private final LinearLayout row;
    private final List<String> emojis = new ArrayList<>();
    private EmojiNumberRowInterface listener;
    private ROW_TYPE type = ROW_TYPE.TYPE_EMOJI;
    private boolean emojiSearchEnabled;
    private int emojiType;
    private PopupWindow tutorialPopup;
    private float downX;

    public EmojiNumberRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(EmojiNumberRowInterface listener) {
        this.listener = listener;
    }

    /** Shows the given row; the listener hears of it unless the change is only for display. */
    public void setType(ROW_TYPE type, boolean emojiSearchEnabled, boolean displayOnly) {
        this.type = type;
        this.emojiSearchEnabled = emojiSearchEnabled;
        rebuild();
        if (!displayOnly && listener != null) listener.onRowStateChange(type.ordinal(), emojiSearchEnabled);
    }

    public int getCurrentPosition() {
        return type.ordinal();
    }

    public void setEmojiType(int emojiType) {
        this.emojiType = emojiType;
    }

    public void setInitialEmojis(ArrayList<String> initial) {
        if (emojis.isEmpty()) setEmojiData(initial);
    }

    public void setEmojiData(ArrayList<String> list) {
        emojis.clear();
        emojis.addAll(list);
        if (type == ROW_TYPE.TYPE_EMOJI) rebuild();
    }

    /** New suggestions take the row; with none, the old ones stay unless they are to be replaced. */
    public void setEmojiDataNew(LinkedHashSet<String> list, boolean replaceOld) {
        LinkedHashSet<String> merged = new LinkedHashSet<>(list);
        if (!replaceOld && list.isEmpty()) merged.addAll(emojis);
        setEmojiData(new ArrayList<>(merged));
    }

    public List<String> getCurrentEmojiList() {
        return emojis;
    }

    public void updatePreferences() {
        rebuild();
    }

    public void updateAdditionalEmojiView() {
        rebuild();
    }

    public void updateTheme() {
        rebuild();
    }

    /** Nudges the row sideways and back to show that it scrolls. */
    public void autoAnimate() {
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollX", 0, getWidth() / 4, 0);
        animator.setDuration(800);
        animator.start();
    }

    /** The emoji-as-sticker hint above the emoji at position. */
    public void showEAASTutorialAtPosition(int position) {
        if (type != ROW_TYPE.TYPE_EMOJI || row.getChildCount() == 0 || !isShown()) return;
        View anchor = row.getChildAt(Math.min(Math.max(position, 0), row.getChildCount() - 1));
        TextView hint = new TextView(getContext());
        hint.setText(R.string.kcore_emoji_as_sticker_hint);
        hint.setPadding(16, 8, 16, 8);
        hint.setBackgroundColor(Color.DKGRAY);
        hint.setTextColor(Color.WHITE);
        dismissPopupWindowEAS();
        tutorialPopup = new PopupWindow(hint, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        tutorialPopup.showAsDropDown(anchor, 0, -anchor.getHeight() * 2);
    }

    public void dismissPopupWindowEAS() {
        if (tutorialPopup != null && tutorialPopup.isShowing()) tutorialPopup.dismiss();
        tutorialPopup = null;
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent event) {
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) downX = event.getX();
        if (event.getAction() == android.view.MotionEvent.ACTION_UP && type != ROW_TYPE.TYPE_BLANK
                && Math.abs(event.getX() - downX) > getWidth() / 3f && row.getWidth() <= getWidth()) {
            setType(type == ROW_TYPE.TYPE_EMOJI ? ROW_TYPE.TYPE_NUMBER : ROW_TYPE.TYPE_EMOJI, emojiSearchEnabled, false);
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    private void rebuild() {
        row.removeAllViews();
        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        int textColor = theme != null && ValueUtils.isNotBlank(theme.getKeyTextColor())
                ? Color.parseColor(theme.getKeyTextColor()) : Color.BLACK;
        if (type == ROW_TYPE.TYPE_NUMBER) {
            for (char digit : DIGITS.toCharArray()) {
                String text = String.valueOf(digit);
                addCell(text, textColor, v -> {
                    if (listener != null) listener.onTextTap(text);
                }, null);
            }
        } else if (type == ROW_TYPE.TYPE_EMOJI) {
            for (String emoji : emojis) {
                addCell(emoji, textColor, v -> {
                    if (listener != null) listener.onEmojiTap(emoji);
                }, v -> {
                    if (listener != null) listener.onBigMojiTap(emoji);
                    return true;
                });
            }
            addCell("+", textColor, v -> {
                if (listener != null) listener.onClickedLastEmoji();
            }, null);
        }
    }

    private void addCell(String text, int textColor, OnClickListener click, OnLongClickListener longClick) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setTextColor(textColor);
        cell.setTextSize(20);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(24, 0, 24, 0);
        cell.setOnClickListener(click);
        if (longClick != null) cell.setOnLongClickListener(longClick);
        row.addView(cell, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /** Fetches the "more emojis" icons for light and dark themes into the app's files. */
    public static void downloadAdditionalEmojisIcon() {
        Context context = BobbleApp.getInstance().getContext();
        CommonUtils.getOrDownloadSticker(context, EmojiPrefs.getInstance().getEmojiRowAdditionalEmojisIconLightThemeImageURL(), "emojiRowIcons");
        CommonUtils.getOrDownloadSticker(context, EmojiPrefs.getInstance().getEmojiRowAdditionalEmojisIconDarkThemeImageURL(), "emojiRowIcons");
    }

    /** Fetches the row's static ad icons for light and dark themes into the app's files. */
    public static void downloadStaticAdIcons(String lightUrl, String darkUrl) {
        Context context = BobbleApp.getInstance().getContext();
        CommonUtils.getOrDownloadSticker(context, lightUrl, "emojiRowStaticAdIcons");
        CommonUtils.getOrDownloadSticker(context, darkUrl, "emojiRowStaticAdIcons");
    }
}
