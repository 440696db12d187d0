package listeners;

/**
 * The buttons of the app's confirmation dialogs. The head-creation dialog also closes its chooser
 * and opens the camera through it; other dialogs need not handle those.
 */
public interface KeyboardDialogListener {
    void onPositiveClick();

    void onNegativeClick();

    default void closeChooseHeadUi() {
    }

    default void openCameraView() {
    }
}
