/*
 * Offers a static release method with an empty body; calling it has no effect.
 */
package com.lorlemex.autofillime.views;

public abstract class ViewsHolderE {

    public static void release() {
    }
}
