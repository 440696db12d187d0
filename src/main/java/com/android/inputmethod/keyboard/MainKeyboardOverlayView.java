/*
 * Draws the background of the key currently pressed, as reported through PointerTracker's drawing
 * proxy, and nothing else. The constructor registers the view with PointerTracker and builds one
 * StateListDrawable per kind of key (ordinary, functional, space, enter, shift, symbol switch and
 * delete) from the current theme. When invalidateKey is called, the key is stored and the view
 * invalidated. onDraw then lets that key pick its background from those drawables and paints it at
 * the key's position. resetKeyBackgroundParams rebuilds the drawables from the theme, and
 * setmKeyBoard supplies the keyboard whose occupied size drives measurement.
 */
package com.android.inputmethod.keyboard;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.DimensionUtils;
import com.lorlemex.keyboard.util.KeyboardHandler;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.SettingsUtil;

/**
 * Of the DrawingProxy callbacks, only invalidateKey does any work; the preview, sliding-input and
 * gesture-trail callbacks are empty.
 */
public class MainKeyboardOverlayView extends View implements PointerTracker.DrawingProxy {
    /**
     * Prefix for the debug log messages written by setSpaceKeyBackground.
     */
    private final String TAG = MainKeyboardOverlayView.class.getSimpleName()
    ;
  private final int mDefaultKeyLabelFlags;

  /**
   * Filled by getPadding from the ordinary key background; onDrawKeyBackground grows every
   * non-scaled background by it on all four sides.
   */
  private final Rect mKeyBackgroundPadding;
  /**
   * Read once in the constructor and used as the corner radius of every rounded rectangle built
   * below; being final, it is not re-read by resetKeyBackgroundParams.
   */
  private final float mKeyBorderRadius;
  /**
   * Cached functional-key drawable: setFunctionalKeyBackground builds it only while it is null and
   * otherwise returns it as is, so changeFunctionalKeyBackgroundState must replace it for a new
   * theme to show.
   */
  private StateListDrawable functionalKeyBackGroundStates;
  private Drawable mKeyBackground;
  private StateListDrawable mFunctionalKeyBackground;
  private StateListDrawable mSpacebarBackground;
  private StateListDrawable mEnterKeybackground;
  private StateListDrawable mShiftKeybackground;
  private StateListDrawable mSymbolSwitchBackground;
  private StateListDrawable mDeleteBackground;
  /**
   * Last key passed to invalidateKey; onDraw paints only this key, and while it is null onDraw
   * draws nothing.
   */
  private Key pressedKey;


  public MainKeyboardOverlayView(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.mainKeyboardViewStyle);
  }

  public MainKeyboardOverlayView(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.mDefaultKeyLabelFlags = 0;
    this.mKeyBackgroundPadding = new Rect();
    this.pressedKey = null;
    // Hands this view to PointerTracker as the overlay drawing proxy, which is how pressed keys
    // reach invalidateKey.
    PointerTracker.setsOverlayDrawingProxy(this);
    Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
    // The border flag starts from the saved setting, but a temporary theme that carries its own
    // border value overrides it; each null check guards one link of the theme, settings, value
    // chain.
    boolean isKeyBorderEnabled = SettingsUtil.getBooleanSetting("keyBorderEnabled");
    if((CurrentKeyboardTheme.getInstance().isThemeTemporary()) && (theme != null) && (theme.getKeyboardSettings() != null) && (theme.getKeyboardSettings().getEnableKeyboardKeyBorder() != null)) {
      isKeyBorderEnabled = Boolean.valueOf(theme.getKeyboardSettings().getEnableKeyboardKeyBorder()).booleanValue();
    }

    // The TypedArray is recycled right after the one read below, as the TypedArray contract
    // requires.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KeyboardView, defStyleAttr, R.style.KeyboardView);
    // Defaults to 0 when the attribute is absent, giving square corners.
    this.mKeyBorderRadius = typedArray.getDimension(2, 0.0F);

    typedArray.recycle();
    // The padding is taken from the ordinary key background right after it is built;
    // mKeyBackgroundPadding is final, so getPadding writes into the same Rect each time.
    this.mKeyBackground = setKeyBackground(theme);
    this.mKeyBackground.getPadding(this.mKeyBackgroundPadding);
    // functionalKeyBackGroundStates is still null at this point, so this call builds it from the
    // theme.
    this.mFunctionalKeyBackground = setFunctionalKeyBackground(theme);
    this.mSpacebarBackground = setSpaceKeyBackground(theme, isKeyBorderEnabled);
    // Each custom key gets the theme's image path for that key, or null when there is no theme, in
    // which case setCustomKeyBackground returns an empty StateListDrawable.
    this.mEnterKeybackground = setCustomKeyBackground(theme, theme == null ? null : theme.getEnterKeyBackgroundImageUri());
    this.mShiftKeybackground = setCustomKeyBackground(theme, theme == null ? null : theme.getShiftKeyBackgroundImageUri());
    this.mSymbolSwitchBackground = setCustomKeyBackground(theme, theme == null ? null : theme.getEnterKeyBackgroundImageUri());
    this.mDeleteBackground = setCustomKeyBackground(theme, theme == null ? null : theme.getBackspaceKeyBackgroundImageUri());

  }

  /**
   * Always discards the cached functional-key drawable and builds a new one. With no theme it
   * stays empty and draws nothing in any state. Otherwise its pressed entry is the theme's key
   * image tinted with a shadow color, or, when the path is blank or decoding gives null, a rounded
   * rectangle filled with that color. Light themes use the dark shadow color and dark themes the
   * light one.
   */
  public void changeFunctionalKeyBackgroundState(Theme theme, boolean isKeyBorderEnabled) {
    this.functionalKeyBackGroundStates = new StateListDrawable();
    GradientDrawable transparentKeyBackground = new GradientDrawable();
    // The corner radius below rounds the rectangle.
    transparentKeyBackground.setShape(GradientDrawable.RECTANGLE);

    transparentKeyBackground.setCornerRadius(mKeyBorderRadius);

    Drawable selectedKeyBackgroundDrawable = null;

    if (theme != null) {
      if (KeyboardHandler.isNotBlank(theme.getKeyBackgroundImageUri())) {
        selectedKeyBackgroundDrawable = DimensionUtils.decodeDrawableFromPath(theme.getKeyBackgroundImageUri());
      }

      if (theme.isLightTheme()) {
        if (selectedKeyBackgroundDrawable != null) {
          // DrawableCompat.wrap gives a drawable whose tint works on all API levels; the tint
          // recolors the whole image to the shadow color.
          Drawable result = DrawableCompat.wrap(selectedKeyBackgroundDrawable);
          DrawableCompat.setTint(result, getContext().getColor(R.color.pressed_state_shadow_dark));
          functionalKeyBackGroundStates.addState(new int[]{android.R.attr.state_pressed}, result);
        } else {
          transparentKeyBackground.setColor(getContext().getColor(R.color.pressed_state_shadow_dark));
          functionalKeyBackGroundStates.addState(new int[]{android.R.attr.state_pressed}, transparentKeyBackground);
        }
      } else {
        if (selectedKeyBackgroundDrawable != null) {
          Drawable result = DrawableCompat.wrap(selectedKeyBackgroundDrawable);
          DrawableCompat.setTint(result, getContext().getColor(R.color.pressed_state_shadow_light));
          functionalKeyBackGroundStates.addState(new int[]{android.R.attr.state_pressed}, result);
        } else {
          transparentKeyBackground.setColor(getContext().getColor(R.color.pressed_state_shadow_light));
          functionalKeyBackGroundStates.addState(new int[]{android.R.attr.state_pressed}, transparentKeyBackground);
        }
      }
    }

  }

  /**
   * Returns a new TimerProxy on each call whose start and cancel methods do nothing and whose
   * queries report no double-tap shift timeout and no typing state.
   */
  public PointerTracker.TimerProxy getDummyTimerProxy() {

    return new PointerTracker.TimerProxy() {
      @Override
      public void cancelAllUpdateBatchInputTimers() {

      }  @Override
      public void cancelDoubleTapShiftKeyTimer() {

      }

      @Override
      public void cancelKeyTimersOf(PointerTracker tracker) {

      }

      @Override
      public void cancelLongPressShiftKeyTimers() {

      }

      @Override
      public void cancelLongPressTimerOf(PointerTracker tracker) {

      }

      @Override
      public void cancelUpdateBatchInputTimer(PointerTracker tracker) {

      }

      @Override
      public boolean isInDoubleTapShiftKeyTimeout() {
        return false;
      }

      @Override
      public boolean isTypingState() {
        return false;
      }

      @Override
      public void startDoubleTapShiftKeyTimer() {

      }

      @Override
      public void startKeyRepeatTimerOf(PointerTracker tracker, int n, int n2) {

      }

      @Override
      public void startLongPressTimerOf(PointerTracker tracker, int n) {

      }

      @Override
      public void startTypingStateTimer(Key typedKey) {

      }

      @Override
      public void startUpdateBatchInputTimer(PointerTracker tracker) {

      }
    };
  }

  /**
   * This view shows no key previews, so there is nothing to dismiss.
   */
  @Override
  public void dismissKeyPreview(Key key) {

  }

  @Override
  public void dismissSlidingKeyInputPreview() {

  }

  /**
   * Only one key is kept, so a second call before the next frame replaces the first; passing null
   * clears the drawing on the next frame.
   */
  @Override
  public void invalidateKey(Key key) {
    this.pressedKey = key;
    this.invalidate();
  }

  /**
   * The canvas is moved to the key's top-left corner (draw X plus left padding, Y plus top
   * padding), so the background can be drawn at the origin. It is then moved back, so that later
   * drawing on the same canvas is unaffected.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (this.pressedKey == null)
      return;
    final int keyDrawX = pressedKey.getDrawX() + getPaddingLeft();
    final int keyDrawY = pressedKey.getY() + getPaddingTop();
    canvas.translate(keyDrawX, keyDrawY);
    // The key chooses among the seven drawables by its own kind; a null result means nothing is
    // drawn.
    final Drawable background = pressedKey.selectBackgroundDrawable(
        mKeyBackground, mFunctionalKeyBackground, mSpacebarBackground, mEnterKeybackground, mShiftKeybackground, mSymbolSwitchBackground, mDeleteBackground);


    // BobbleKeyboard.enterKeyExpandhack is passed as the isEnterKey flag, which alone can enable
    // the aspect-ratio branch in onDrawKeyBackground.
    if (background != null)
      onDrawKeyBackground(canvas, background, BobbleKeyboard.enterKeyExpandhack);
    canvas.translate(-keyDrawX, -keyDrawY);

  }

  @Override
  public void showGestureTrail(PointerTracker tracker, boolean showsCurrentPoint) {

  }

  @Override
  public void showKeyPreview(Key key) {

  }

  @Override
  public void showSlidingKeyInputPreview(PointerTracker tracker) {

  }

  /**
   * Positions are relative to the key origin set by onDraw. The usual case grows the key by the
   * background padding and shifts up and left by it. For example, a 100 by 60 key with padding 4
   * on every side yields a 108 by 68 background drawn at (-4, -4).
   */
  protected void onDrawKeyBackground(final Canvas canvas, final Drawable background, boolean isEnterKey) {
    final int keyWidth = pressedKey.getDrawWidth();
    final int keyHeight = pressedKey.getHeight();
    int bgWidth;
    int bgHeight;
    int bgX;
    int bgY;

    // The scaled branch runs only when the key keeps its background aspect ratio, has no custom
    // action label and isEnterKey is true; failing any one of these takes the padded branch.
    if (!pressedKey.needsToKeepBackgroundAspectRatio(0)
        || pressedKey.hasCustomActionLabel() || !isEnterKey) {
      final Rect padding = mKeyBackgroundPadding;
      bgWidth = keyWidth + padding.left + padding.right;
      bgHeight = keyHeight + padding.top + padding.bottom;
      bgX = -padding.left;
      bgY = -padding.top;
    } else {
      // Scale the background to fit the key while keeping its aspect ratio, centered.
      final int bgWidthOrg = background.getIntrinsicWidth();
      final int bgHeightOrg = background.getIntrinsicHeight();
      final float heightRatio = keyWidth / (float) bgWidthOrg;
      final float widthRatio = keyHeight / (float) bgHeightOrg;
      // Taking the smaller ratio makes the image fit in both directions. A 100 by 60 key with a 50
      // by 50 image gives ratios 2.0 and 1.2, so the scale is 1.2, the background is 60 by 60 and
      // it is centered at (20, 0); the int casts truncate any fraction.
      final float scale = Math.min(heightRatio, widthRatio);
      bgWidth = (int) (bgWidthOrg * scale);
      bgHeight = (int) (bgHeightOrg * scale);
      bgX = (keyWidth - bgWidth) / 2;
      bgY = (keyHeight - bgHeight) / 2;
    }
    // Bounds are always set from (0, 0), so right and bottom equal the current width and height;
    // setBounds runs only when the size changes rather than on every frame.
    final Rect bounds = background.getBounds();
    if (bgWidth != bounds.right || bgHeight != bounds.bottom) {
      background.setBounds(0, 0, bgWidth, bgHeight);
    }
    // The offset is undone after drawing, so onDraw's reverse translate returns the canvas to its
    // starting point.
    canvas.translate(bgX, bgY);
    background.draw(canvas);
    canvas.translate(-bgX, -bgY);
  }

  /**
   * With no keyboard set, the default View measurement applies; otherwise the view takes the
   * keyboard's occupied size plus its own padding. For example, 1080 by 600 with 8 px left and
   * right padding measures 1096 by 600.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (mKeyBoard == null) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } else {
      setMeasuredDimension(
          mKeyBoard.mOccupiedWidth + getPaddingLeft() + getPaddingRight(),
          mKeyBoard.mOccupiedHeight + getPaddingTop() + getPaddingBottom());
    }
  }

  /**
   * Rebuilds every key background from the current theme, using the same border-flag rule as the
   * constructor.
   */
  public void resetKeyBackgroundParams(SharedPreferences prefs) {
    Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
    boolean isKeyBorderEnabled = SettingsUtil.getBooleanSetting("keyBorderEnabled");
    if ((CurrentKeyboardTheme.getInstance().isThemeTemporary()) && (theme != null) && (theme.getKeyboardSettings() != null) && (theme.getKeyboardSettings().getEnableKeyboardKeyBorder() != null)) {
      isKeyBorderEnabled = Boolean.valueOf(theme.getKeyboardSettings().getEnableKeyboardKeyBorder()).booleanValue();
    }

    this.mKeyBackground = setKeyBackground(theme);
    this.mKeyBackground.getPadding(this.mKeyBackgroundPadding);
    // Must run before setFunctionalKeyBackground: it replaces the cached drawable with one for the
    // new theme, which the next call then returns unchanged. Without it, the previous theme's
    // functional background would remain.
    changeFunctionalKeyBackgroundState(theme,isKeyBorderEnabled);
    this.mFunctionalKeyBackground = setFunctionalKeyBackground(theme);
    this.mSpacebarBackground = setSpaceKeyBackground(theme, isKeyBorderEnabled);
    this.mEnterKeybackground = setCustomKeyBackground(theme, theme == null ? null : theme.getEnterKeyBackgroundImageUri());
    this.mShiftKeybackground = setCustomKeyBackground(theme, theme == null ? null : theme.getShiftKeyBackgroundImageUri());
    this.mSymbolSwitchBackground = setCustomKeyBackground(theme, theme == null ? null : theme.getEnterKeyBackgroundImageUri());
    this.mDeleteBackground = setCustomKeyBackground(theme, theme == null ? null : theme.getBackspaceKeyBackgroundImageUri());

  }

  /**
   * Builds the background for a key with its own image. A theme keyboard color, when present, is
   * added first under state_empty, and StateListDrawable uses the first entry that matches. The
   * pressed entry is the tinted image or a shadow-colored rounded rectangle, chosen by light or
   * dark theme. A null theme yields an empty drawable.
   */
  StateListDrawable setCustomKeyBackground(Theme theme, String imageUrl) {
    StateListDrawable stateListDrawable = new StateListDrawable();
    // Any exception, such as Color.parseColor rejecting a malformed color string, is printed, and
    // the drawable as built so far is returned, possibly without a pressed entry.
    try {
      if (theme != null) {
        if (KeyboardHandler.isNotBlank(theme.getKeyboardBackgroundColor())) {
          ColorDrawable c = new ColorDrawable(Color.parseColor(theme.getKeyboardBackgroundColor()));
          stateListDrawable.addState(new int[]{android.R.attr.state_empty}, c);
        }

        Drawable selectedKeyBackgroundDrawable1 = null;;
        GradientDrawable transparentKeyBackground = new GradientDrawable();
        transparentKeyBackground.setShape(GradientDrawable.RECTANGLE);

        transparentKeyBackground.setCornerRadius(mKeyBorderRadius);
        // A blank or null path skips decoding and leads to the plain rounded rectangle below.
        if (KeyboardHandler.isNotBlank(imageUrl)) {
          selectedKeyBackgroundDrawable1 = DimensionUtils.decodeDrawableFromPath(imageUrl);
        } else {
          selectedKeyBackgroundDrawable1 = null;
        }

        if (theme.isLightTheme()) {
          if (selectedKeyBackgroundDrawable1 != null) {
            Drawable result = DrawableCompat.wrap(selectedKeyBackgroundDrawable1);
            DrawableCompat.setTint(result, getContext().getColor(R.color.pressed_state_shadow_dark));
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, result);
          } else {
            transparentKeyBackground.setColor(getContext().getColor(R.color.pressed_state_shadow_dark));
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, transparentKeyBackground);
          }
        } else {
          if (selectedKeyBackgroundDrawable1 != null) {
            Drawable result = DrawableCompat.wrap(selectedKeyBackgroundDrawable1);
            DrawableCompat.setTint(result, getContext().getColor(R.color.pressed_state_shadow_light));
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, result);
          } else {
            transparentKeyBackground.setColor(getContext().getColor(R.color.pressed_state_shadow_light));
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, transparentKeyBackground);
          }

        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return stateListDrawable;
  }

  /**
   * Returns the cached drawable, building it only on first use in the same way as
   * changeFunctionalKeyBackgroundState. There is no try block here, so an exception while decoding
   * or reading colors propagates to the caller.
   */
  StateListDrawable setFunctionalKeyBackground(Theme theme) {
    if (functionalKeyBackGroundStates == null) {
      functionalKeyBackGroundStates = new StateListDrawable();
      GradientDrawable transparentKeyBackground = new GradientDrawable();
      transparentKeyBackground.setShape(GradientDrawable.RECTANGLE);
      transparentKeyBackground.setCornerRadius(mKeyBorderRadius);

      Drawable selectedKeyBackgroundDrawable = null;;
      if (theme != null) {
        if (KeyboardHandler.isNotBlank(theme.getKeyBackgroundImageUri())) {
          selectedKeyBackgroundDrawable = DimensionUtils.decodeDrawableFromPath(theme.getKeyBackgroundImageUri());
        } else {
          selectedKeyBackgroundDrawable = null;
        }

        if (theme.isLightTheme()) {
          if (selectedKeyBackgroundDrawable != null) {
            Drawable result = DrawableCompat.wrap(selectedKeyBackgroundDrawable);
            DrawableCompat.setTint(result, getContext().getColor(R.color.pressed_state_shadow_dark));
            functionalKeyBackGroundStates.addState(new int[]{android.R.attr.state_pressed}, result);
          } else {
            transparentKeyBackground.setColor(getContext().getColor(R.color.pressed_state_shadow_dark));
            functionalKeyBackGroundStates.addState(new int[]{android.R.attr.state_pressed}, transparentKeyBackground);

          }
        } else {
          if (selectedKeyBackgroundDrawable != null) {
            Drawable result = DrawableCompat.wrap(selectedKeyBackgroundDrawable);
            DrawableCompat.setTint(result, getContext().getColor(R.color.pressed_state_shadow_light));
            functionalKeyBackGroundStates.addState(new int[]{android.R.attr.state_pressed}, result);
          } else {
            transparentKeyBackground.setColor(getContext().getColor(R.color.pressed_state_shadow_light));
            functionalKeyBackGroundStates.addState(new int[]{android.R.attr.state_pressed}, transparentKeyBackground);
          }
        }
      }
    }
    return functionalKeyBackGroundStates;
  }

  /**
   * Built like setCustomKeyBackground but always from the theme's key background image; its
   * padding also becomes mKeyBackgroundPadding for every padded draw.
   */
  StateListDrawable setKeyBackground(Theme theme) {
    StateListDrawable drawable = new StateListDrawable();
    try {
      if (theme != null) {
        if (KeyboardHandler.isNotBlank(theme.getKeyboardBackgroundColor())) {
          ColorDrawable c = new ColorDrawable(Color.parseColor(theme.getKeyboardBackgroundColor()));
          drawable.addState(new int[]{android.R.attr.state_empty}, c);
        }

        Drawable selectedKeyBackgroundDrawable1 = null;;
        GradientDrawable transparentKeyBackground = new GradientDrawable();
        transparentKeyBackground.setShape(GradientDrawable.RECTANGLE);
        transparentKeyBackground.setCornerRadius(mKeyBorderRadius);

        if (KeyboardHandler.isNotBlank(theme.getKeyBackgroundImageUri())) {
          selectedKeyBackgroundDrawable1 = DimensionUtils.decodeDrawableFromPath(theme.getKeyBackgroundImageUri());
        } else {
          selectedKeyBackgroundDrawable1 = null;
        }
        if (theme.isLightTheme()) {
          if (selectedKeyBackgroundDrawable1 != null) {
            Drawable result = DrawableCompat.wrap(selectedKeyBackgroundDrawable1);
            DrawableCompat.setTint(result, getContext().getColor(R.color.pressed_state_shadow_dark));
            drawable.addState(new int[]{android.R.attr.state_pressed}, result);
          } else {
            transparentKeyBackground.setColor(getContext().getColor(R.color.pressed_state_shadow_dark));
            drawable.addState(new int[]{android.R.attr.state_pressed}, transparentKeyBackground);
          }

        } else {
          if (selectedKeyBackgroundDrawable1 != null) {
            Drawable result = DrawableCompat.wrap(selectedKeyBackgroundDrawable1);
            DrawableCompat.setTint(result, getContext().getColor(R.color.pressed_state_shadow_light));
            drawable.addState(new int[]{android.R.attr.state_pressed}, result);
          } else {
            transparentKeyBackground.setColor(getContext().getColor(R.color.pressed_state_shadow_light));
            drawable.addState(new int[]{android.R.attr.state_pressed}, transparentKeyBackground);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return drawable;
  }

  /**
   * Unlike the other builders, this also depends on the border flag. With borders on, the pressed
   * entry is the theme's space bar image tinted with the space-specific shadow color, or a rounded
   * rectangle in the general shadow color when there is no image. With borders off, it is a
   * LayerDrawable: a fully transparent rounded rectangle under a bundled pressed space bar
   * drawable. A null theme gives an empty drawable.
   */
  StateListDrawable setSpaceKeyBackground(Theme theme, boolean isKeyBorderEnabled) {
    Logger.logDebug("KeyboardLayoutXYZ", TAG + "setSpaceKeyBackground");

    Logger.logDebug("KeyboardLayoutXYZ", TAG + "setSpaceKeyBackground else");
    StateListDrawable drawable = new StateListDrawable();
    GradientDrawable selectedDrawable = new GradientDrawable();
    selectedDrawable.setShape(GradientDrawable.RECTANGLE);
    selectedDrawable.setCornerRadius(mKeyBorderRadius);
    GradientDrawable selectedDrawable1 = new GradientDrawable();
    selectedDrawable1.setShape(GradientDrawable.RECTANGLE);
    // Fully transparent fill; it serves only as the bottom layer of the borderless pressed state.
    selectedDrawable1.setColor(Color.parseColor("#00000000"));
    selectedDrawable1.setCornerRadius(mKeyBorderRadius);

    Drawable selectedKeyBackgroundDrawable1 = null;;
    if (theme != null) {

      if (KeyboardHandler.isNotBlank(theme.getSpaceBarBackgroundImageUri())) {
        selectedKeyBackgroundDrawable1 = DimensionUtils.decodeDrawableFromPath(theme.getSpaceBarBackgroundImageUri());
      } else {
        selectedKeyBackgroundDrawable1 = null;
      }
      // Light themes pair with the dark shadow colors and btn_keyboard_spacebar_pressed; dark
      // themes pair with the light colors and dark_btn_keyboard_spacebar_pressed.
      if (theme.isLightTheme()) {
        if (isKeyBorderEnabled) {
          if (selectedKeyBackgroundDrawable1 != null) {
            Drawable result = DrawableCompat.wrap(selectedKeyBackgroundDrawable1);
            DrawableCompat.setTint(result, getContext().getColor(R.color.pressed_state_shadow_space_dark));
            drawable.addState(new int[]{android.R.attr.state_pressed}, result);
          } else {
            selectedDrawable.setColor(getContext().getColor(R.color.pressed_state_shadow_dark));
            drawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
            Logger.logDebug("KeyboardLayoutXYZ", TAG + "setSpaceKeyBackground light wide");
          }
        } else {
          Drawable[] layers = new Drawable[]{selectedDrawable1, getResources().getDrawable(R.drawable.btn_keyboard_spacebar_pressed)};
          LayerDrawable layerDrawable = new LayerDrawable(layers);
          layerDrawable.setLayerInset(0, 0, 0, 0, 0);
          // Only the top layer is inset, by SPACE_BAR_HEIGHT_MARGIN at top and bottom. For
          // example, a margin of 10 on a 60-tall key leaves the pressed shape covering rows 10 to
          // 50.
          layerDrawable.setLayerInset(1, 0, KeyboardView.SPACE_BAR_HEIGHT_MARGIN, 0, KeyboardView.SPACE_BAR_HEIGHT_MARGIN);
          drawable.addState(new int[]{android.R.attr.state_pressed}, layerDrawable);
          Logger.logDebug("KeyboardLayoutXYZ", TAG + "setSpaceKeyBackground light narrow");
        }
      } else {
        if (isKeyBorderEnabled) {
          if (selectedKeyBackgroundDrawable1 != null) {
            Drawable result = DrawableCompat.wrap(selectedKeyBackgroundDrawable1);
            DrawableCompat.setTint(result, getContext().getColor(R.color.pressed_state_shadow_space_light));
            drawable.addState(new int[]{android.R.attr.state_pressed}, result);
          } else {
            selectedDrawable.setColor(getContext().getColor(R.color.pressed_state_shadow_light));
            drawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
            Logger.logDebug("KeyboardLayoutXYZ", TAG + "setSpaceKeyBackground dark wide");
          }
        } else {
          Drawable[] layers = new Drawable[]{selectedDrawable1, getResources().getDrawable(R.drawable.dark_btn_keyboard_spacebar_pressed)};
          LayerDrawable layerDrawable = new LayerDrawable(layers);
          layerDrawable.setLayerInset(0, 0, 0, 0, 0);
          layerDrawable.setLayerInset(1, 0, KeyboardView.SPACE_BAR_HEIGHT_MARGIN, 0, KeyboardView.SPACE_BAR_HEIGHT_MARGIN);
          drawable.addState(new int[]{android.R.attr.state_pressed}, layerDrawable);
          Logger.logDebug("KeyboardLayoutXYZ", TAG + "setSpaceKeyBackground dark narrow");
        }

      }
    }

    return drawable;
  }

  /**
   * Source of the occupied size used by onMeasure; null until setmKeyBoard is called.
   */
  private Keyboard mKeyBoard;


  /**
   * Requesting a layout makes onMeasure run again with the new keyboard's occupied size.
   */
  public void setmKeyBoard(Keyboard keyboard) {
    this.mKeyBoard = keyboard;
    this.requestLayout();
  }


}
