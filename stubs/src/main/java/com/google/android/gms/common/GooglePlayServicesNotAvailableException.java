// Stand-in for Play services' GooglePlayServicesNotAvailableException (com.google.android.gms:play-services-basement).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
