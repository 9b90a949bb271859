/*
 * Creates Hermes Intl locale objects, using the ICU-backed implementation on Android N and above
 * and LocaleObjectAndroid on older versions.
 */
package com.app.core;

import android.os.Build;

import com.facebook.hermes.intl.ILocaleObject;
import com.facebook.hermes.intl.JSRangeErrorException;
import com.facebook.hermes.intl.LocaleObjectAndroid;
import com.facebook.hermes.intl.LocaleObjectICU;

public class LocaleFactory {
    public static ILocaleObject createDefaultLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return LocaleObjectICU.createDefault();
        } else {
            return LocaleObjectAndroid.createDefault();
        }

    }

    /**
     * An invalid locale id surfaces as a JSRangeErrorException thrown by whichever implementation
     * is chosen.
     */
    public static ILocaleObject createLocale(String localeString) throws JSRangeErrorException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return LocaleObjectICU.createFromLocaleId(localeString);
        } else {
            return LocaleObjectAndroid.createFromLocaleId(localeString);
        }
    }
}
