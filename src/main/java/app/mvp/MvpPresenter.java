/*
 * Contract for binding a presenter to a BaseView and releasing it.
 */
package app.mvp;

public interface MvpPresenter {

    void detachView();

    void attachView(BaseView baseView);
}
