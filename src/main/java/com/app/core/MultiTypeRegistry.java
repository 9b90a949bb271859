/*
 * Keeps item classes, their view binders and their linkers in three parallel lists, where the same
 * index in each list belongs to one registration. register appends to all three together, and
 * firstIndexOf maps an item class to that index.
 */
package com.app.core;

import androidx.annotation.NonNull;

import com.zenretec.ui.widget.multitype.ItemViewBinder;
import com.zenretec.ui.widget.multitype.Linker;
import com.zenretec.ui.widget.multitype.TypePool;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册了ItemViewBinder和Linker的注册表
 */
public class MultiTypeRegistry implements TypePool {
  @NonNull private final List<Class<?>> classes;
  @NonNull private final List<ItemViewBinder<?, ?, ?>> itemViewBinders;
  @NonNull private final List<Linker<?>> linkers;

  public MultiTypeRegistry() {
    classes = new ArrayList<>();
    itemViewBinders = new ArrayList<>();
    linkers = new ArrayList<>();
  }

  public MultiTypeRegistry(int size) {
    classes = new ArrayList<>(size);
    itemViewBinders = new ArrayList<>(size);
    linkers = new ArrayList<>(size);
  }

  /**
   * The given lists are stored directly, not copied, and must have equal sizes so that their
   * indexes line up.
   */
  public MultiTypeRegistry(@NonNull List<Class<?>> classes, @NonNull List<ItemViewBinder<?, ?, ?>> itemViewBinders, @NonNull List<Linker<?>> linkers) {
    this.classes = classes;
    this.itemViewBinders = itemViewBinders;
    this.linkers = linkers;
  }

  @Override
  public int firstIndexOf(@NonNull Class<?> clazz) {
    int index = classes.indexOf(clazz);
    if (index != -1) {
      return index;
    }

    for (int i = 0; i < classes.size(); i++) {
      if (classes.get(i).isAssignableFrom(clazz)) {
        return i;
      }
    }
    return -1;
  }

  @NonNull
  @Override
  public List<Class<?>> getClasses() {
    return classes;
  }

  @NonNull
  @Override
  public List<ItemViewBinder<?, ?, ?>> getItemViewBinders() {
    return itemViewBinders;
  }

  @NonNull
  @Override
  public List<Linker<?>> getLinkers() {
    return linkers;
  }

  @Override
  public <T> void register(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?, ?> binder, @NonNull Linker<T> linker) {
    classes.add(clazz);
    itemViewBinders.add(binder);
    linkers.add(linker);
  }
}
