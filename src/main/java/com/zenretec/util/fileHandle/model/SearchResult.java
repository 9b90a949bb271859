package com.zenretec.util.fileHandle.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The matches of one search and its outcome.
 */
public class SearchResult {
    public List<SearchResultFile> fileList = new ArrayList<>();
    public int fileCount;
    public String error;
    public String error_code;
}
