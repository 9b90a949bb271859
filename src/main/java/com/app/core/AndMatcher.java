package com.app.core;

import java.io.IOException;

/** Matcher that passes only if all of the given matchers pass. */
public class AndMatcher extends ValueMatcher {
    private final ValueMatcher[] matchers;

    public AndMatcher(ValueMatcher... matchers) {
        // An empty set of matchers is rejected, so matches never returns a trivially true result.
        if (matchers.length == 0) {
            throw new IllegalArgumentException(
                    String.format("Need at least 1 matcher, had %d.", matchers.length));
        }
        this.matchers = matchers;
    }

    @Override public boolean matches(String path, Object other) throws IOException {
        // Matchers run in array order. Later ones are not called after a failure, so their
        // IOExceptions cannot surface.
        for (ValueMatcher matcher : matchers) {
            // shortcut if any matcher in the and fails.
            if (!matcher.matches(path, other)) {
                return false;
            }
        }
        return true;
    }
}
