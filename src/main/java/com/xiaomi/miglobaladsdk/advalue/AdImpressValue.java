/*
 * Mutable record of impression revenue: price, raw price, price type, currency and request id,
 * with price and currency mirrored into an embedded AdValue. Prices given to the constructor or
 * setters pass through sanitizePrice, so NaN or infinity becomes 0, and currencies given there
 * that are null or empty become USD. Reading the price back through getAdValue divides it by 1000;
 * for example, a price of 2500 gives getPrice 2500 but getAdValue().getPrice() 2.5.
 */
package com.xiaomi.miglobaladsdk.advalue;

public class AdImpressValue {
    /**
     * Stored separately; the AdValue is always updated from price, never from this value.
     */
    private double rawPrice;
    private double price;
    private AdValue adValue;
    private int priceType;
    private String currencyCode;
    private String requestId;
    
    /**
     * Leaves currencyCode null while the AdValue gets USD, so the two currency getters differ
     * until setCurrencyCode is called.
     */
    public AdImpressValue() {
        ensureAdValue();
    }

    public AdImpressValue(double price, int priceType, String currencyCode, String requestId) {
        this.price = AdValueUtils.sanitizePrice(price);
        this.priceType = priceType;
        this.currencyCode = AdValueUtils.currencyOrDefault(currencyCode);
        this.requestId = requestId;
        ensureAdValue();
    }

    /**
     * Creates the AdValue from the current price and currency if it is missing. Both constructors
     * call this, so the setters only ever update the existing object.
     */
    private void ensureAdValue() {
        if (adValue == null) {
            adValue = new AdValue(this.price, this.currencyCode);
        }
    }

    public AdValue getAdValue() {
        return adValue;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public double getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "AdValue{price=" + this.price + ", priceType=" + this.priceType + ", currencyCode='" + this.currencyCode + '\'' + ", requestId='" + this.requestId + '\'' + '}';
    }


    /**
     * Applies the USD default once here and then copies the same result into the AdValue, keeping
     * the two currencies equal.
     */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = AdValueUtils.currencyOrDefault(currencyCode);
        ensureAdValue();
        adValue.setCurrencyCode(this.currencyCode);
    }

    public void setPrice(double price) {
        this.price = AdValueUtils.sanitizePrice(price);
        ensureAdValue();
        adValue.setPrice(this.price);
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getPriceType() {
        return priceType;
    }

    public double getRawPrice() {
        return rawPrice;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRawPrice(double price) {
        this.rawPrice = AdValueUtils.sanitizePrice(price);
        ensureAdValue();
        adValue.setPrice(this.price);
    }
}
