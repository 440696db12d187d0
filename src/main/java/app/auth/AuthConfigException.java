/*
 * Checked exception with no message or cause, so callers must declare or catch it.
 */
package app.auth;

class AuthConfigException extends Exception {
    AuthConfigException() {
    }
}
