package com.app.core;

import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelAdapter;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Caches wrappers by object identity behind soft references, so the garbage collector may drop a
 * model and a later lookup rebuilds it.
 */
abstract public class TemplateModelCache {

  // -----------------------------------------------------------------------------------------------
  // Implementation

  private boolean enabled = false;
  /**
   * Non-null only while the cache is enabled. Keys compare by identity, so equal but distinct
   * objects get separate models.
   */
  private Map<Object, CacheEntry> cache = null;
  private ReferenceQueue<TemplateModel> referenceQueue = null;

  protected TemplateModelCache() {}

  /**
   * Returns the cached model if a given object is found in the cache,
   * <tt>null</tt> otherwise.
   */
  private final TemplateModel getCachedModel(Object o) {
    CacheEntry entry;
    synchronized(cache) {
      entry = cache.get(o);
    }
    // Null also when the soft reference was cleared, which makes the caller create a new model.
    return entry != null ? entry.getModel() : null;
  }

  private final void cacheModel(TemplateModel wrapper, Object wrapped) {
    synchronized (cache) {
      CacheEntry entry;
      // Entries whose model was collected are purged here, on each insert, rather than on reads.
      while((entry = (CacheEntry)referenceQueue.poll()) != null) {
        cache.remove(entry.key);
      }
      cache.put(wrapped, new CacheEntry(wrapper, wrapped, referenceQueue));
    }
  }

  public void clearCache() {
    if(cache != null) {
      synchronized (cache) {
        cache.clear();
      }
    }
  }

  public TemplateModel getModel(Object object) {
    // Existing models and adapters pass straight through and are never cached.
    if(object instanceof TemplateModel) {
      return (TemplateModel) object;
    }
    if(object instanceof TemplateModelAdapter) {
      return ((TemplateModelAdapter) object).getTemplateModel();
    }

    // When disabled, or when the subclass declines the object, a fresh model is built on every
    // call.
    if(!enabled || !isCacheable(object)) {
      return createModel(object);
    }

    // Cache only explicitly marked instances
    TemplateModel model = getCachedModel(object);
    if(model == null) {
      model = createModel(object);
      cacheModel(model, object);
    }
    return model;
  }

  protected abstract boolean isCacheable(Object object);

  protected abstract TemplateModel createModel(Object object);

  /**
   * Returns true if the cache is enabled, false otherwise.
   * @return true if the cache is enabled, false otherwise.
   */
  public synchronized boolean isCacheEnabled() {
    return enabled;
  }

  /**
   * Sets whether the cache is enabled or not. Defaults to false.
   * Enabling creates a fresh cache; disabling drops the current one.
   * @param enabled whether the cache is enabled.
   */
  public synchronized void setCacheEnabled(boolean enabled) {
    // Enabling always creates a new empty map, so any earlier entries are dropped.
    this.enabled = enabled;
    if(enabled) {
      cache = new IdentityHashMap<>();
      referenceQueue = new ReferenceQueue<>();
    } else {
      cache = null;
      referenceQueue = null;
    }
  }

  /**
   * A <tt>SoftReference</tt> with associated key information for quicker 
   * map cleanup
   */
  private static final class CacheEntry extends SoftReference<TemplateModel> {

    Object key;

    CacheEntry(TemplateModel model, Object key, ReferenceQueue<TemplateModel> referenceQueue) {
      super(model, referenceQueue);
      this.key = key;
    }

    TemplateModel getModel() {
      return get();
    }
  }
}
