package com.app.core;

import freemarker.cache.TemplateConfigurationFactoryException;
import freemarker.core.TemplateConfiguration;
import freemarker.template.Configuration;
import freemarker.template.utility.StringUtil;

import java.io.IOException;

/**
 * Uses the first {@link TemplateConfigurationBinder} that returns a non-<tt>null</tt> value for
 * its {@link TemplateConfigurationBinder#getTemplateConfiguration(String, Object) getTemplateConfiguration()} method.
 * If none of them does, this throws a {@link TemplateConfigurationFactoryException}, unless no match is allowed.
 */
public class TemplateSourceChain extends TemplateConfigurationBinder {
    /**
     * Kept as passed, not copied; array order sets priority.
     */
    private final TemplateConfigurationBinder[] sources;
    private boolean allowNoMatch;
    private String noMatchErrorDetails;

    /**
     * With no sources, every lookup is a no-match.
     */
    public TemplateSourceChain(TemplateConfigurationBinder... sources) {
        this.sources = sources;
    }

    /**
     * Sets whether an unmatched source name returns <tt>null</tt> instead of throwing an exception.
     */
    public void setAllowNoMatch(boolean allowNoMatch) {
        this.allowNoMatch = allowNoMatch;
    }

    @Override
    public TemplateConfiguration getTemplateConfiguration(String sourceName, Object templateSource) throws IOException,
            TemplateConfigurationFactoryException {
        // The first non-null result wins and later sources are not asked; an exception from any
        // source stops the search.
        for (TemplateConfigurationBinder source : sources) {
            TemplateConfiguration tc = source.getTemplateConfiguration(sourceName, templateSource);
            if (tc != null) return tc;
        }

        // The message uses noMatchErrorDetails when set, and otherwise a hint naming both
        // properties.
        if (!allowNoMatch) {
            throw new TemplateConfigurationFactoryException(TemplateSourceChain.class.getSimpleName()
                    + " has found no matching choice for source name " + StringUtil.jQuote(sourceName) + ". "
                    + (noMatchErrorDetails != null ? "Error details: " + noMatchErrorDetails
                    : "(Set the noMatchErrorDetails property of the factory bean to give a more specific error message. "
                    + "Set allowNoMatch to true if this shouldn't be an error.)"));
        }

        // Reached only when allowNoMatch is true.
        return null;
    }

    @Override
    protected void onConfigurationBound(Configuration cfg) {
        // Passes the configuration on to every source, in array order.
        for (TemplateConfigurationBinder source : sources) {
            source.bindConfiguration(cfg);
        }
    }

    public boolean isAllowNoMatch() {
        return allowNoMatch;
    }

    /**
     * Same as setAllowNoMatch, but returns this for chaining.
     */
    public TemplateSourceChain withAllowNoMatch(boolean allowNoMatch) {
        setAllowNoMatch(allowNoMatch);
        return this;
    }

    /**
     * @return The exception message for the case when no {@link TemplateConfigurationBinder} gave a match, or
     * <tt>null</tt> if the default message should be used.
     */
    public String getNoMatchErrorDetails() {
        return noMatchErrorDetails;
    }

    /**
     * Sets the exception message for the case when no {@link TemplateConfigurationBinder} gave a match.
     */
    public TemplateSourceChain withNoMatchErrorDetails(String noMatchErrorDetails) {
        setNoMatchErrorDetails(noMatchErrorDetails);
        return this;
    }

    /**
     * Sets the exception message for the case when no {@link TemplateConfigurationBinder} gave a match.
     */
    public void setNoMatchErrorDetails(String noMatchErrorDetails) {
        this.noMatchErrorDetails = noMatchErrorDetails;
    }
}
