package com.quadarix.bobblesdk.core.interfaces.head;

import com.quadarix.bobblesdk.core.model.BobbleHead;

import io.reactivex.Single;

/**
 * Access to the user's stored heads.
 */
public interface BobbleHeadManager {
    /**
     * The head currently selected for the gender (a Gender value), of the given head type.
     */
    Single<BobbleHead> getCurrentHead(String gender, Integer headType);
}
