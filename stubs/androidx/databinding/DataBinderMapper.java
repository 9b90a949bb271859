/*
 * Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime), which no registry serves:
 * maps a layout id to the binding class generated for it.
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    /** The binding for a layout whose root is view, or null when this mapper does not know the layout. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    /** The layout id for a root tag such as "layout/name_0", or 0. */
    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);

    /** Mappers of other modules that this one needs. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
