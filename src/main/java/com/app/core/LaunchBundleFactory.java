package com.app.core;

import android.os.Bundle;

/**
 * Builds the launch options of the React Native page: they become the initial props of the JS root
 * component, which picks the page by pageTag.
 */
public final class LaunchBundleFactory {

    private LaunchBundleFactory() {
    }

    /**
     * pageFrom and extras (a JSON object as text) are passed as empty strings when absent.
     */
    public static Bundle createBundle(String pageTag, String pageFrom, String extras) {
        Bundle bundle = new Bundle();
        bundle.putString("pageTag", pageTag);
        bundle.putString("pageFrom", pageFrom == null ? "" : pageFrom);
        bundle.putString("extras", extras == null ? "" : extras);
        return bundle;
    }
}
