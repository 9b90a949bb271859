package com.zenretec.ui.widget.multitype;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Registrations of a multi-type list: for each entry an item class, its ItemViewBinder and the
 * Linker that chooses among binders of the same class. Entry i of the three lists belongs together.
 */
public interface TypePool {

    <T> void register(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?, ?> binder, @NonNull Linker<T> linker);

    /** The first entry whose class is the given one or, failing that, a supertype of it; -1 if none. */
    int firstIndexOf(@NonNull Class<?> clazz);

    @NonNull
    List<Class<?>> getClasses();

    @NonNull
    List<ItemViewBinder<?, ?, ?>> getItemViewBinders();

    @NonNull
    List<Linker<?>> getLinkers();
}
