/*
 * Offers a static prepare method whose body is empty, so calls do nothing.
 */
package com.lorlemex.autofillime.views;

public abstract class ViewsHolderD {

    public static void prepare() {
    }
}
