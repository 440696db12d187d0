/*
 * Base type for data that carries one update string; the constructor rejects null, and the value
 * is fixed after construction and read through a final getter.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseUpdateData {
    private final String updateData;

    public BaseUpdateData(String updateData) {
        Intrinsics.checkNotNullParameter(updateData, "updateData");
        this.updateData = updateData;
    }

    public final String getUpdateData() {
        return this.updateData;
    }
}
