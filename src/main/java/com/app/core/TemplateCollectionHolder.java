/*
 * Wraps a collection of FreeMarker TemplateElement objects, replacing null with an empty list and
 * a single element with a singleton set, so getItems never returns null.
 */
package com.app.core;

import java.util.Collection;
import java.util.Collections;

class TemplateCollectionHolder {
   private final Collection<freemarker.core.TemplateElement> items;

   TemplateCollectionHolder(Collection<freemarker.core.TemplateElement> items) {
      this.items = items == null ? Collections.emptyList() : items;
   }

   Collection<freemarker.core.TemplateElement> getItems() {
      return this.items;
   }

   TemplateCollectionHolder(freemarker.core.TemplateElement item) {
      this(Collections.singleton(item));
   }
}
