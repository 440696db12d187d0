/*
 * Receives the single address string produced by a location lookup and types it into the
 * keyboard's connected input, then restores the settings view's location icon. A failed lookup
 * only logs the failure.
 */
package com.lorlemex.keyboard.services;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.lorlemex.keyboard.util.LocationEventUtil;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

class AddressSubscriber implements SingleObserver<String> {

    private final LocationAddressResolver resolver;

    AddressSubscriber(LocationAddressResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onSuccess(String address) {
        applyLocation(address);
    }



    @Override
    public void onError(Throwable e) {
        LocationEventUtil.Companion.logLocationRequestFailed("fail to fetch Latitude Longitude");
    }


    public void applyLocation(String address) {
        // An empty string means resolution failed upstream. Text is inserted only while the
        // keyboard is open, but the icon is reset either way.
        if (!address.isEmpty() && this.resolver.keyboard.isKeyboardOpen()) {
            BobbleKeyboard.callSendTextToConnectedInputInternal(this.resolver.keyboard, address);
            KeyboardSwitcher.getInstance().showKeyboardView(true);
        }
        this.resolver.view.setLocationIconImageDrawable();
    }
}
