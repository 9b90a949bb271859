/*
 * Plain mutable holder for a list of names, an index and a Handler, with no logic.
 */
package com.app.core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class ItemHolder {
    public List<String> names = new ArrayList<>();
    public int index;
    public Handler handler;
}
