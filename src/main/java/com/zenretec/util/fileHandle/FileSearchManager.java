/*
 * Searches directory trees for entries whose names contain a key, ignoring case, and hands the
 * collected list to a callback. search resets the result and limit, then walks each root through
 * searchDirectory. searchDirectory recurses into subdirectories and records matches through
 * addToResult. addToResult's return value says whether the walk may go on, so reaching searchCount
 * stops the whole search early.
 */
package com.zenretec.util.fileHandle;

import com.zenretec.util.fileHandle.model.SearchCommandModel;
import com.zenretec.util.fileHandle.model.SearchResult;
import com.zenretec.util.fileHandle.model.SearchResultFile;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class FileSearchManager {
    private static final String SUCCESS_CODE="00001",FAILED_CODE="20002";
    /**
     * Matched as substrings of a directory's name, so "devices" or "mydriver" are skipped along
     * with everything below them.
     */
    private String[] exceptDir = new String[]{
            "device",
            "driver"
    };
    private SearchResult result;
    private SearchResultCallback searchResultCallback;
    private int maxFileCount;

    public interface SearchResultCallback {
        void onSearchOver(SearchResult searchResult) throws Exception;
    }

    public void setSearchCallback(SearchResultCallback searchResultCallback) {
        this.searchResultCallback = searchResultCallback;
    }


    /**
     * Returns whether the search should continue after this entry. -1 means no limit. With a limit
     * of 3, the third entry is stored and false is returned. Other negative limits stop after the
     * first match. Directories are given a fixed size of 4096.
     */
    private boolean addToResult(File searchFile) {
        if (searchFile == null) return false;
        SearchResultFile resultFile = new SearchResultFile();
        resultFile.fileName = searchFile.getAbsolutePath();
        if (searchFile.isFile()) {
            resultFile.fileType = "file";
            resultFile.size = searchFile.length();
        } else {
            resultFile.fileType = "dir";
            resultFile.size = 4 * 1024;
        }
        resultFile.modifyTime = searchFile.lastModified();
        result.fileList.add(resultFile);
        int maxCount = maxFileCount;
        if (maxCount == -1) return true;
        else if(maxCount>0) return result.fileList.size() < maxCount;
        else return false;
    }


    private boolean searchDirectory(String searchKey, String dirPath) {
        File dirFile = new File(dirPath);
        if (dirFile.exists() && dirFile.isDirectory()) {
            boolean acceptable;
            try {
                acceptable= dirFile.getCanonicalFile().equals(
                        dirFile.getAbsoluteFile());
            } catch (IOException e) {
                return false;
            }
            // A directory whose canonical path differs from its absolute path, for example one
            // reached through a symbolic link, is not walked.
            if(!acceptable)return false;
            
            for (String curExceptDir : exceptDir) {
                if (dirFile.getName().contains(curExceptDir))
                    return false;
            }
            String[] nameList = dirFile.list();
            if (nameList == null) return false;
            for (String curName : nameList) {
                File tempFile = new File(dirPath + File.separator + curName);
                if (matchesName(searchKey, tempFile.getName())
                        && (!addToResult(tempFile))) return false;
                // A false result from a subdirectory stops this level only when the limit is
                // really reached. Math.max raises limits below 1 to 1 for this check, so a skipped
                // or excluded subdirectory does not end the walk.
                if (tempFile.isDirectory()) {
                    if (!searchDirectory(searchKey,
                            tempFile.getAbsolutePath())
                            && maxFileCount != -1
                            && result.fileList.size() >= Math.max(maxFileCount, 1))
                        return false;
                }
            }

        } else {
            // The error is recorded but true is still returned, so search goes on to the next root
            // and the final code stays failed.
            setError(dirPath + "is not a folder");
        }
        return true;
    }

    private void setError(String error) {
        result.error = error;
        result.error_code = FAILED_CODE;
    }

    private boolean matchesName(String searchKey, String fileName) {
        return ((searchKey != null) && (fileName != null)) && (fileName
                .toLowerCase(Locale.getDefault()).contains(searchKey
                        .toLowerCase(Locale.getDefault())));
    }

    /**
     * Returns without any callback when the command is null, has no roots, or asks for zero
     * results.
     */
    public void search(SearchCommandModel searchCommand) throws Exception {
        if (searchCommand == null
                || searchCommand.searchList.size() <= 0
                || searchCommand.searchCount==0) return;

        maxFileCount = searchCommand.searchCount;
        result = new SearchResult();
        int dirCount = searchCommand.searchList.size();
        for (int i = 0; i < dirCount; i++) {
            if (searchDirectory(searchCommand.searchName,
                    searchCommand.searchList.get(i).directory)) continue;
            else break;
        }

        if (searchResultCallback != null) {
            // The success code is set only if no error was recorded, so one bad root marks the
            // whole result as failed even when files were found.
            if (result.error_code == null)
                result.error_code = SUCCESS_CODE;
            result.fileCount = result.fileList.size();
            searchResultCallback.onSearchOver(result);
        }

    }
}
