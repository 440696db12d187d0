// Stand-in for the Xiaomi account OpenAuth SDK, a sign-in SDK no registry serves (see xiaomiauth.XiaomiAuthRequest).
package com.xiaomi.account.openauth;

public class XMAuthericationException extends Exception {
    public XMAuthericationException(String message) {
        super(message);
    }
}
