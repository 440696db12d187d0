package app.mvp;

/** A screen that a presenter attaches to and drives. */
public interface BaseView {
}
