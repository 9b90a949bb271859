/*
 * Static hooks that take a MenuProvider and a Menu; both bodies are empty, so calling them changes
 * nothing.
 */
package com.app.core;

import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;

/*
 * No-op hooks for {@link MenuProvider} menus.
 */
public final class MenuProviderHelper {

    public static void onCreateMenu(MenuProvider menuProvider, @NonNull Menu menu){}
    public static void onPrepareMenu(MenuProvider menuProvider, @NonNull Menu menu){}
}
