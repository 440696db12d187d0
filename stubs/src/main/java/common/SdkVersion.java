// Stand-in for the Mi ads SDK's version holder (the SDK is not served by any registry); the app only builds one.
package common;

public final class SdkVersion {
    public SdkVersion(int major, int minor, int patch, int build) {
    }
}
