/*
 * Keeps device and display metrics in the private "ai_device_prefs" file through a lazily created
 * singleton: sizes, manufacturer, model, product, font scale, DPI category, user agent, time zone
 * and the current launcher. Getters read the SharedPreferences directly, while setters only stage
 * into one static Editor that apply() writes out. A caller that records several metrics can
 * therefore call apply() once after the last setter. Two boolean flags record whether these values
 * were loaded on splash and on keyboard launch.
 */
package com.lorlemex.keyboard.preferences;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.util.Logger;

public class DevicePrefs {

    private static DevicePrefs instance;
    /**
     * Static and shared by every setter, so staged values stay invisible to the getters until
     * apply() runs.
     */
    private static SharedPreferences.Editor editor;
    private static SharedPreferences prefs;

    private DevicePrefs() {
        prefs = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance(), "ai_device_prefs", MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Synchronized lazy creation. The static prefs and editor are null until this call first
     * builds the instance.
     */
    public static synchronized DevicePrefs getInstance() {
        if (instance == null) {
            instance = new DevicePrefs();
        }

        return instance;
    }

    public void apply() {
        if (editor != null) {
            Logger.logDebug("DevicePref", "DevicePrefs apply");
            editor.apply();
        }
    }

    public String getCurrentLauncherApp() {
        return prefs.getString("current_launcher_app", "");
    }

    public int getDeviceHeight() {
        return prefs.getInt("deviceHeight", 0);
    }

    public String getDeviceManufacturer() {
        return prefs.getString("device_manufacturer", "");
    }

    public String getDeviceModel() {
        return prefs.getString("device_model", "");
    }

    public String getDeviceProduct() {
        return prefs.getString("device_product", "");
    }

    public int getDeviceWidth() {
        return prefs.getInt("deviceWidth", 0);
    }

    public String getDeviceYearClass() {
        return prefs.getString("device_year_class", "");
    }

    public float getFontScale() {
        // Returns -1.0 when no scale has been stored, whereas the int and String getters here
        // default to 0 or the empty string.
        return prefs.getFloat("font_scale", -1.0F);
    }

    public int getMobileDpiCategory() {
        return prefs.getInt("mobile_dpi_category", 0);
    }

    public int getScreenHeight() {
        return prefs.getInt("screenHeight", 0);
    }

    public int getScreenWidth() {
        return prefs.getInt("screenWidth", 0);
    }

    public String getUserAgent() {
        return prefs.getString("user_agent", "");
    }

    public String getUserTimeZone() {
        return prefs.getString("user_time_zone", "");
    }

    public boolean isDeviceMetricLoadedOnKbLaunch() {
        // False until setDeviceMetricLoadedOnKbLaunch(true) has been staged and applied;
        // isDevicePrefLoadedOnSplash works the same way with its own setter.
        return prefs.getBoolean("device_metric_loaded_on_kb_launch", false);
    }

    public boolean isDevicePrefLoadedOnSplash() {
        return prefs.getBoolean("device_pref_loaded_on_splash", false);
    }

    public void setCurrentLauncherApp(String value) {
        editor.putString("current_launcher_app", value);
    }

    public void setDeviceHeight(int value) {
        editor.putInt("deviceHeight", value);
    }

    public void setDeviceManufacturer(String value) {
        editor.putString("device_manufacturer", value);
    }

    public void setDeviceMetricLoadedOnKbLaunch(boolean value) {
        editor.putBoolean("device_metric_loaded_on_kb_launch", value);
    }

    public void setDeviceModel(String value) {
        editor.putString("device_model", value);
    }

    public void setDevicePrefLoadedOnSplash(boolean value) {
        editor.putBoolean("device_pref_loaded_on_splash", value);
    }

    public void setDeviceProduct(String value) {
        editor.putString("device_product", value);
    }

    public void setDeviceWidth(int value) {
        editor.putInt("deviceWidth", value);
    }

    public void setDeviceYearClass(String value) {
        editor.putString("device_year_class", value);
    }

    public void setFontScale(float value) {
        editor.putFloat("font_scale", value);
    }

    public void setMobileDpiCategory(int value) {
        editor.putInt("mobile_dpi_category", value);
    }

    public void setMobileDpiString(String value) {
        // Stored under its own key, separate from the int kept by setMobileDpiCategory, so the two
        // can be updated independently.
        editor.putString("mobile_dpi_string", value);
    }


    public void setScreenHeight(int value) {
        editor.putInt("screenHeight", value);
    }


    public void setScreenWidth(int value) {
        editor.putInt("screenWidth", value);
    }


    public void setUserAgent(String value) {
        editor.putString("user_agent", value);
    }

    public void setUserTimeZone(String value) {
        editor.putString("user_time_zone", value);
    }
}
