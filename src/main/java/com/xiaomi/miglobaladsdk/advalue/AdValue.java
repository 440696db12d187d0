/*
 * Pairs a price with a currency. The price is stored sanitized and read back divided by 1000
 * through microsToUnits, with half-up rounding to six decimals, so a stored 0.0015 reads as
 * 0.000002. The setters are package-private, so updates come through AdImpressValue.
 */
package com.xiaomi.miglobaladsdk.advalue;

public class AdValue {
    private double mPrice;
    private String mCurrencyCode;

    public AdValue(double price, String currencyCode) {
        this.mPrice = AdValueUtils.sanitizePrice(price);
        this.mCurrencyCode = AdValueUtils.currencyOrDefault(currencyCode);
    }
    /**
     * Returns the stored price divided by 1000, or -1 for a negative price.
     */
    public double getPrice() {
        return AdValueUtils.microsToUnits(mPrice);
    }

    void setCurrencyCode(String currenCodeCurrencyCode) {
        mCurrencyCode = AdValueUtils.currencyOrDefault(currenCodeCurrencyCode);
    }

    void setPrice(double price) {
        this.mPrice = AdValueUtils.sanitizePrice(price);
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }
}
