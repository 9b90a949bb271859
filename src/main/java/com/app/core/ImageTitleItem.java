package com.app.core;

/**
 * Header of one date group on the image retrieve list: its title, how many images it holds and
 * whether all of them are checked.
 */
public class ImageTitleItem {
    public int groupId;
    public String title;
    public int count;
    public boolean checked;
}
