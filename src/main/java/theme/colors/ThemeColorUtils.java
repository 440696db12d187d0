/*
 * Chooses the background color for top views from the current keyboard theme.
 */
package theme.colors;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.wrapper.BobbleThemeWrapper;
import com.quadarix.smart_suggestions.DirectAdsSDK;

import kotlin.jvm.internal.Intrinsics;
import com.quadarix.smart_suggestions.R;

public abstract class ThemeColorUtils {

    public static final int getThemeBackgroundColor(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        BobbleThemeWrapper bobbleTheme = BobbleCoreSDK.INSTANCE.getAppController().getCurrentThemeWrapper();
        Integer backgroundColor = bobbleTheme == null ? null : bobbleTheme.getKeyboardBackgroundColor();
        // The branches are checked in order. A color theme with a keyboard background and custom
        // top-view handling uses that background. Custom handling alone uses the panel background.
        // Without a theme or custom handling, the light or dark resource is picked by the ads
        // app's light-theme flag. A color theme lacking a background color falls through to the
        // panel color.
        return ((bobbleTheme != null && bobbleTheme.isColorTheme() && backgroundColor != null) && bobbleTheme.getEnableCustomThemeHandlingForTopViews()) ?
                backgroundColor.intValue() :
                ((bobbleTheme != null && bobbleTheme.getEnableCustomThemeHandlingForTopViews()) ?
                        bobbleTheme.getPanelBackgroundColor() :
                        DirectAdsSDK.INSTANCE.getAdsAppInterface().isLightTheme() ? ContextCompat.getColor(context, R.color.lightBackground) : ContextCompat.getColor(context, R.color.darkBackground));
    }
}
