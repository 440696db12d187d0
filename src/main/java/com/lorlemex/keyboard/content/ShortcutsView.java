/*
 * Builds the shortcuts panel: it inflates a layout holding a shared list, a bottom menu and a row
 * of action buttons, then attaches the list to a ClipboardPresenter or a PhrasePresenter according
 * to the active tab. mMenuItem records that tab, and the cancel, delete and dialog actions route
 * through it. Both presenters get this view as their listeners, whose methods show or hide the
 * menus, the edit and pin buttons and a delete dialog. A disabled clipboard swaps the list for a
 * message until a presenter attaches again. initListeners must run after construction.
 */
package com.lorlemex.keyboard.content;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.keyboard.listeners.BottomMenuListener;
import app.keyboard.listeners.ClipboardDeleteListener;
import app.keyboard.listeners.ClipboardListener;
import app.keyboard.listeners.DeleteDialogListener;
import app.keyboard.listeners.PhraseDeleteListener;
import app.keyboard.listeners.ShortcutKeyboardListener;

import app.clipboard.ClipboardHistoryManager;

import com.lorlemex.keyboard.clipboard.content.ClipboardBottomMenu;
import com.lorlemex.keyboard.clipboard.content.ClipboardDisableView;
import com.lorlemex.keyboard.clipboard.content.ClipboardView;
import com.lorlemex.keyboard.clipboard.content.DeleteDialogContent;
import com.lorlemex.keyboard.clipboard.ui.ClipboardPresenter;
import com.lorlemex.keyboard.clipboard.ui.PhrasePresenter;
import com.lorlemex.keyboard.custom.CustomSSLPinningErrorView;
import com.lorlemex.keyboard.eventutils.ClipboardEventLogger;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.CrashReporter;

import java.util.Map;

/**
     * View for showing shortcuts types and content associated with it.
     */
    public class ShortcutsView extends RelativeLayout implements ClipboardListener, ClipboardDeleteListener, PhraseDeleteListener, BottomMenuListener,
            DeleteDialogListener {

        /**
         * The constant names, through toString, are the screen keys passed to
         * ClipboardEventLogger, both as the current screen and as the source of a tab switch.
         */
        private enum Screen {
            kb_home,
            quick_reply,
            clipboard
        }

        /**
         * Empty until init sets it to the clipboard or quick_reply key. onClickOnClipboardMenu
         * compares against it so that a tab event is logged only when the tab really changes.
         */
        String mCurrentScreen = "";
        public static String CLIPBOARD = "clipboard";
        public static String PHRASES = "phrases";
        /**
         * Active tab, compared with equals against CLIPBOARD. PHRASES or any other string
         * therefore selects the phrase presenter.
         */
        String mMenuItem = CLIPBOARD;
        ClipboardBottomMenu mClipboardMenu;
        RelativeLayout mBottomMenuActionParent;
        TextView mBottomMenuUnpin;
        TextView mBottomMenuPin;
        TextView mBottomMenuCancel;
        TextView mBottomMenuEdit;
        TextView mBottomMenuEditDisable;
        TextView mBottomMenuDelete;
        Context mContext;
        DeleteDialogContent mDeleteDialogContent;
        RecyclerView mCommonClipboardRecyclerView;
        RelativeLayout parentlayout;
        ClipboardView mClipboradView;
        ClipboardDisableView mClipboardDisableView;
        /**
         * Read once in init from ClipboardHistoryManager. Nothing in this view reads the setting
         * again.
         */
        boolean mIsClipboardEnabled = true;
        private ClipboardPresenter mClipboard;
        private PhrasePresenter mPhrase;
        /**
         * Null until initListeners runs. The keyboard-tap and settings callbacks check it before
         * forwarding.
         */
        ShortcutKeyboardListener mShortcutsInterface;

        /**
         * Passing false for shouldShowClipboard opens the phrases tab even when clipboard history
         * is enabled.
         */
        public ShortcutsView(Context context, boolean shouldShowClipboard) {
            super(context, null, R.attr.shortcutsThemes);
            init(context, null, shouldShowClipboard);
        }

        /**
         * Used for inflation from XML. It opens the clipboard tab whenever clipboard history is
         * enabled.
         */
        public ShortcutsView(Context context, AttributeSet attrs) {
            super(context, attrs, R.attr.shortcutsThemes);
            init(context, attrs, true);
        }

    public ShortcutsView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, R.attr.shortcutsThemes);
            init(context, attrs, true);
        }

        private void init(final Context ctx, AttributeSet attrs, boolean shouldShowClipboard) {

            TypedArray a = ctx.obtainStyledAttributes(attrs,
                    R.styleable.ShortcutsView);

            // The current theme selects the dark icons below and sets the light flag handed to
            // both presenters.
            CurrentKeyboardTheme currentKeyboardTheme = CurrentKeyboardTheme.getInstance();
            Theme theme = currentKeyboardTheme.getTheme();
            a.recycle();

            mContext = ctx;

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // All views, click handlers and both presenters are set up only inside this check, so
            // without an inflater these fields stay null.
            if (inflater != null) {
            inflater.inflate(R.layout.view_clipboard_content, this);

            mClipboardMenu = (ClipboardBottomMenu) findViewById(R.id.container_botttom_menu);
            mClipboradView = (ClipboardView) findViewById(R.id.clipboard_view);
            parentlayout = (RelativeLayout) findViewById(R.id.container_main);
            mClipboardMenu.initListener(this);
            mBottomMenuActionParent = (RelativeLayout) findViewById(R.id.bottom_menu_action_parent);
            mBottomMenuPin = (TextView) findViewById(R.id.bottom_action_menu_pin);
            mBottomMenuUnpin = (TextView) findViewById(R.id.bottom_action_menu_unpin);
            mBottomMenuCancel = (TextView) findViewById(R.id.bottom_action_menu_cancel);
            mBottomMenuEdit = (TextView) findViewById(R.id.bottom_action_enable_edit);
            mBottomMenuEditDisable = (TextView) findViewById(R.id.bottom_action_disable_edit);
            mBottomMenuDelete = (TextView) findViewById(R.id.bottom_action_menu_delete);

            CustomSSLPinningErrorView error_view = (CustomSSLPinningErrorView) findViewById(R.id.ssl_errorview);
            AppHelper.showPinningError(error_view, true, mContext, "shortcuts");

            // Light themes keep the icons from the layout. Dark themes swap in dark variants for
            // all six action buttons.
            if (!theme.isLightTheme()) {

                mBottomMenuUnpin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_unpin_dark, 0, 0);
                mBottomMenuPin.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_menu_mark_dark, 0, 0);
                mBottomMenuCancel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_cancel_dark, 0, 0);
                mBottomMenuEdit.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_edit_dark, 0, 0);
                mBottomMenuEditDisable.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_edit_disable_dark, 0, 0);
                mBottomMenuDelete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_delete_dark_mode, 0, 0);

            }

            mIsClipboardEnabled = ClipboardHistoryManager.getInstance().isClipboardEnabled();

            // The click handlers read mPhrase and mClipboard only at click time, so they can be
            // registered before the presenters are created further down.
            mBottomMenuEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Editing a quick reply is only allowed in portrait
                    if (ctx.getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_LANDSCAPE) {
                        CrashReporter.showToast(ctx, ctx.getResources().getString(R.string.switch_portait_edit_reply));
                    }else {
                        mPhrase.onEditClick();
                    }

                    // Logged on every tap, including the landscape case where no edit starts.
                    ClipboardEventLogger.clickedEditOnQuickReply();
                }
            });

            mBottomMenuCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the selection of the presenter that owns the active tab and logs a
                    // cancel event specific to that tab.
                    if (mMenuItem.equals(CLIPBOARD)) {
                        mClipboard.clearSelection();
                        ClipboardEventLogger.clickedCancelAfterClipSelection();
                    } else {
                        mPhrase.clearSelection();
                        ClipboardEventLogger.clickedCancelOnQuickReply();
                    }

                }
            });

            mBottomMenuDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the action row before the delete starts, whichever tab is active.
                    closeBottomActionMenu();
                    if (mMenuItem.equals(CLIPBOARD)) {
                        mClipboard.onDeleteClick();
                    } else {
                        mPhrase.deleteSelected();
                    }
                }
            });


            mBottomMenuPin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClipboard.onPinClick();
                }
            });

            mBottomMenuUnpin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClipboard.onPasteClick();
                }
            });

            // Both presenters are created whatever the starting tab is, because
            // onClickOnClipboardMenu can switch the shared list between them later.
            mClipboard = new ClipboardPresenter(mContext, theme.isLightTheme());
            mClipboard.setListeners(this, this);
            mPhrase = new PhrasePresenter(mContext, theme.isLightTheme());
            mPhrase.setListeners(this, this);

            // The clipboard tab opens only when history is enabled and the caller allows it.
            // Example: enabled history with shouldShowClipboard false still gives PHRASES.
            if (mIsClipboardEnabled && shouldShowClipboard) {
                mMenuItem = CLIPBOARD;
                mClipboardMenu.setMenu(true);
                mCommonClipboardRecyclerView = (RecyclerView) findViewById(R.id.common_clipboard_recyclerView);
                mClipboard.attachRecyclerView(mCommonClipboardRecyclerView);

                // The kb_home key is passed to the presenter's onSearchText and logged as the
                // source screen, while mCurrentScreen records the tab now shown.
                mClipboard.onSearchText(Screen.kb_home.toString());
                mCurrentScreen = Screen.clipboard.toString();
                ClipboardEventLogger.setClipboardSource(Screen.kb_home.toString());
            } else {
                mMenuItem = PHRASES;
                mClipboardMenu.setMenu(false);
                mCommonClipboardRecyclerView = (RecyclerView) findViewById(R.id.common_clipboard_recyclerView);
                mPhrase.attachRecyclerView(mCommonClipboardRecyclerView);

                mPhrase.onSearchText(Screen.kb_home.toString());
                mCurrentScreen = Screen.quick_reply.toString();
                ClipboardEventLogger.setQuickReplySource(Screen.kb_home.toString());

            }
            }
        }

        @Override
        public void onClickOnClipboardMenu(String menu) {
            // Stores the chosen tab first, because the logging below and every later cancel,
            // delete or dialog action read mMenuItem.
            mMenuItem = menu;
            if (mMenuItem.equals(CLIPBOARD)) {
                shouldShowClipboard();
            } else {

                // The list is missing while the clipboard-disabled view is shown
                mCommonClipboardRecyclerView = (RecyclerView) findViewById(R.id.common_clipboard_recyclerView);
                // A null lookup means initClipboardMessageView has removed the list container. The
                // disable view is taken out and the original container is added back before the
                // phrase presenter attaches.
                if (mCommonClipboardRecyclerView==null){
                    parentlayout.removeView(mClipboardDisableView);
                    parentlayout.addView(mClipboradView);

                }
                // Looked up again because the first lookup returns null when the container has
                // only just been added back.
                mCommonClipboardRecyclerView = (RecyclerView) findViewById(R.id.common_clipboard_recyclerView);
                mPhrase.attachRecyclerView(mCommonClipboardRecyclerView);
            }

            // Logs only on a real change, passing the previous screen as the source. Example: on
            // quick_reply, tapping the clipboard tab logs source quick_reply and a clipboard tab
            // click, then sets clipboard. Tapping it again logs nothing.
            if (!mCurrentScreen.equals(Screen.clipboard.toString()) && mMenuItem.equals(CLIPBOARD)) {
                ClipboardEventLogger.setClipboardSource(mCurrentScreen);
                ClipboardEventLogger.clickedClipboardTab();
                mCurrentScreen = Screen.clipboard.toString();
            } else if (!mCurrentScreen.equals(Screen.quick_reply.toString()) && !mMenuItem.equals(CLIPBOARD)) {
                ClipboardEventLogger.setQuickReplySource(mCurrentScreen);
                ClipboardEventLogger.clickedQuickReplyTab();
                mCurrentScreen = Screen.quick_reply.toString();
            }
        }


        @Override
        public void onClickOnKeyboard() {
            if (mShortcutsInterface != null) {
                mShortcutsInterface.onKeyboardTap();
            }
        }

        @Override
        public void onClipboardSettingTap() {
            if (mShortcutsInterface != null) {
                mShortcutsInterface.onClipboardSettingTap();
            }
        }

        @Override
        public void deleteItemInClipboard() {

            // Pending clipboard history is flushed and synced, then the bottom menu closes and a
            // new delete dialog is added on top of the main container.
            ClipboardHistoryManager.getInstance().flushPending();
            ClipboardHistoryManager.getInstance().syncItems();
            closeBottomMenu();
            mDeleteDialogContent = new DeleteDialogContent(mContext);
            mDeleteDialogContent.initUi(ShortcutsView.this);
            parentlayout.addView(mDeleteDialogContent);
        }

        @Override
        public void deleteItemInPhrase() {

            // Adds the same dialog as for the clipboard, but without flushing history or closing
            // the bottom menu.
            mDeleteDialogContent = new DeleteDialogContent(mContext);
            mDeleteDialogContent.initUi(ShortcutsView.this);
            parentlayout.addView(mDeleteDialogContent);

        }

        @Override
        public void enableEditOptionInButtonMenu(Boolean shouldEnable) {
            // Afterwards exactly one of the two edit buttons is visible. A null argument fails on
            // unboxing.
            if (shouldEnable) {
                mBottomMenuEditDisable.setVisibility(GONE);
                mBottomMenuEdit.setVisibility(VISIBLE);

            } else {
                mBottomMenuEditDisable.setVisibility(VISIBLE);
                mBottomMenuEdit.setVisibility(GONE);
            }
        }

        @Override
        public void openBottomMenu() {
            // Hides the edit and pin buttons each time the menu opens. They reappear only through
            // enableEditOptionInButtonMenu or shouldDisplayPinOrUnPinOption.
            mBottomMenuEditDisable.setVisibility(GONE);
            mBottomMenuEdit.setVisibility(GONE);
            mBottomMenuPin.setVisibility(GONE);
            mBottomMenuUnpin.setVisibility(GONE);

            mClipboardMenu.setVisibility(VISIBLE);
        }

        @Override
        public void closeBottomMenu() {
            // Hides only the bottom menu. The action row has its own container, which
            // closeBottomActionMenu handles.
            mClipboardMenu.setVisibility(GONE);
        }

        @Override
        public void openBottomActionMenu() {
            mBottomMenuActionParent.setVisibility(VISIBLE);
        }

        @Override
        public void closeBottomActionMenu() {
            mBottomMenuActionParent.setVisibility(GONE);
        }

        @Override
        public void cancelDeleteDialogInClipboard() {
            // The guard covers a cancel that arrives before any dialog was created. Reopening the
            // menu also hides its edit and pin buttons again.
            if (mDeleteDialogContent != null) {
                parentlayout.removeView(mDeleteDialogContent);
            }
            openBottomMenu();
        }

        @Override
        public void cancelDeleteDialogInPhase() {

            if (mDeleteDialogContent != null) {
                parentlayout.removeView(mDeleteDialogContent);
            }
            // Matches clickCancelInDeleteDialog, except that here the cancel event is logged for
            // the phrases tab and there it is logged for the clipboard tab.
            if (mMenuItem.equals(CLIPBOARD)) {
                mClipboard.clearSelection();
            } else {
                ClipboardEventLogger.clickedCancelOnDeleteQuickReply();
                mPhrase.clearSelection();
            }

        }

        @Override
        public void clickCancelInDeleteDialog() {
            if (mDeleteDialogContent != null) {
                parentlayout.removeView(mDeleteDialogContent);
            }
            if (mMenuItem.equals(CLIPBOARD)) {
                ClipboardEventLogger.clickedCancelOnDeleteClipPopup();
                mClipboard.clearSelection();
            } else {
                mPhrase.clearSelection();
            }
        }

        @Override
        public void clickDeleteInDeleteDialog() {
            // Only starts the delete on the presenter for the active tab. The dialog view is not
            // removed here.
            if (mMenuItem.equals(CLIPBOARD)) {
                mClipboard.deleteSelected();
            } else {
                mPhrase.onDeleteClick();
            }
        }

        @Override
        public void shouldDisplayPinOrUnPinOption(Map<Integer, Integer> map) {

            // The UNCHECKED count drives the pin button and the CHECKED count drives the unpin
            // button. A missing or non-positive count hides its button at the end. Example:
            // UNCHECKED 2 and CHECKED 0 shows only pin, with the pin label.
            if (map.get(ClipboardPresenter.UNCHECKED) != null && map.get(ClipboardPresenter.UNCHECKED) > 0) {
                mBottomMenuPin.setVisibility(VISIBLE);
                if (map.get(ClipboardPresenter.UNCHECKED) > 1) {
                    mBottomMenuPin.setText(mContext.getString(R.string.pin));
                } else {
                    mBottomMenuPin.setText(mContext.getString(R.string.pin_it));
                }

            }
            if (map.get(ClipboardPresenter.CHECKED) != null && map.get(ClipboardPresenter.CHECKED) > 0) {
                mBottomMenuUnpin.setVisibility(VISIBLE);

                if (map.get(ClipboardPresenter.CHECKED) > 1) {
                    mBottomMenuUnpin.setText(mContext.getString(R.string.unpin));
                } else {
                    mBottomMenuUnpin.setText(mContext.getString(R.string.unpin_it));
                }

            }

            // A mixed selection overrides the singular labels. Example: UNCHECKED 1 and CHECKED 1
            // first set pin_it and unpin_it, then both are replaced by pin and unpin.
            if (map.get(ClipboardPresenter.CHECKED) != null && map.get(ClipboardPresenter.CHECKED) > 0 &&
                    map.get(ClipboardPresenter.UNCHECKED) != null && map.get(ClipboardPresenter.UNCHECKED) > 0) {
                mBottomMenuUnpin.setText(mContext.getString(R.string.unpin));
                mBottomMenuPin.setText(mContext.getString(R.string.pin));
            }

            if (map.get(ClipboardPresenter.UNCHECKED) == null || map.get(ClipboardPresenter.UNCHECKED) <= 0) {
                mBottomMenuPin.setVisibility(GONE);
            }
            if (map.get(ClipboardPresenter.CHECKED) == null || map.get(ClipboardPresenter.CHECKED) <= 0) {
                mBottomMenuUnpin.setVisibility(GONE);
            }
        }

        /**
         * Must be called after construction, because it dereferences both presenters, which exist
         * only once init has inflated the layout. The same listener also receives the keyboard and
         * settings taps.
         */
        public void initListeners(ShortcutKeyboardListener inputListener) {
            mShortcutsInterface = inputListener;
            mClipboard.setShortcutListener(inputListener);
            mPhrase.setShortcutListener(inputListener);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // The null checks cover a view whose init never created the presenters.
            if (mClipboard != null) {
                mClipboard.dispose();
            }
            if (mPhrase != null) {
                mPhrase.dispose();
            }
        }

        void shouldShowClipboard() {
            // Uses the enabled flag captured in init. When history is disabled, the disable
            // message replaces the list instead of the clipboard presenter being attached.
            if (mIsClipboardEnabled) {

                mCommonClipboardRecyclerView = (RecyclerView) findViewById(R.id.common_clipboard_recyclerView);
                // Same restore step as the phrases tab. A null lookup means the disable view is
                // showing, so the original container is added back before the clipboard presenter
                // attaches.
                if (mCommonClipboardRecyclerView==null){
                    parentlayout.removeView(mClipboardDisableView);
                    parentlayout.addView(mClipboradView);

                }
                mCommonClipboardRecyclerView = (RecyclerView) findViewById(R.id.common_clipboard_recyclerView);
                mClipboard.attachRecyclerView(mCommonClipboardRecyclerView);
            }
            else {

                initClipboardMessageView();

            }
        }

        public void initClipboardMessageView() {

            // Removes any disable view left from an earlier call so that only one is in the
            // layout, then replaces the list container with a new disable view.
            parentlayout.removeView(mClipboardDisableView);
            mClipboardDisableView = new ClipboardDisableView(mContext);
            parentlayout.removeView(mClipboradView);
            parentlayout.addView(mClipboardDisableView);
        }
    }
