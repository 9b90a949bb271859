package com.zenretec.ui.widget.multitype;

import androidx.annotation.NonNull;

/**
 * Picks, for an item of a class registered with several binders, which of them shows it: the
 * index among that class's binders, from the item and its adapter position.
 */
public interface Linker<T> {

    int index(int position, @NonNull T t);
}
