/*
 * Holds the string names and allowed values of collation options. These cover the option keys
 * (usage, sensitivity, caseFirst, numeric, localeMatcher, collation), the short Unicode locale
 * extension keys co, kn and kf, and the long forms colNumeric and colCaseFirst.
 */
package com.app.core;

public class IntlOptions {
    public static final String KF = "kf";
    public static final String KN = "kn";
    public static final String UPPER = "upper";
    public static final String LOWER = "lower";
    /**
     * The case-first value is the text "false", not a boolean.
     */
    public static final String FALSE = "false";
    public static final String[] CASE_FIRST_VALUES = { UPPER, LOWER, FALSE };
    public static final String[] SENSITIVITY_VALUES = { "base", "accent","case", "variant" };
    public static final String STANDARD = "standard";
    public static final String SORT = "sort";
    public static final String SEARCH = "search";
    public static final String[] USAGE_VALUES = { SEARCH, STANDARD, "invalid" };
    public static final String CO = "co";
    public static final String LOOKUP = "lookup";
    /**
     * The value contains a space, so input must match "best fit" exactly.
     */
    public static final String BEST_FIT = "best fit";
    public static final String[] LOCALE_MATCHER_VALUES = { BEST_FIT, LOOKUP };
    public static final String[] SORT_VALUES = { "sort", "search" };
    public static final String DEFAULT = "default";
    public static final String IGNORE_PUNCTUATION = "ignorePunctuation";
    public static final String USAGE = "usage";
    public static final String SENSITIVITY = "sensitivity";
    public static final String VARIANT = "variant";
    public static final String NUMERIC = "numeric";
    public static final String CASE_FIRST = "caseFirst";
    public static final String INVALID = "invalid";
    public static final String COLLATION = "collation";
    /**
     * This has the same text as SEARCH, and COLLATION_KEY likewise equals COLLATION, so equals()
     * cannot tell either pair apart.
     */
    public static final String SEARCH_USAGE = SEARCH;
    public static final String BASE = "base";
    public static final String CASE = "case";
    public static final String ACCENT = "accent";
    public static final String LOCALE = "locale";
    public static final String LOCALE_MATCHER = "localeMatcher";
    public static final String COLLATION_KEY = "collation";
    public static final String COL_NUMERIC = "colNumeric";
    public static final String COL_CASE_FIRST = "colCaseFirst";
}
