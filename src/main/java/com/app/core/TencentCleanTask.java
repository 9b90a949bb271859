/*
 * Collects scan results for seven file categories into one content model and tracks when scanning
 * has completed. The constructor builds two MediaGroupItem entries and five CategoryDetailData
 * entries and adds them to content in a fixed order. Scan tasks push file lists through put, whose
 * scan code picks one add routine. Completion codes sent to syncDataWhenTaskCompleted pause the
 * matching item and set finished. reset empties every item and rebuilds content in the
 * constructor's order, and cleanCategory reorders the age groups of category items.
 */
package com.app.core;

import android.content.Context;

import com.melrevik.libclean.R;
import com.melrevik.libclean.core.qqscan.util.QQConstants;
import com.melrevik.libclean.tencent.model.TencentContent;

import java.util.List;

public class TencentCleanTask extends CleanItem {

    // set once a scan task reports completion, cleared again by reset()
    public boolean finished = false;

    /**
     * Unlike the category fields, the two MediaGroupItem fields hold their file list and byte
     * totals directly, and these are updated by addRubbishFiles and addRunningCacheFiles.
     */
    private MediaGroupItem rubbishFileItem;

    private MediaGroupItem runningCacheItem;

    private CategoryDetailData picItem;

    private CategoryDetailData videoItem;

    private CategoryDetailData voiceItem;

    private CategoryDetailData receivedFileItem;

    private CategoryDetailData savedPicItem;

    public TencentCleanTask() {
        // content is created before the context check, so it exists even when the constructor
        // returns early without building any items.
        content = new TencentContent();

        Context context = AppHolder.getContext();
        // Without a context no strings can be loaded, so all seven item fields stay null and
        // content stays empty; reset, addRubbishFiles and addRunningCacheFiles check for this.
        if(context == null) {
            return;
        }

        // Rubbish and running cache are MediaGroupItem with priority 1 (suggested clean). The other five are
        // CategoryDetailData and keep the default priority 2.
        rubbishFileItem = new MediaGroupItem(context.getString(R.string.rubbish_file), 0, R.drawable.wechat_rubbish_file,
                context.getString(R.string.temp_file_info),
                context.getString(R.string.temp_file_effect));
        rubbishFileItem.setScanType(0);
        rubbishFileItem.setPriority(1);
        rubbishFileItem.setErrorCode(0);
        // Positions (error codes) 0 to 6 follow the addItem order. reset() re-adds items in this same order, so
        // keep both in step when adding a category.
        content.addItem(rubbishFileItem);

        runningCacheItem = new MediaGroupItem(context.getString(R.string.running_cache), 0, R.drawable.wechat_temp,
                context.getString(R.string.temp_file_info),
                context.getString(R.string.temp_file_effect));
        runningCacheItem.setScanType(0);
        runningCacheItem.setPriority(1);
        runningCacheItem.setErrorCode(1);
        content.addItem(runningCacheItem);

        picItem = new CategoryDetailData(context.getString(R.string.chat_pic),
                0, R.drawable.wechat_pic, context.getString(R.string.chat_pic_info), "");
        picItem.setScanType(2);
        picItem.setErrorCode(2);
        content.addItem(picItem);

        videoItem = new CategoryDetailData(context.getString(R.string.chat_video),
                0, R.drawable.wechat_video,
                context.getString(R.string.qq_video_file),
                "");
        videoItem.setScanType(5);
        videoItem.setErrorCode(3);
        content.addItem(videoItem);

        voiceItem = new CategoryDetailData(context.getString(R.string.chat_voice),
                0, R.drawable.wechat_voice, context.getString(R.string.chat_voice_info), "");
        voiceItem.setScanType(1);
        voiceItem.setErrorCode(4);
        content.addItem(voiceItem);

        receivedFileItem = new CategoryDetailData(context.getString(R.string.received_files),
                0, R.drawable.wechat_pic_reserved,
                context.getString(R.string.qq_received_file_info),
                context.getString(R.string.qq_received_file_detail));
        receivedFileItem.setScanType(3);
        receivedFileItem.setErrorCode(5);
        content.addItem(receivedFileItem);

        savedPicItem = new CategoryDetailData(context.getString(R.string.saved_chat_pic), 0, R.drawable.wechat_pic_saved,
                context.getString(R.string.saved_chat_pic_tips), "");
        savedPicItem.setScanType(4);
        savedPicItem.setErrorCode(6);
        content.addItem(savedPicItem);
    }

    /**
     * Skips null entries and entries whose size is zero or negative. Each kept entry is
     * appended and its size is added to a running sum, which is written to both downloaded
     * and total bytes. Example: entries of 100 and 50 starting from 0 leave both at 150.
     */
    private void addRunningCacheFiles(List<FileEntry> fileEntries) {
        // Returns early when the constructor built no items.
        if(runningCacheItem == null) return;
        if(fileEntries == null) return;
        int size = fileEntries.size();
        if(size <= 0) {
            return;
        }
        for(FileEntry fileEntry : fileEntries) {
            if(fileEntry == null) {
                continue;
            }
            long filesize = fileEntry.size;
            if(filesize <= 0) {
                continue;
            }
            // The total is read back from the item for every entry, so sums keep growing across
            // repeated put calls until reset.
            List<FileEntry> files = runningCacheItem.getItems();
            files.add(fileEntry);
            long total = runningCacheItem.getTotalBytes();
            total += filesize;
            runningCacheItem.setDownloadedBytes(total);
            runningCacheItem.setTotalBytes(total);
        }
    }

    /**
     * Keeps non-null entries with a positive size whose name ends in one of the picture suffixes,
     * and files each one by age into picItem.
     */
    private void addPicFiles(List<FileEntry> fileEntries) {
        if(fileEntries == null) return;
        int size = fileEntries.size();
        if(size <= 0) {
            return;
        }
        for(FileEntry fileEntry : fileEntries) {
            if(fileEntry == null) {
                continue;
            }

            long filesize = fileEntry.size;
            if(filesize <= 0) {
                continue;
            }

            String name = fileEntry.name;
            if(endsWithAny(name, QQConstants.PIC_SUFFIX)) {
                addToAgeGroup(fileEntry, picItem);
            }
        }
    }

    /**
     * Unlike the other category routines there is no size check, so a zero-size file with a
     * picture suffix still goes to savedPicItem.
     */
    private void addSavedPicFiles(List<FileEntry> fileEntries) {
        if(fileEntries == null) return;
        int size = fileEntries.size();
        if(size <= 0) {
            return;
        }
        for(FileEntry fileEntry : fileEntries) {
            if(fileEntry == null) {
                continue;
            }
            String name = fileEntry.name;
            if(endsWithAny(name, QQConstants.PIC_SUFFIX)) {
                addToAgeGroup(fileEntry, savedPicItem);
            }
        }
    }

    /**
     * No name filter here. Every non-null entry with a positive size goes to the
     * received-file item.
     */
    private void addReceivedFiles(List<FileEntry> fileEntries) {
        if(fileEntries == null) return;
        int size = fileEntries.size();
        if(size <= 0) {
            return;
        }
        for(FileEntry fileEntry : fileEntries) {
            if(fileEntry == null) {
                continue;
            }
            long filesize = fileEntry.size;
            if(filesize <= 0) {
                continue;
            }
            addToAgeGroup(fileEntry, receivedFileItem);
        }
    }

    /**
     * Same filtering as addPicFiles, but it matches the video suffixes and files into videoItem.
     */
    private void addVideoFiles(List<FileEntry> fileEntries) {
        if(fileEntries == null) return;
        int size = fileEntries.size();
        if(size <= 0) {
            return;
        }
        for(FileEntry fileEntry : fileEntries) {
            if(fileEntry == null) {
                continue;
            }
            long filesize = fileEntry.size;
            if(filesize <= 0) {
                continue;
            }

            String name = fileEntry.name;
            if(endsWithAny(name, QQConstants.VIDEO_SUFFIX)) {
                addToAgeGroup(fileEntry, videoItem);
            }
        }
    }

    /**
     * Same filtering as addPicFiles, but it matches the voice suffixes and files into voiceItem.
     */
    private void addVoiceFiles(List<FileEntry> fileEntries) {
        if(fileEntries == null) return;
        int size = fileEntries.size();
        if(size <= 0) {
            return;
        }
        for(FileEntry fileEntry : fileEntries) {
            if(fileEntry == null) {
                continue;
            }
            long filesize = fileEntry.size;
            if(filesize <= 0) {
                continue;
            }

            String name = fileEntry.name;
            if(endsWithAny(name, QQConstants.VOICE_SUFFIX)) {
                addToAgeGroup(fileEntry, voiceItem);
            }
        }
    }

    /**
     * Same accumulation as addRunningCacheFiles but into rubbishFileItem: a prior total of 200
     * plus entries of 30 and 0 gives 230, because the zero-size entry is skipped.
     */
    private void addRubbishFiles(List<FileEntry> fileEntries) {
        if(rubbishFileItem == null) return;
        if(fileEntries == null) return;
        int size = fileEntries.size();
        if(size <= 0) {
            return;
        }
        for(FileEntry fileEntry : fileEntries) {
            if(fileEntry == null) {
                continue;
            }
            long filesize = fileEntry.size;
            if(filesize <= 0) {
                continue;
            }
            List<FileEntry> files = rubbishFileItem.getItems();
            files.add(fileEntry);
            long total = rubbishFileItem.getTotalBytes();
            total += filesize;
            rubbishFileItem.setDownloadedBytes(total);
            rubbishFileItem.setTotalBytes(total);
        }
    }

    /**
     * Code 500 reorders both pictures and videos, and unlisted codes do nothing. Nothing here
     * reorders the rubbish or running-cache items.
     */
    public void cleanCategory(int category) {
        switch (category) {
            case 500:
                orderAgeGroups(picItem);
                orderAgeGroups(videoItem);
                break;
            case 700:
                orderAgeGroups(voiceItem);
                break;
            case 900:
                orderAgeGroups(receivedFileItem);
                break;
            case 1100:
                orderAgeGroups(savedPicItem);
                break;
        }
    }

    @Override
    public void put(int scanType, List<FileEntry> fileEntries) {
        // route the scanned files to the category of the reporting scan task
        switch (scanType) {
            // Only these seven codes add files. Any other value, including the completion codes
            // such as 201 or the cleanCategory codes such as 500, leaves every item unchanged.
            case 100:
                addRubbishFiles(fileEntries);
                break;
            case 200:
                addRunningCacheFiles(fileEntries);
                break;
            case 300:
                addPicFiles(fileEntries);
                break;
            case 400:
                addVideoFiles(fileEntries);
                break;
            case 600:
                addVoiceFiles(fileEntries);
                break;
            case 800:
                addReceivedFiles(fileEntries);
                break;
            case 1000:
                addSavedPicFiles(fileEntries);
                break;
        }
    }

    @Override
    public void reset() {
        // Clears and re-adds the existing item objects rather than making new ones, so the fields
        // and the add routines keep pointing at the items held in content.
        if(content == null || content.getItems() == null) return;
        // Items are re-added in the same order as in the constructor, so each item's position
        // again matches its error code.
        content.getItems().clear();
        if(rubbishFileItem != null) {
            rubbishFileItem.reset();
            content.addItem(rubbishFileItem);
        }
        if(runningCacheItem != null) {
            runningCacheItem.reset();
            content.addItem(runningCacheItem);
        }
        if(picItem != null) {
            picItem.reset();
            content.addItem(picItem);
        }
        if(videoItem != null) {
            videoItem.reset();
            content.addItem(videoItem);
        }
        if(voiceItem != null) {
            voiceItem.reset();
            content.addItem(voiceItem);
        }
        if(receivedFileItem != null) {
            receivedFileItem.reset();
            content.addItem(receivedFileItem);
        }
        if(savedPicItem != null) {
            savedPicItem.reset();
            content.addItem(savedPicItem);
        }
        // A later completion code must set finished again after a reset.
        finished = false;
    }

    /**
     * Most completion codes differ from put's codes. Rubbish completes with 100, the same code put
     * uses, while running cache completes with 201 and pictures with 301. One shared flag is used,
     * so any single category completing sets finished. 10000 sets finished without touching an
     * item, and unlisted codes change nothing.
     */
    @Override
    public void syncDataWhenTaskCompleted(int scanType) {
        DownloadTask item = null;
        switch (scanType) {
            case 100:
                item = rubbishFileItem;
                finished = true;
                break;
            case 201:
                item = runningCacheItem;
                finished = true;
                break;
            case 301:
                item = picItem;
                finished = true;
                break;
            case 401:
                item = videoItem;
                finished = true;
                break;
            case 701:
                item = voiceItem;
                finished = true;
                break;
            case 901:
                item = receivedFileItem;
                finished = true;
                break;
            case 1101:
                item = savedPicItem;
                finished = true;
                break;
            case 10000:
                finished = true;
                break;
        }
        // item stays null for 10000, for unlisted codes, and when the constructor built no items.
        if(item != null) {
            item.setPaused(true);
            // The item is paused first. A MediaGroupItem is then enabled, and a CategoryDetailData
            // is marked scanned.
            if(item instanceof MediaGroupItem) {
                ((MediaGroupItem) item).setEnabled(true);
            } else if(item instanceof CategoryDetailData) {
                ((CategoryDetailData) item).setScanned(true);
            }
        }
    }
}
