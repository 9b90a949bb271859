package com.app.core;

import com.melrevik.libclean.ITEMTYPE;

import java.util.ArrayList;

/**
 * Public mutable fields. tags and name stay null until assigned.
 */
public class FileEntry {
   public long size;
   public String name;
   public int count;
   public ITEMTYPE itemType;
   public ArrayList<String> tags;
}
