/*
 * Wraps a raw list of native modules as an Iterable of ModuleHolder, giving each iteration a new
 * ModuleListIterator that reads this shared list.
 */
package com.app.core;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ModuleHolder;

import java.util.Iterator;
import java.util.List;

class ModuleListIterable
  implements Iterable<ModuleHolder>
{
  final List modules;
  
  ModuleListIterable(List modules)
  {
    this.modules = modules;
  }
  
  @Override
  @NonNull
  public Iterator<ModuleHolder> iterator()
  {
    return new ModuleListIterator(this);
  }
}
