package com.quadarix.bobblesdk.content_activity.domain.data;

import com.quadarix.bobblesdk.content_activity.domain.model.UploadType;

import java.util.List;

/**
 * Data access for DumpEntry rows, grouped by UploadType.
 */
public interface DumpEntryDao {
    void insertEntries(List entries);

    void deleteByIds(List ids);

    void updateUploadType(List entries, UploadType currentUploadType, UploadType toUploadType);

    int countEntries(UploadType uploadType, int retryLimit);

    void deleteEntries(List entries);

    /**
     * localId refers to the primary key of DumpEntry.
     */
    void updateRetry(int localId, long retryTime);

    List getEntries(UploadType uploadType, int limit);
}
