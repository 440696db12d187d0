package event;

/**
 * Posted on the app bus by the list of the user's themes: a theme id picked for selection, or the
 * end (finished) or start of selection mode with no id (-1).
 */
public class ThemeEvent {
    private final long id;
    private final boolean finished;

    public ThemeEvent(long id) {
        this.id = id;
        this.finished = false;
    }

    public ThemeEvent(boolean finished) {
        this.id = -1L;
        this.finished = finished;
    }

    public long getId() {
        return id;
    }

    public boolean isFinished() {
        return finished;
    }
}
