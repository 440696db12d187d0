// Stand-in for the data binding runtime's DataBindingUtil (androidx.databinding:databinding-runtime,
// served from Google's Maven only): the app sets no default binding component.
package androidx.databinding;

public final class DataBindingUtil {
    private static DataBindingComponent sDefaultComponent;

    private DataBindingUtil() {
    }

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }
}
