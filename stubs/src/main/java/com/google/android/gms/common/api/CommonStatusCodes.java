// Stand-in for Play services' CommonStatusCodes (com.google.android.gms:play-services-basement): the status codes callers test.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
}
