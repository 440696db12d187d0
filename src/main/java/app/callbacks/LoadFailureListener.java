/*
 * Single-method callback raised when a load fails; it carries no error details.
 */
package app.callbacks;

public interface LoadFailureListener {
    void onLoadFailed();
}
