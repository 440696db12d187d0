/*
 * Returns a platform inline presentation spec builder, passing the two sizes in order as its
 * minimum and maximum size.
 */
package com.lorlemex.autofillime.views;

import android.util.Size;
import android.widget.inline.InlinePresentationSpec;

public abstract class InlinePresentationSpecFactory {

    public static InlinePresentationSpec.Builder newSpecBuilder(Size size, Size size2) {
        return new InlinePresentationSpec.Builder(size, size2);
    }
}
