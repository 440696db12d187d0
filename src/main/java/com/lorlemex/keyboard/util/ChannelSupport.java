/*
 * Exposes one static method, initChannels, whose body is empty, so calling it does nothing.
 */
package com.lorlemex.keyboard.util;

public abstract class ChannelSupport {

    public static void initChannels() {
    }

}
