/*
 * Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime), which no registry serves:
 * asks each added mapper, and the mappers they depend on, in turn.
 */
package androidx.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MergedDataBinderMapper extends DataBinderMapper {

    private final Set<Class<? extends DataBinderMapper>> existing = new HashSet<>();

    private final List<DataBinderMapper> mappers = new ArrayList<>();

    public void addMapper(DataBinderMapper mapper) {
        if (existing.add(mapper.getClass())) {
            mappers.add(mapper);
            for (DataBinderMapper dependency : mapper.collectDependencies()) {
                addMapper(dependency);
            }
        }
    }

    /** One question put to a mapper; null when it has no answer. */
    private interface Query<T> {
        T ask(DataBinderMapper mapper);
    }

    /** The first answer of the mappers in the order they were added, or null. */
    private <T> T firstAnswer(Query<T> query) {
        for (DataBinderMapper mapper : mappers) {
            T result = query.ask(mapper);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return firstAnswer(mapper -> mapper.getDataBinder(bindingComponent, view, layoutId));
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
        return firstAnswer(mapper -> mapper.getDataBinder(bindingComponent, view, layoutId));
    }

    @Override
    public int getLayoutId(String tag) {
        Integer result = firstAnswer(mapper -> {
            int id = mapper.getLayoutId(tag);
            return id != 0 ? id : null;
        });
        return result != null ? result : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return firstAnswer(mapper -> mapper.convertBrIdToString(id));
    }
}
