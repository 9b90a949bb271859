/*
 * Groups image items under an integer key and a title item. Keys that are both months (1 to 12) or
 * both years (1970 or later) sort ascending; any other pair sorts descending.
 */
package com.app.core;

import java.util.ArrayList;
import java.util.List;

public class SortableDate implements Comparable<SortableDate> {
    public int key;
    public ImageTitleItem detail;
    public List<ImageItem> items;

    public SortableDate(){
        detail= new ImageTitleItem();
        items = new ArrayList<ImageItem>();
    }

    @Override
    public int compareTo(SortableDate other) {
        // A null argument compares as equal instead of throwing.
        if(other==null)
            return 0;
        else if(key>=1&& key<=12 && other.key>=1 && other.key<=12) {
            return key == other.key ? 0 : key > other.key ? 1 : -1;
        }
        else if(key>=1970 && other.key>=1970) {
            return key == other.key ? 0 : key > other.key ? 1 : -1;
        }
        else{
            // Example: key 2020 against key 5 matches neither rule, so the larger key returns -1
            // and the year sorts before the month.
            return key == other.key ? 0 : key > other.key ? -1 : 1;
        }
    }
}
