package common;

/** Stand-in for the Mi ads SDK's privacy status; 1 (allowed) unless set. */
public final class PrivacyState {
    private static volatile int status = 1;

    public static int getStatus() {
        return status;
    }
}
