/*
 * Chooses a drawable for a file name from its suffix, falling back to the unknown icon. The
 * constructor fills a SparseArrayCompat keyed by the String hashCode of each suffix. It adds fixed
 * entries first, then loops over the QQConstants suffix lists. getIconResource hashes the file's
 * lower-cased suffix the same way and looks it up. Suffixes with equal hashes share one entry. A
 * suffix seen again in a later put replaces the earlier icon, so the loop order decides overlaps.
 */
package com.app.core;

import android.text.TextUtils;

import androidx.collection.SparseArrayCompat;

import com.zenretec.R;
import com.melrevik.libclean.core.qqscan.util.QQConstants;

import java.util.Locale;

public class FileIconMapper {
    private SparseArrayCompat<Integer> iconsByHash;

    public FileIconMapper() {
        iconsByHash = new SparseArrayCompat();
        // keys are pre-computed String.hashCode() values of file suffixes
        iconsByHash.put(1488332, R.drawable.file_management_word_type_wps);
        iconsByHash.put(1485698, R.drawable.file_management_word_type_txt);
        iconsByHash.put(1481220, R.drawable.file_management_word_type_pdf);
        iconsByHash.put(45695193, R.drawable.file_management_word_type_html);
        iconsByHash.put(45588403, R.drawable.file_management_word_type_ebk3);
        iconsByHash.put(1469208, R.drawable.received_csv);
        iconsByHash.put(1467182, R.drawable.received_apk);
        iconsByHash.put(1471268, R.drawable.received_exe);

        for (String suffix : QQConstants.WINDOWS_DOC) {
            iconsByHash.put(suffix.hashCode(), R.drawable.file_management_word_type_doc);
        }
        for (String suffix : QQConstants.WINDOWS_SHEET) {
            iconsByHash.put(suffix.hashCode(), R.drawable.file_management_word_type_xls);
        }
        for (String suffix : QQConstants.WINDOWS_PPT) {
            iconsByHash.put(suffix.hashCode(), R.drawable.file_management_word_type_ppt);
        }
        for (String suffix : QQConstants.PIC_SUFFIXES) {
            iconsByHash.put(suffix.hashCode(), R.drawable.received_pic);
        }
        for (String suffix : QQConstants.MUSIC_SUFFIXES) {
            iconsByHash.put(suffix.hashCode(), R.drawable.received_music);
        }
        for (String suffix : QQConstants.VIDEO_SUFFIXES) {
            iconsByHash.put(suffix.hashCode(), R.drawable.received_video);
        }
        for (String suffix : QQConstants.ARCHIVE_SUFFIXES) {
            iconsByHash.put(suffix.hashCode(), R.drawable.file_management_compress);
        }
    }

    /**
     * Returns the unknown icon for null or empty names, names without a dot, and names ending in a
     * dot such as "a.".
     */
    public int getIconResource(String fileName) {
        int resId = R.drawable.received_unknown;

        if (!TextUtils.isEmpty(fileName) && iconsByHash != null) {
            // lastIndexOf takes only the final suffix, so "a.tar.gz" is looked up by ".gz". The
            // substring keeps the dot, so the table keys must be hashes of dotted suffixes.
            int dot = fileName.lastIndexOf(".");
            if (dot != -1 && dot != fileName.length() - 1) {
                // Lower-casing makes "notes.TXT" and "notes.txt" produce the same key.
                String suffix = fileName.substring(dot).toLowerCase(Locale.CHINA);
                Integer icon = iconsByHash.get(suffix.hashCode());
                resId = icon == null ? R.drawable.received_unknown : icon;
            }
        }

        return resId;
    }
}
