// Stand-in for the data binding runtime's DataBindingComponent (androidx.databinding:databinding-runtime,
// served from Google's Maven only): the per-binding component, which no binding here uses.
package androidx.databinding;

public interface DataBindingComponent {
}
