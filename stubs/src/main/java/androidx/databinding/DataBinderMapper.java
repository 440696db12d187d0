// Stand-in for the data binding runtime's DataBinderMapper (androidx.databinding:databinding-runtime,
// served from Google's Maven only): turns an inflated layout into its binding.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
