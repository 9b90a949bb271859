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
    public int compareTo(SortableDate s1) {
        // A null argument compares as equal.
        if(s1==null)
            return 0;
        else if(key>=1&& key<=12 && s1.key>=1 && s1.key<=12) {
            return key == s1.key ? 0 : key > s1.key ? 1 : -1;
        }
        else if(key>=1970 && s1.key>=1970) {
            return key == s1.key ? 0 : key > s1.key ? 1 : -1;
        }
        else{
            // Any other pairing sorts descending, so 5 comes after 2000.
            return key == s1.key ? 0 : key > s1.key ? -1 : 1;
        }
    }
}
