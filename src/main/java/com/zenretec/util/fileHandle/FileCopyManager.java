/*
 * Copies a list of files and directories into destination folders and reports progress through one
 * shared CopySchedule. startCopy creates the schedule, then hands each entry to copyCommand, which
 * picks the single-file or recursive directory path by what the source is on disk. Both paths pick
 * destination names that do not clash with existing ones and stream bytes through copyFileContent.
 * copyFileContent updates deltaSize and calls the listener at most every 100 ms, and the listener
 * is called again after each file or directory finishes. Any failure stores a message and code on
 * the schedule through setError, and the batch stops at the first failed entry.
 */
package com.zenretec.util.fileHandle;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;

import com.app.core.IoUtils;
import com.zenretec.util.fileHandle.exception.SpaceIsFullException;
import com.zenretec.util.fileHandle.model.CopyCommandModel;
import com.zenretec.util.fileHandle.model.CopyFilesFromCommand;
import com.zenretec.util.fileHandle.model.CopySchedule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCopyManager {
    /**
     * Codes written into schedule.error_code: success only after the last entry copies, the failed
     * code for I/O or naming problems, and the space-full code when the free-space estimate runs
     * out.
     */
    private static final String CODE_SUCCESS = "00001",ERROR_CODE_FAILED = "20002",CODE_SPACE_FULL = "30003";

    /**
     * Replaced by each startCopy call, and the same object is passed to every listener callback,
     * so the listener sees it change in place.
     */
    public CopySchedule schedule;
    public ScheduleListener listener;

    public interface ScheduleListener {
        void callbackSchedule(CopySchedule copySchedule) throws Exception;
    }

    public void setScheduleListener(ScheduleListener listener) {
        this.listener = listener;
    }

    private void notifyListener() throws Exception {
        if (listener != null) {
            listener.callbackSchedule(schedule);
        }
    }

    /**
     * Returns a new, empty destination file whose name does not clash with an existing one, or
     * null when creation throws. For an existing report.pdf it tries report(1).pdf, then
     * report(2).pdf, and so on. A name whose only dot is at index 0, such as .bashrc, has no
     * extension here and becomes .bashrc(1).
     */
    private File checkAndCreateDestFile(File destFile) {
        if (destFile == null) return null;
        String filePath = destFile.getParent();
        int pointIndex = destFile.getName().lastIndexOf(".");
        String fileName, fileExtension;
        if (pointIndex > 0) {
            fileName = destFile.getName().substring(0, pointIndex);
            fileExtension = destFile.getName().substring(pointIndex);
            int i = 1;
            while (destFile.exists()) {
                destFile = new File(filePath + File.separator + fileName + "(" + i + ")" + fileExtension);
                i++;
            }
        } else {
            fileName = destFile.getName();
            int i = 1;
            while (destFile.exists()) {
                destFile = new File(filePath + File.separator + fileName + "(" + i + ")");
                i++;
            }
        }
        try {
            destFile.createNewFile();
            return destFile;
        } catch (IOException e) {
            setError("file create error", destFile.getAbsolutePath(), ERROR_CODE_FAILED);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike checkAndCreateDestFile, this adds the counter after the whole name, so an existing
     * folder "docs" becomes "docs(1)". Nothing is created here; the caller runs mkdir.
     */
    private File getRightDestFile(File destFile) {
        if (destFile == null) return null;
        String pathName = destFile.getParent();
        String fileName = destFile.getName();

        int i = 1;
        while (destFile.exists()) {
            destFile = new File(pathName + File.separator + fileName + "(" + i + ")");
            i++;
        }
        return destFile;
    }

    /**
     * A null command returns without notifying. With an empty list, taskFinish is set and the
     * listener is told, but error_code is never set.
     */
    public void startCopy(CopyCommandModel commandModel) throws Exception {
        if (commandModel == null) return;
        schedule=new CopySchedule(commandModel.command);
        int fileCopyCount = commandModel.fileNameList.size();
        boolean isSuccess;
        for (int i = 0; i < fileCopyCount; i++) {
            isSuccess = copyCommand(commandModel.fileNameList.get(i));
            if (isSuccess) {
                // Success is written only when the last entry succeeds. A failed entry breaks the
                // loop and keeps the code setError already stored.
                if (i == fileCopyCount - 1)
                    schedule.error_code = CODE_SUCCESS;
                continue;
            } else break;
        }
        schedule.taskFinish=true;
        notifyListener();
    }

    /**
     * Any path that is neither a regular file nor a directory, including a missing one, fails the
     * batch with no file name recorded.
     */
    private boolean copyCommand(CopyFilesFromCommand copyFilesFromCommand) throws Exception {
        if (copyFilesFromCommand == null) return false;
        File srcFile=new File(copyFilesFromCommand.srcFile);
        if (srcFile.isFile()) {
            return copyFileCommand(copyFilesFromCommand);
        } else if (srcFile.isDirectory()) {
            return copyDirectoryCommand(copyFilesFromCommand);
        } else {
            setError("illegal file type ,must be file or dir", null, ERROR_CODE_FAILED);
            return false;
        }
    }

    private boolean copyFileCommand(CopyFilesFromCommand copyFilesFromCommand) throws Exception {
        if (copyFilesFromCommand == null) return false;
        File srcFile = new File(copyFilesFromCommand.srcFile);
        // The destination field names a folder, and the source's own name is appended inside it.
        File destFile = checkAndCreateDestFile(new File(copyFilesFromCommand.destFile + File.separator + srcFile.getName()));
        if (destFile != null) {
            if (copyFileContent(srcFile, destFile)) {
                notifyListener();
                return true;
            } else return false;
        } else return false;
    }

    private boolean copyDirectoryCommand(CopyFilesFromCommand copyFilesFromCommand) throws Exception {
        if (copyFilesFromCommand == null) return false;
        if (copyDirectory(copyFilesFromCommand.srcFile, copyFilesFromCommand.destFile)) {
            notifyListener();
            return true;
        } else return false;
    }

    @SuppressLint("RESOURCE_LEAK")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private boolean copyFileContent(File srcFile, File destFile) {
        if (srcFile == null || destFile == null) return false;

        // 构造一个写文件的流
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            //--------------更新进度-----------------------
            schedule.initialize();
            schedule.fileName = destFile.getAbsolutePath();
            schedule.totalSize = srcFile.length();
            // A one-time estimate. The loop below lowers it by the buffer size on each read
            // instead of querying the disk again.
            long freeSpace = destFile.getFreeSpace();
            // 构造一个读取文件数据的流
            fis = new FileInputStream(srcFile);
            // The file was just created empty by checkAndCreateDestFile, so append mode still
            // writes from the start.
            fos = new FileOutputStream(destFile, true);
            byte[] buf = new byte[1024];
            long timeMark = System.currentTimeMillis();      //时间戳1
            long timeMark2;                                 //时间戳2
            long duration;                                  //时间差
            long period = 100;                            //每经过 period ms 就回调一次接口

            int len;
            while ((len = fis.read(buf)) != -1) {
                // With 5000 bytes free, the first read leaves 3976, the second 2952, the third
                // 1928, and the fourth 904, which is 1024 or less and stops the copy as space
                // full.
                freeSpace = freeSpace - 1024;
                if (freeSpace <= 1024) { //低于1KB，认为空间不足
                    throw new SpaceIsFullException();
                }
                // 将buf 中的数据写到输出流中
                fos.write(buf, 0, len);
                fos.flush();

                //更新当前拷贝的进度
                schedule.deltaSize += len;
                timeMark2 = System.currentTimeMillis();
                duration = timeMark2 - timeMark;
                if (duration >= period) {
                    // Any exception from the listener here is caught by the general handler below
                    // and recorded as a file copy error, so it does not reach startCopy.
                    notifyListener();
                    timeMark = timeMark2;
                }
            }
            return true;
        } catch (SpaceIsFullException e) {
            setError("space is full", destFile.getAbsolutePath(), CODE_SPACE_FULL);
            return false;
        } catch (Exception e) {
            setError("file copy error", destFile.getAbsolutePath(), ERROR_CODE_FAILED);
            return false;
        } finally {
            IoUtils.closeQuietly(fis, fos);
        }
    }


    /**
     * The copy goes into a new folder named after the source inside destFilePath, with "(n)" added
     * if that name is taken. list() returns null for a path it cannot read as a directory, which
     * fails with "folder read error".
     */
    private boolean copyDirectory(String srcFilePath, String destFilePath) throws Exception {
        if (srcFilePath == null) return false;
        File srcFile = new File(srcFilePath);
        String[] filesList = srcFile.list();
        if (filesList == null) {
            setError("folder read error", srcFilePath, ERROR_CODE_FAILED);
            return false;
        }
        File tempDestFile = getRightDestFile(new File(destFilePath + File.separator + srcFile.getName()));
        String destFileName = tempDestFile.getAbsolutePath();
        //如果复制的目的目录不存在，建立目的文件夹
        if (tempDestFile.mkdir()) {
            File tempFile;
            //遍历要复制该目录下的全部文件和文件夹
            for (int i = 0; i < filesList.length; i++) {
                // This avoids a doubled separator when the given source path already ends with
                // one.
                if (srcFilePath.endsWith(File.separator)) {
                    tempFile = new File(srcFilePath + filesList[i]);
                } else {
                    tempFile = new File(srcFilePath + File.separator
                            + filesList[i]);
                }
                if (tempFile.isFile()) {
                    // If checkAndCreateDestFile returns null, copyFileContent returns false and
                    // the whole directory copy stops.
                    if (copyFileContent(tempFile, checkAndCreateDestFile(new File(destFileName + File.separator + tempFile.getName()))))
                        notifyListener();
                    else return false;
                } else if (tempFile.isDirectory()) {
                    //复制目录
                    if (!copyDirectory(
                            srcFilePath + File.separator + filesList[i],
                            destFileName)) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            setError("folder make error", destFileName, ERROR_CODE_FAILED);
            return false;
        }
    }


    /**
     * Overwrites schedule.fileName, so the listener sees the failing path, or null, in place of
     * the last file copied.
     */
    private void setError(String errorDesc, String fileName, String error_code) {
        schedule.error = errorDesc;
        schedule.error_code = error_code;
        schedule.fileName = fileName;
    }

}
