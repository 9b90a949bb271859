package com.app.core;

import freemarker.cache.TemplateLookupContext;
import freemarker.cache.TemplateLookupResult;

import java.io.IOException;

/**
 * Determines how a template is looked up from a {@link TemplateLookupContext}.
 */
public abstract class TemplateLookupStrategy {

  /**
   * The default strategy.
   */
  public static final TemplateLookupStrategy DEFAULT = new DefaultLookupStrategy();

  /**
   * Performs the lookup described by the given context.
   *
   * @return The result of the lookup.
   */
  public abstract TemplateLookupResult lookup(TemplateLookupContext ctx) throws IOException;

  private static class DefaultLookupStrategy extends TemplateLookupStrategy {
    @Override
    public TemplateLookupResult lookup(TemplateLookupContext ctx) throws IOException {
      // Hands the context's own values back to it, so the result depends only on the context.
      return ctx.lookupWithLocalizedThenAcquisitionStrategy(ctx.getTemplateName(), ctx.getTemplateLocale());
    }
    
    @Override
    public String toString() {
      // Fixed label. Every call on the shared DEFAULT instance returns this same string.
      return "TemplateLookupStrategy.DEFAULT_2_3_0";
    }
  }

}
