package com.quadarix.bobblesdk.bigmoji.data.dto;

import gn.m_2;

/**
 * Holds one immutable update string set at construction; subclasses only read it.
 */
public abstract class BaseUpdateData {
    private final String updateData;

    public BaseUpdateData(String updateData) {
        m_2.g(updateData, "updateData");
        this.updateData = updateData;
    }

    public final String getUpdateData() {
        return this.updateData;
    }
}
