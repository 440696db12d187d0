package com.lorlemex.keyboard.util;

/**
 * Network checks under the name some callers import; they are the ones of {@link NetworkUtils}.
 */
public class ConnectivityUtil extends NetworkUtils {
}
