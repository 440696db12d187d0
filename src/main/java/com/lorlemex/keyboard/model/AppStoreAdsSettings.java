package com.lorlemex.keyboard.model;

/**
 * The app-store ads settings from the user configuration; the search view starts from the defaults.
 */
public class AppStoreAdsSettings {
}
