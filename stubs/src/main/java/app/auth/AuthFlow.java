// Stand-in for the Xiaomi OpenAuth SDK's authorization flow (the SDK is not served here).
package app.auth;

public interface AuthFlow {
}
