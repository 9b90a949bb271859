/*
 * Walks a Storage Access Framework document tree looking for APK files, one task per directory.
 * execute() lists the children of rootUri through the ContentResolver. For each subdirectory it
 * submits a new ApkFileScanTask to the same request while the depth limit allows. For each APK
 * document it builds ApkData via ApkScan, and createJunkChild wraps that data with a tip and a
 * preselection before it goes into the shared junkCollector under this task's id.
 */
package com.app.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import com.melrevik.libclean.R;
import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.scan.ApkScan;

import java.util.Locale;

/**
 * 任务只扫描7层子目录。
 */
public class ApkFileScanTask extends BaseFileTask
{
    private final Uri rootUri;
    private final BaseDataFactory<?, ?> junkCollector;
    /**
     * Depth of the parent listing; execute() increments it before querying, and child tasks
     * inherit the incremented value.
     */
    private int depth = 0;

    public ApkFileScanTask(@NonNull TaskContext<?> host, int taskId, BaseDataFactory<?, ?> collector, Uri uri, int depth)
    {
        super(host, taskId);

        this.rootUri = uri;
        this.junkCollector = collector;
        this.depth = depth;
    }

    /**
     * Maps ApkData.mType to a tip and a selection: types 1 to 5 and 8 get setSelect(1), 6 and 7
     * only get a tip, and any other type gets neither. Size and name are copied from the data;
     * null input gives null.
     */
    private JunkChild createJunkChild(ApkData mApkData)
    {
        if (mApkData == null)
        {
            return null;
        }
        JunkChildApk mChild = new JunkChildApk();
        mChild.mApkData = mApkData;
        mChild.size = mApkData.mAppBytes;
        mChild.name = mApkData.mAppName;
        int type = mApkData.mType;
        switch (type)
        {
            case 1:
                mChild.setSelect(1);
                mApkData.mTips = AppHolder.getContext().getString(R.string.old_version_apk);
                break;
            case 2:
                mChild.setSelect(1);
                mApkData.mTips = AppHolder.getContext().getString(R.string.already_install_apk);
                break;
            case 3:
                mChild.setSelect(1);
                mApkData.mTips = AppHolder.getContext().getString(R.string.broken_apk);
                break;
            case 4:
                mChild.setSelect(1);
                mApkData.mTips = AppHolder.getContext().getString(R.string.duplicate_apk);
                break;
            case 5:
                mChild.setSelect(1);
                mApkData.mTips = AppHolder.getContext().getString(R.string.uninstall_old_apk);
                break;
            case 6:
                mApkData.mTips = AppHolder.getContext().getString(R.string.uninstall_new_apk);
                break;
            case 7:
                mApkData.mTips = AppHolder.getContext().getString(R.string.new_version_apk);
                break;
            case 8:
                mApkData.mTips = AppHolder.getContext().getString(R.string.un_read_apk);
                mChild.setSelect(1);
                break;
        }
        return mChild;
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void execute()
    {
        if (junkCollector == null || rootUri == null)
        {
            return;
        }

        // The id builds the child URI and the MIME type decides directory versus APK; sorting by
        // MIME type groups entries of one kind together.
        final String[] PROJECTION = {DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_MIME_TYPE};
        final String SORT = DocumentsContract.Document.COLUMN_MIME_TYPE;
        Cursor mCursor = null;
        ContentResolver mContentResolver = AppHolder.getContext().getContentResolver();
        if (mContentResolver == null) return;
        // A root task built with depth 0 lists at depth 1; a task whose incremented depth reaches
        // 8 still reports the APKs it lists but submits no further subdirectories.
        depth++;

        try
        {
            mCursor = mContentResolver.query(rootUri, PROJECTION, null, null, SORT);
            if (mCursor == null)
            {
                return;
            }
            while (mCursor.moveToNext())
            {
                // Checked per row so a cancelled request stops mid-listing; the finally block
                // still closes the cursor.
                if (request != null && request.cancelled)
                {
                    return;
                }
                String documentId = mCursor.getString(0);
                String mimeType = mCursor.getString(1);

                if (TextUtils.equals(mimeType, DocumentsContract.Document.MIME_TYPE_DIR))
                {//检测路径
                    // A child-documents URI, so the submitted task can query this directory's
                    // contents directly, reusing the tree id of rootUri.
                    Uri MZDocumentUri = DocumentsContract.buildChildDocumentsUriUsingTree(rootUri, documentId);
                    if (request != null && MZDocumentUri != null && depth <= 7)
                    {
                        request.submit(new ApkFileScanTask(request, taskId, junkCollector, MZDocumentUri, depth));
                    }
                }
                else if (TextUtils.equals(mimeType, "application/vnd.android.package-archive"))
                {
                    // A single-document URI rather than a children URI, because
                    // DocumentFile.fromSingleUri needs the file itself.
                    Uri MZDocumentUri = DocumentsContract.buildDocumentUriUsingTree(rootUri, documentId);
                    ApkData mData = ApkScan.buildApkDataFromDocument(DocumentFile.fromSingleUri(AppHolder.getContext(), MZDocumentUri));
                    // APKs that ApkScan cannot turn into data are skipped without a record.
                    if (mData != null)
                    {
                        junkCollector.put(createJunkChild(mData), taskId);
                    }
                    else
                    {
                        continue;
                    }
                }

            }
        }
        catch (Throwable t)
        {
            // ignored, the cursor is closed below
        }
        finally
        {
            if (mCursor != null)
            {
                try
                {
                    mCursor.close();
                }
                catch (Throwable t2)
                {
                }
            }
        }
    }

    /**
     * Returns the lowercased text after the last dot, e.g. "App.APK" gives "apk"; null or empty
     * names, names without a dot, and names whose last dot is first or last (".apk", "app.") give
     * "".
     */
    public String getExtension(String fileName)
    {
        if (!TextUtils.isEmpty(fileName))
        {
            int index = fileName.lastIndexOf(".");
            if (index != -1 && index != 0 && index != (fileName.length() - 1))
            {
                return fileName.substring(index + 1, fileName.length()).toLowerCase(Locale.getDefault());
            }
        }
        return "";
    }
}
