// Stand-in for the Xiaomi OpenAuth SDK's result (see XiaomiAuthRequest): an error code and message, or a code.
package xiaomiauth;

public class XiaomiAuthResult {
    private final int errorCode;
    private final String errorMessage;

    XiaomiAuthResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean hasError() {
        return errorCode != 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getCode() {
        return null;
    }
}
