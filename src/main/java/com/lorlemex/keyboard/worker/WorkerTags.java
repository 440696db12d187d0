/*
 * Shared string keys that callers use as WorkManager tags and as input data keys.
 */
package com.lorlemex.keyboard.worker;

public abstract class WorkerTags {
    public static String tagSyncCloud = "tag_sync_cloud";
    public static String tagSyncCloudNew = "tag_sync_cloud_new";
    public static String tagKbSessionEvent = "tag_kb_session_event";
    public static String tagSyncManualCloud = "tag_sync_manual_cloud";

    public static String fontUrl = "font_url";
    public static String fontUri = "font_uri";

    public static String heartBeatSync = "heart_beat_sync";
}
