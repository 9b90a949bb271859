/*
 * Holds a public, mutable list of CleanCategory items, initially null.
 */
package com.app.core;

import java.util.List;

public class ItemListHolder {
    public List<CleanCategory> items;
}
