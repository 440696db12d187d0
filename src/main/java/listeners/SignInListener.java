package listeners;

/** Outcome of registering this device with the server. */
public interface SignInListener {
    void onSignInSuccess();

    void onSignInFailed();
}
