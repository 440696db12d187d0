package app.keyboard.listeners;

/*
* interface for menu button
* click of bottom menu
* */
public interface BottomMenuListener {
    /**
     * Separate open and close calls for the plain bottom menu and the bottom action menu.
     */
    void openBottomMenu();
    void closeBottomMenu();
    void closeBottomActionMenu();
    void openBottomActionMenu();
}
