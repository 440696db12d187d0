package com.xiaomi.miglobaladsdk.advalue;

import android.text.TextUtils;

import app.logging.Logger;

import java.math.BigDecimal;

public class AdValueUtils {
    /**
     * A safe function to avoid NaN and Infinity in case of invalid Ad revenue value
     */
    public static double sanitizePrice(double price) {
        if (Double.isNaN(price)) {
            return 0.00;
        }
        if (Double.isInfinite(price)) {
            return 0.00;
        }
        // Negative values pass through unchanged; microsToUnits maps them to -1.
        return price;
    }

    /**
     * Returns "USD" when the currency code is null or empty.
     */
    public static String currencyOrDefault(String litterPriceCurrency) {
        return TextUtils.isEmpty(litterPriceCurrency) ? "USD" : litterPriceCurrency;
    }

    /**
     * Divides the value by 1000, rounded half up to 6 decimals.
     *
     * @return -1 for a negative value, 0 if the division fails.
     */
    public static double microsToUnits(double micros) {
        // Example: 1234.5678 gives 1.2345678, which rounds to 1.234568. Zero gives 0.0.
        if (micros >= 0) {
            try {
                // BigDecimal.valueOf uses the double's shortest decimal form, so the division
                // works on that form rather than the binary fraction.
                return BigDecimal.valueOf(micros)
                        .divide(BigDecimal.valueOf(1000.0), 6, BigDecimal.ROUND_HALF_UP)
                        .doubleValue();
            } catch (Exception e) {
                Logger.verboseThrowable("ValueUtils", "Instance getValue Error", e);
                return 0.0;
            }
        }
        return -1.0D;
    }
}
