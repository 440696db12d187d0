package com.appnext.nativeads;

/**
 * Stand-in for the AppNext ad SDK's native ad (not served by any registry). No ad is ever loaded here, so a
 * list of these stays empty (no fill).
 */
public class NativeAd {
}
