/*
 * Builds the clipboard panel's bottom bar: a Clipboard tab, a Phrases tab, a settings icon and a
 * keyboard button, all colored from the current keyboard theme. initMenu inflates the layout and
 * wires the clicks. Tab clicks recolor the two tabs and forward CLIPBOARD or PHRASES to the
 * listener given to initListener, while setMenu only recolors them. Listener calls are skipped
 * while none is set, so initListener may come after construction. The Clipboard tab starts out
 * highlighted.
 */
package com.lorlemex.keyboard.clipboard.content;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.keyboard.listeners.ClipboardListener;

import com.lorlemex.keyboard.content.ShortcutsView;
import com.lorlemex.keyboard.eventutils.ClipboardEventLogger;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;

public class ClipboardBottomMenu extends LinearLayout implements View.OnClickListener {
    /**
     * Every constructor assigns this before calling initMenu, because initMenu reads it for colors
     * and drawables.
     */
    private Context mContext;
    private TextView clipboardMenu, parseMenu;
    private ClipboardListener clipboardAndPhraseInterface;
    private AppCompatImageView clipboardSetting, keyboardSetting;

    public ClipboardBottomMenu(Context context) {
        super(context);
        mContext = context;
        initMenu();
    }

    /**
     * The view lookups only find anything after the layout has been inflated into this view, so
     * they follow inflate.
     */
    private void initMenu() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.clipboard_bottom_menu, this);
            clipboardSetting = this.findViewById(R.id.bottom_button_clipboard_setting);
            keyboardSetting = this.findViewById(R.id.keyboardButton);
            parseMenu = this.findViewById(R.id.bottom_menu_myPhase);
            parseMenu.setTypeface(null, Typeface.BOLD);
            clipboardMenu = this.findViewById(R.id.bottom_menu_clipboard);
            clipboardMenu.setTypeface(null, Typeface.BOLD);

            Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
            // Light themes take the plain unselected color and the dark-on-light icons. Other
            // themes take the Dark color and the light icons.
            if (theme.isLightTheme()) {
                unSelectedColor = mContext.getColor(R.color.bottomMenuUnselected);
                clipboardSetting.setImageDrawable(mContext.getDrawable(R.drawable.ic_list_icon_setting));
                keyboardSetting.setImageResource(R.drawable.ic_keyboard_clipboard_dark);
            } else {
                unSelectedColor = getResources().getColor(R.color.bottomMenuUnselectedDark);
                clipboardSetting.setImageDrawable(mContext.getDrawable(R.drawable.ic_setting_dark_mode));
                keyboardSetting.setImageResource(R.drawable.ic_keyboard_clipboard_light);
            }

            // Color.parseColor throws IllegalArgumentException when the theme's string is not a
            // form it accepts, such as #RRGGBB or #AARRGGBB.
            selectedColor = Color.parseColor(theme.getSelectedIconColor());
            //Set default selected color
            parseMenu.setTextColor(unSelectedColor);
            clipboardMenu.setTextColor(selectedColor);
            parseMenu.setOnClickListener(this);
            clipboardMenu.setOnClickListener(this);
            clipboardSetting.setEnabled(true);

            clipboardSetting.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon disables itself first, so a second tap neither logs nor notifies
                    // again. In this class only initMenu sets it enabled.
                    clipboardSetting.setEnabled(false);
                    ClipboardEventLogger.clickedClipboardSettingOnClipboard();
                    if (clipboardAndPhraseInterface != null) clipboardAndPhraseInterface.onClipboardSettingTap();
                }
            });

            // The click is bound to the container rather than the keyboard icon, so the whole
            // container area responds.
            findViewById(R.id.keyboardButtonContainer).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clipboardAndPhraseInterface != null) clipboardAndPhraseInterface.onClickOnKeyboard();
                }
            });

            // The divider color follows the same light/dark test as the icons above.
            findViewById(R.id.divider).setBackgroundColor(theme.isLightTheme() ? mContext.getResources().getColor(R.color.divider_color_light) : mContext.getResources().getColor(R.color.divider_color_dark));
        }
    }

    public void initListener(ClipboardListener clipboardAndPhraseInterface) {
        this.clipboardAndPhraseInterface = clipboardAndPhraseInterface;
    }

    /**
     * Both colors are set once in initMenu and reused by onClick and setMenu to highlight one tab
     * and dim the other.
     */
    int unSelectedColor;
    int selectedColor;

    @Override
    public void onClick(View v) {
        // Only the two tab ids are handled; clicks from any other view fall through the switch
        // with no effect.
        switch (v.getId()) {
            case R.id.bottom_menu_myPhase: {
                clipboardMenu.setTextColor(unSelectedColor);
                parseMenu.setTextColor(selectedColor);
                if (clipboardAndPhraseInterface != null) clipboardAndPhraseInterface.onClickOnClipboardMenu(ShortcutsView.PHRASES);
                break;
            }
            case R.id.bottom_menu_clipboard: {
                clipboardMenu.setTextColor(selectedColor);
                parseMenu.setTextColor(unSelectedColor);
                if (clipboardAndPhraseInterface != null) clipboardAndPhraseInterface.onClickOnClipboardMenu(ShortcutsView.CLIPBOARD);
                break;
            }
        }
    }

    /**
     * Recolors the tabs without notifying the listener. true highlights Clipboard and false
     * highlights Phrases; for example setMenu(false) gives parseMenu the selected color. A null
     * argument throws NullPointerException when the Boolean is unboxed.
     */
    public void setMenu(Boolean isParseMenu) {
        if (!isParseMenu) {
            clipboardMenu.setTextColor(unSelectedColor);
            parseMenu.setTextColor(selectedColor);

        } else {
            clipboardMenu.setTextColor(selectedColor);
            parseMenu.setTextColor(unSelectedColor);
        }
    }

    public ClipboardBottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initMenu();
    }

    public ClipboardBottomMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initMenu();
    }
}
