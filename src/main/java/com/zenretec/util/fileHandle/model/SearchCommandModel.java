package com.zenretec.util.fileHandle.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A search command: the name part to look for, the most matches wanted (-1: no limit) and the
 * folders to search.
 */
public class SearchCommandModel {
    public String searchName;
    public int searchCount;
    public List<SearchDirectory> searchList = new ArrayList<>();

    public static class SearchDirectory {
        public String directory;
    }
}
