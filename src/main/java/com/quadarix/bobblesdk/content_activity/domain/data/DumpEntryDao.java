/*
 * Declares the storage operations on DumpEntry rows: inserting and deleting entries, reading a
 * limited batch of one upload type, counting them against a retry limit, and updating rows by id,
 * upload type or retry time.
 */
package com.quadarix.bobblesdk.content_activity.domain.data;

import com.quadarix.bobblesdk.content_activity.domain.model.DumpEntry;
import com.quadarix.bobblesdk.content_activity.domain.model.UploadType;

import java.util.List;

public interface DumpEntryDao {
    void insertEntries(List<DumpEntry> entries);

    void updateEntries(List<Integer> ids);

    void updateUploadType(List<Integer> entries, UploadType currentUploadType, UploadType toUploadType);

    int countEntries(UploadType uploadType, int retryLimit);

    void deleteEntries(List<DumpEntry> entries);

    /**
     * Deletes the rows retried maxRetryCount times or more, or older than dayOffset days.
     */
    void updateLastRetryTime(int maxRetryCount, long dayOffset);

    List<DumpEntry> getEntries(UploadType uploadType, int limit);
}
