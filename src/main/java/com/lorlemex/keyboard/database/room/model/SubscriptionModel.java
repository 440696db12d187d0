package com.lorlemex.keyboard.database.room.model;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/** A store product (sku) with its shown prices and whether the user has bought it. */
@Entity(indices = {@Index(value = "sku", unique = true)})
public class SubscriptionModel {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String sku;
    public String skuPrice;
    public String skuPriceCurrencyCode;
    public String skuTitle;
    public String originalPrice;
    public boolean purchased;
    public String skuFromServer;
    public String orderId;

    public SubscriptionModel(String sku, String skuPrice, String skuPriceCurrencyCode, String skuTitle, String originalPrice,
                             boolean purchased, String skuFromServer, String orderId) {
        this.sku = sku;
        this.skuPrice = skuPrice;
        this.skuPriceCurrencyCode = skuPriceCurrencyCode;
        this.skuTitle = skuTitle;
        this.originalPrice = originalPrice;
        this.purchased = purchased;
        this.skuFromServer = skuFromServer;
        this.orderId = orderId;
    }

    public String getSkuPrice() {
        return skuPrice;
    }
}
