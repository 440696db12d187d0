package com.lorlemex.keyboard.util;

/**
 * Type and action of the background event being logged; the action is set just before logging.
 */
public class EventParams {
    public static String EVENT_TYPE = "app_event";
    public static String EVENT_ACTION = "";
}
