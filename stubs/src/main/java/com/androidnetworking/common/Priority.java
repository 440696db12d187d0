// Stand-in for Fast Android Networking's Priority (com.amitshekhar.android:android-networking): requests here
// run at once on the calling thread, so the priority is only carried.
package com.androidnetworking.common;

public enum Priority {
    IMMEDIATE, HIGH
}
