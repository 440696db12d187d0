package dialogs;

/** Told the value the user saved in a slider dialog. */
public interface ValueSelectedListener {
    void onValueSelected(int value);
}
