/*
 * Holds one attached view for subclasses; getView returns null before attachView and after
 * detachView.
 */
package app.mvp;

public abstract class BasePresenter implements MvpPresenter {

    private BaseView view;

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void attachView(BaseView baseView) {
        view = baseView;
    }

    public BaseView getView() {
        return view;
    }
}
