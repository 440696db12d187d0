package androidx.databinding;

import ai.mint.keyboard.R;

import android.view.View;

import app.viewbinding.ActivityWebSearchBindingImpl;

/**
 * The app's data-binding layouts and the bindings made from them.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_websearch_view) {
            return new ActivityWebSearchBindingImpl(component, view);
        }
        return null;
    }
}
