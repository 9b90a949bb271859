package com.app.core;

import java.util.Collection;
import java.util.Collections;

class TemplateCollectionHolder {
   private final Collection<freemarker.core.o0O0oo00> items;

   TemplateCollectionHolder(Collection<freemarker.core.o0O0oo00> items) {
      // A null collection becomes an empty list, so getItems never returns null.
      this.items = items == null ? Collections.emptyList() : items;
   }

   Collection<freemarker.core.o0O0oo00> getItems() {
      return this.items;
   }

   /**
    * The item is wrapped in an immutable singleton, so that holder's collection cannot change.
    */
   TemplateCollectionHolder(freemarker.core.o0O0oo00 item) {
      this(Collections.singleton(item));
   }
}
