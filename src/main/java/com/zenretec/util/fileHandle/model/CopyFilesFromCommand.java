package com.zenretec.util.fileHandle.model;

/**
 * One file or folder to copy (srcFile) and the folder to copy it into (destFile).
 */
public class CopyFilesFromCommand {
    public String srcFile;
    public String destFile;
}
