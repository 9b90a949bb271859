package com.zenretec.library.util.di;

/**
 * A host (an activity) that hands its fragments the component they depend on.
 */
public interface HasComponent<C> {

    C getComponent();
}
