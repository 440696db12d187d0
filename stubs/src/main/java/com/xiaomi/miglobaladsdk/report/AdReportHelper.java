package com.xiaomi.miglobaladsdk.report;

import app.logging.Logger;

/** Stand-in for the Mi ads SDK's reporter: logs the record, sends nothing. */
public final class AdReportHelper {
    public static void report(ReportData data) {
        Logger.debug("AdReportHelper", data.event + " " + data.code + " " + data.message + " " + data.duration + "ms");
    }
}
