// Stand-in for the Xiaomi OpenAuth SDK's pending result (see XiaomiAuthRequest).
package xiaomiauth;

import android.accounts.OperationCanceledException;

import com.xiaomi.account.openauth.XMAuthericationException;

import java.io.IOException;

public class XiaomiAuthFuture {
    public Object getResult() throws IOException, OperationCanceledException, XMAuthericationException {
        return new XiaomiAuthResult(-1, "Xiaomi account sign-in is not available");
    }
}
