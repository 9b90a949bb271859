/*
 * Builds a FileEntry from a File, using its absolute path as both name and path, or from a
 * DocumentFile, using its URI path as name.
 */
package com.app.core;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

public class LocalFileItem extends FileEntry{

  public boolean skipLoader = false;

  public LocalFileItem(File file) {
    if (file == null) return;
    name = file.getAbsolutePath();
    path = name;
    modifiedTime = file.lastModified();
    size = file.length();
  }

  public LocalFileItem setSkipLoader(boolean skipLoader) {
    this.skipLoader = skipLoader;
    return this;
  }

  public LocalFileItem(DocumentFile file) {
    // A null file or URI leaves every inherited field at its default.
    if(file == null || file.getUri() == null) return;
    name = file.getUri().getPath();
    modifiedTime = file.lastModified();
    size = file.length();
    uri = file.getUri();
    setIgnored(true);
  }

}
