/*
 * Walks the list held by a ModuleListIterable from index zero upward, wrapping each element in a
 * new ModuleHolder on every next call; removal is refused with an exception.
 */
package com.app.core;

import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeModule;

import java.util.Iterator;

class ModuleListIterator
  implements Iterator<ModuleHolder>
{
  final ModuleListIterable outer;
  int index;
  
  ModuleListIterator(ModuleListIterable outer)
  {
    this.outer = outer;
    this.index = 0;
  }
  
  @Override
  public ModuleHolder next()
  {
    // The element is cast to NativeModule, and the post-increment moves the cursor only after the
    // read.
    return new ModuleHolder((NativeModule)this.outer.modules.get(this.index++));
  }
  
  @Override
  public boolean hasNext()
  {
    return this.index < this.outer.modules.size();
  }
  
  @Override
  public void remove()
  {
    throw new UnsupportedOperationException("Cannot remove methods ");
  }
}
