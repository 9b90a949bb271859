package com.zenretec.util.fileHandle.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A copy command: its name and the source/destination pairs to copy, in order.
 */
public class CopyCommandModel {
    public String command;
    public List<CopyFilesFromCommand> fileNameList = new ArrayList<>();
}
