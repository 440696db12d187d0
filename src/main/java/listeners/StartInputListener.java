package listeners;

/** Told when the keyboard starts its input view again (restarting: for the same field). */
public interface StartInputListener {
    void onStartInputView(boolean restarting);
}
