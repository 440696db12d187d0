/*
 * Turns a received device location into shareable text. It builds a map link from the coordinates,
 * reverse-geocodes them asynchronously, and maps the address list to a labeled string that
 * AddressSubscriber inserts into the keyboard. The subscriber reads the keyboard and view fields,
 * and every failure path yields an empty string, which it treats as nothing to insert.
 */
package com.lorlemex.keyboard.services;

import android.location.Address;
import android.location.Location;

import com.lorlemex.keyboard.executor.BobbleCore;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.LocationPrefs;
import com.lorlemex.keyboard.settings.SettingsView;
import com.lorlemex.keyboard.util.LocationCallback;
import com.lorlemex.keyboard.util.LocationEventUtil;
import com.lorlemex.keyboard.util.LocationUtils;
import com.lorlemex.keyboard.util.ValueUtils;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

class LocationAddressResolver implements LocationCallback {

    final BobbleKeyboard keyboard;
    final SettingsView view;

    LocationAddressResolver(BobbleKeyboard keyboard, SettingsView view) {
        this.keyboard = keyboard;
        this.view = view;
    }

    @Override
    public void onLocationReceived(Location location) {
        // The link carries latitude and longitude joined by a comma and is appended after the
        // address text.
        String url = "http://maps.google.com/maps?q=loc:" + location.getLatitude() + "," + location.getLongitude();
        // Resolve the address on a background executor, deliver the result on the main thread
        LocationUtils.Companion.reverseGeocodeAsync(location.getLatitude(), location.getLongitude())
                .subscribeOn(Schedulers.from(BobbleCore.getCommonExecutor()))
                .map(result -> resolveAddress(url, location, result))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AddressSubscriber(this));

    }

    /**
     * Uses only the first line of the first address. With label L and line A, the result is "L:
     * A\n\n " followed by the link, and that same string is saved as the current location.
     */
    private String resolveAddress(String url, Location location, List<Address> addresses) {
        String address;
        try {
            if (ValueUtils.isListNotEmpty(addresses)) {
                if (ValueUtils.isNotBlank(addresses.get(0).getAddressLine(0))) {
                    address = addresses.get(0).getAddressLine(0) + "\n\n ";
                } else {
                    LocationEventUtil.Companion.logLocationRequestFailed("Address Not Found");
                    address = "";
                }
                String currentLocation = LocationPrefs.Companion.getInstance().getCurrentLocationText(BobbleKeyboard.getKeyboardLanguageCode(keyboard)) + ": ";
                address = currentLocation + address;
                AppPrefs.getInstance().setCurrentLocation(address + url);
                LocationEventUtil.Companion.logLocationShared(location.getLatitude(), location.getLongitude(), addresses, "Success");
                return address + url;
            } else {
                // An empty address list, or any exception below, ends at the empty-string return.
                LocationEventUtil.Companion.logLocationRequestFailed("Address Not Found");
            }

        } catch (Exception e) {
            e.printStackTrace();
            LocationEventUtil.Companion.logLocationRequestFailed("Network Error");
        }


        return "";
    }

    @Override
    public void onAddressResolved(String address) {

    }
}
