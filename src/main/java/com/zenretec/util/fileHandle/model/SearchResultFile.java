package com.zenretec.util.fileHandle.model;

/**
 * One match of a search: absolute path, "file" or "dir", size and modification time.
 */
public class SearchResultFile {
    public String fileName;
    public String fileType;
    public long size;
    public long modifyTime;
}
