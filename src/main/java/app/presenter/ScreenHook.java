/*
 * View contract for a screen that can be shown, dismissed, updated, reset and given a title.
 */
package app.presenter;

import app.mvp.BaseView;

public interface ScreenHook extends BaseView {

    void show2();

    void dismiss();

    void update();

    void reset();

    void setTitle(String title);
}
