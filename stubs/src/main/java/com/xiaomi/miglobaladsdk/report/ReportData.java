package com.xiaomi.miglobaladsdk.report;

/** Stand-in for the Mi ads SDK's report record. */
public final class ReportData {
    final String event;
    final String code;
    final String message;
    final long duration;

    ReportData(String event, String code, String message, long duration) {
        this.event = event;
        this.code = code;
        this.message = message;
        this.duration = duration;
    }

    public static final class InitReportBuilder {
        private String event;
        private String code;
        private String message;
        private long duration;

        public InitReportBuilder setEvent(String event) {
            this.event = event;
            return this;
        }

        public InitReportBuilder setCode(String code) {
            this.code = code;
            return this;
        }

        public InitReportBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public InitReportBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public ReportData build() {
            return new ReportData(event, code, message, duration);
        }
    }
}
