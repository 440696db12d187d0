/*
 * Returns a platform inline suggestions request builder built from the given list of presentation
 * specs.
 */
package com.lorlemex.autofillime.views;

import android.view.inputmethod.InlineSuggestionsRequest;

import java.util.List;

public abstract class InlineRequestFactory {

    public static InlineSuggestionsRequest.Builder newRequestBuilder(List list) {
        return new InlineSuggestionsRequest.Builder(list);
    }
}
