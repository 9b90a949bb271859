/*
 * Collects scanned chat-app files into eight categories and turns them into a cleanable result.
 * The constructor builds three MediaGroupItem buckets (rubbish, temp, cache) and five
 * CategoryDetailData buckets (chat pictures, videos, voices, received files, collected pictures)
 * and registers them in content. Scanners feed file lists through put, whose numeric key selects a
 * routing method. syncDataWhenTaskCompleted marks a category finished and sets taskSynced.
 * handleCategoryChange reorders categories. createJunkGroup summarizes the five chat categories.
 * reset empties every bucket and restores content to the constructor's order, so it can be filled
 * again.
 */
package com.r8;

import android.content.Context;

import com.app.core.AppHolder;
import com.app.core.CategoryDetailData;
import com.app.core.CleanItem;
import com.app.core.DeepCleanResult;
import com.app.core.DownloadTask;
import com.app.core.FileEntry;
import com.app.core.MediaGroupItem;
import com.melrevik.libclean.R;
import com.melrevik.libclean.core.wxscan.util.WeChatConstants;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildWx;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.core.qqscan.util.QQConstants;
import com.melrevik.libclean.tencent.model.TencentContent;

import java.util.ArrayList;
import java.util.List;

public class TencentCleanResult extends CleanItem {
    /**
     * The three MediaGroupItem buckets keep a file list plus a running byte total. The five
     * CategoryDetailData buckets are filled through addToAgeGroup. If the constructor found no
     * Context, all eight stay null.
     */
    private MediaGroupItem rubbishFile;//垃圾文件
    private MediaGroupItem tempFile;//临时文件
    private MediaGroupItem cacheFile;//缓存文件
    private CategoryDetailData chatPic;//聊天图片
    private CategoryDetailData chatVideo;//聊天视频
    private CategoryDetailData chatVoice;//聊天语音
    private CategoryDetailData receivedFiles;//收发文件
    private CategoryDetailData collectedPic;//收藏图片



    /**
     * Set to true by syncDataWhenTaskCompleted for each key it recognizes, and set back to false
     * only by reset.
     */
    public boolean taskSynced = false;

    public TencentCleanResult() {
        // content is created before the Context check, so it exists even when the early return
        // leaves every category null and content empty.
        this.content = new TencentContent();
        Context context = AppHolder.getContext();
        if (context == null) {
            return;
        }
        // Buckets are added to content in a fixed order, with error codes 0 to 7 in that same
        // order. reset re-adds them in the identical order. The three file buckets share category
        // type 0 and priority 1.
        rubbishFile = new MediaGroupItem(context.getString(R.string.rubbish_file),0, R.drawable
                .wechat_rubbish_file, context.getString(R.string.temp_file_info),context.getString(R.string.temp_file_effect));
        rubbishFile.setCategoryType(0);
        rubbishFile.setPriority(1);
        rubbishFile.setErrorCode(0);
        this.content.addItem(rubbishFile);
        tempFile = new MediaGroupItem(context.getString(R.string.temp_file),0, R.drawable
                .wechat_temp, context.getString(R.string.temp_file_info),context.getString(R.string.temp_file_effect));
        tempFile.setCategoryType(0);
        tempFile.setPriority(1);
        tempFile.setErrorCode(1);
        this.content.addItem(tempFile);

        cacheFile = new MediaGroupItem(context.getString(R.string.cache_file),0, R.drawable
                .wechat_cache, context.getString(R.string.cache_file_info),context.getString(R.string.cache_file_effect));
        cacheFile.setCategoryType(0);
        cacheFile.setPriority(1);
        cacheFile.setErrorCode(2);
        this.content.addItem(cacheFile);

        // The chat buckets get distinct category types (picture 2, voice 1, received 3, collected
        // 4, video 5) and no priority call. Their error codes continue from 3.
        chatPic = new CategoryDetailData(context.getString(R.string.chat_pic), 0, R.drawable
                .wechat_pic, context.getString(R.string.chat_pic_info), "");
        chatPic.setCategoryType(2);
        chatPic.setErrorCode(3);
        this.content.addItem(chatPic);

        chatVideo = new CategoryDetailData(context.getString(R.string.chat_video), 0, R.drawable
                .wechat_video, context.getString(R.string.chat_video_info), "");
        chatVideo.setCategoryType(5);
        chatVideo.setErrorCode(4);
        this.content.addItem(chatVideo);

        chatVoice = new CategoryDetailData(context.getString(R.string.chat_voice), 0, R.drawable
                .wechat_voice, context.getString(R.string.chat_voice_info), "");
        chatVoice.setCategoryType(1);
        chatVoice.setErrorCode(5);
        this.content.addItem(chatVoice);


        receivedFiles = new CategoryDetailData(context.getString(R.string.received_files), 0, R.drawable
                .wechat_pic_reserved, context.getString(R.string.qq_received_file_info), context.getString(R.string.qq_received_file_detail));
        receivedFiles.setCategoryType(3);
        receivedFiles.setErrorCode(6);
        this.content.addItem(receivedFiles);

        collectedPic = new CategoryDetailData(context.getString(R.string.collected_pic), 0, R.drawable
                .wechat_pic_saved, context.getString(R.string.saved_chat_pic_tips), "");
        collectedPic.setCategoryType(4);
        collectedPic.setErrorCode(7);
        this.content.addItem(collectedPic);
    }


    /**
     * Skips null files and files whose size is not positive. Each kept file is appended, and its
     * size is added to the running total. Downloaded bytes and total bytes are both set to the new
     * sum, so they stay equal. For example, a total of 100 plus files of 50 and 0 bytes gives 150,
     * and the 0-byte file is not added.
     */
    private void addTempFiles(List<FileEntry> files) {
        if (null == tempFile || null == files || files.size() <= 0) {
            return;
        }
        for (FileEntry file : files) {
            if (file == null || file.size <= 0) {
                continue;
            }
            tempFile.getItems().add(file);
            long totalBytes = tempFile.getTotalBytes();
            totalBytes += file.size;
            tempFile.setDownloadedBytes(totalBytes);
            tempFile.setTotalBytes(totalBytes);
        }
    }

    /**
     * Delegates straight to addCacheFiles, so put keys 300 and 400 have the same effect.
     */
    private void addCacheFileItems(List<FileEntry> files) {
        addCacheFiles(files);
    }

    /**
     * Unlike the other chat routers, this one applies no modified-time filter. Only names matching
     * WeChatConstants.PIC_SUFFIX reach collectedPic, and all other files are dropped.
     */
    private void addCollectedPics(List<FileEntry> files) {
        if (null == files || files.size() <= 0) {
            return;
        }
        for (FileEntry file : files) {
            // 收藏图片
            if (endsWithAny(file.name, WeChatConstants.PIC_SUFFIX)) {
                addToAgeGroup(file, collectedPic);
            }

        }
    }

    /**
     * Keeps files with a positive modified time whose names match QQConstants.VOICE_SUFFIX and
     * sends them to chatVoice. Files not matching that suffix are ignored.
     */
    private void addChatVoices(List<FileEntry> files) {
        if (null == files || files.size() <= 0) {
            return;
        }
        for (FileEntry file : files) {
            if (file == null || file.modifiedTime <= 0) {
                continue;
            }
            if (endsWithAny(file.name, QQConstants.VOICE_SUFFIX)) {
                addToAgeGroup(file, chatVoice);
            }

        }
    }


    /**
     * Follows the same rule as addTempFiles: non-null files with a positive size are appended, and
     * downloaded and total bytes are set to the same growing sum.
     */
    private void addCacheFiles(List<FileEntry> files) {
        if (null == cacheFile || null == files || files.size() <= 0) {
            return;
        }
        for (FileEntry file : files) {
            if (file == null || file.size <= 0) {
                continue;
            }
            cacheFile.getItems().add(file);
            long totalBytes = cacheFile.getTotalBytes();
            totalBytes += file.size;
            cacheFile.setDownloadedBytes(totalBytes);
            cacheFile.setTotalBytes(totalBytes);
        }
    }

    /**
     * Uses the same accumulation rule as the temp and cache buckets, applied to rubbishFile.
     */
    private void addRubbishFiles(List<FileEntry> files) {
        if (null == rubbishFile || null == files || files.size() <= 0) {
            return;
        }
        for (FileEntry file : files) {
            if (file == null || file.size <= 0) {
                continue;
            }
            rubbishFile.getItems().add(file);
            long totalBytes = rubbishFile.getTotalBytes();
            totalBytes += file.size;
            rubbishFile.setDownloadedBytes(totalBytes);
            rubbishFile.setTotalBytes(totalBytes);
        }
    }

    /**
     * 由聊天类目生成 JunkGroup
     *
     * @return 各类目均为空时返回 null
     */
    public JunkGroup createJunkGroup() {
        // Only the five chat categories become children; the rubbish, temp and cache buckets are
        // not included. Each child has select 0 and carries its source bucket as mode, so later
        // actions work on that bucket.
        JunkGroup group = new JunkGroup();
        group.setName("微信垃圾");
        ArrayList<JunkChild> wxSubItemList = new ArrayList<>();
        group.setChildrenItems(wxSubItemList);
        group.setSelect(0);
        group.setCanExpand(true);
        // A category contributes a child only when its total is non-zero, and group size is the
        // sum of the children's totals. For example, chatPic 300, chatVoice 0 and receivedFiles
        // 200 give two children and a size of 500.
        if (chatPic != null && chatPic.getTotalBytes() != 0) {
            JunkChildWx junkChild = new JunkChildWx();
            junkChild.mode = chatPic;
            junkChild.setSelect(0);
            junkChild.name = chatPic.getUrl();
            junkChild.size = chatPic.getTotalBytes();
            junkChild.mDeepCleanPos = DeepCleanResult.TYPE_WECHAT_PIC;
            wxSubItemList.add(junkChild);
            group.setSize(group.getSize() + chatPic.getTotalBytes());
        }
        if (chatVideo != null && chatVideo.getTotalBytes() != 0) {
            JunkChildWx junkChild = new JunkChildWx();
            junkChild.mode = chatVideo;
            junkChild.setSelect(0);
            junkChild.name = chatVideo.getUrl();
            junkChild.size = chatVideo.getTotalBytes();
            junkChild.mDeepCleanPos = DeepCleanResult.TYPE_WECHAT_VIDEO;
            wxSubItemList.add(junkChild);
            group.setSize(group.getSize() + chatVideo.getTotalBytes());
        }
        if (chatVoice != null && chatVoice.getTotalBytes() != 0) {
            JunkChildWx junkChild = new JunkChildWx();
            junkChild.mode = chatVoice;
            junkChild.setSelect(0);
            junkChild.name = chatVoice.getUrl();
            junkChild.size = chatVoice.getTotalBytes();
            junkChild.mDeepCleanPos = DeepCleanResult.TYPE_WECHAT_VOICE;
            wxSubItemList.add(junkChild);
            group.setSize(group.getSize() + chatVoice.getTotalBytes());
        }
        if (receivedFiles != null && receivedFiles.getTotalBytes() != 0) {
            JunkChildWx junkChild = new JunkChildWx();
            junkChild.mode = receivedFiles;
            junkChild.setSelect(0);
            junkChild.name = receivedFiles.getUrl();
            junkChild.size = receivedFiles.getTotalBytes();
            junkChild.mDeepCleanPos = DeepCleanResult.TYPE_WECHAT_RECEIVED;
            wxSubItemList.add(junkChild);
            group.setSize(group.getSize() + receivedFiles.getTotalBytes());
        }
        if (collectedPic != null && collectedPic.getTotalBytes() != 0) {
            JunkChildWx junkChild = new JunkChildWx();
            junkChild.mode = collectedPic;
            junkChild.setSelect(0);
            junkChild.name = collectedPic.getUrl();
            junkChild.size = collectedPic.getTotalBytes();
            junkChild.mDeepCleanPos = DeepCleanResult.TYPE_WECHAT_COLLECTED;
            wxSubItemList.add(junkChild);
            group.setSize(group.getSize() + collectedPic.getTotalBytes());
        }
        // A zero sum means no child was added, which includes the case where no Context was
        // available. Callers then receive null instead of an empty group.
        if (group.getSize() == 0) {
            return null;
        }
        return group;
    }

    /**
     * Position 800 reorders both pictures and videos, while 1000 reorders voices only. Other
     * positions do nothing. These values are separate from the put keys.
     */
    public void handleCategoryChange(int position) {
        // Besides the cases the comment above names, 1200 reorders receivedFiles and 1400 reorders
        // collectedPic.
        switch (position) {
            case 800:
                orderAgeGroups(chatPic);
                orderAgeGroups(chatVideo);
                break;
            case 1000:
                orderAgeGroups(chatVoice);
                break;
            case 1200:
                orderAgeGroups(receivedFiles);
                break;
            case 1400:
                orderAgeGroups(collectedPic);
                break;
        }
    }
    /**
     * These getters expose the chat buckets as DownloadTask. They return null when the constructor
     * had no Context.
     */
    public DownloadTask getChatPic() {
        return chatPic;
    }
    public DownloadTask getChatVoice() {
        return chatVoice;
    }

    public DownloadTask getChatVideo() {
        return chatVideo;
    }


    public DownloadTask getReceivedFiles() {
        return receivedFiles;
    }

    public DownloadTask getCollectedPic() {
        return collectedPic;
    }

    /**
     * Every file with a positive modified time goes to chatPic, whatever its suffix.
     */
    public void addChatPics(List<FileEntry> files) {
        if (null == files || files.size() <= 0) {
            return;
        }
        for (FileEntry file : files) {
            if (file == null || file.modifiedTime <= 0) {
                continue;
            }
            // 聊天图片
            addToAgeGroup(file, chatPic);
        }
    }

    /**
     * Every file with a positive modified time goes to receivedFiles, whatever its suffix.
     */
    public void addReceivedFiles(List<FileEntry> files) {
        if (null == files || files.size() <= 0) {
            return;
        }
        for (FileEntry file : files) {
            if (file == null || file.modifiedTime <= 0) {
                continue;
            }
            // 收发文件
            addToAgeGroup(file, receivedFiles);
        }
    }

    /**
     * Files matching VIDEO_SUFFIX_ACCOUNT go to chatVideo. Among the rest, only names ending in
     * ".jpg" go to chatPic. Files with no positive modified time, or with any other name, are
     * dropped.
     */
    public void sortMediaFiles(List<FileEntry> files) {
        if (null == files || files.size() <= 0) {
            return;
        }
        for (FileEntry file : files) {
            if (file == null || file.modifiedTime <= 0) {
                continue;
            }

            // 聊天视频
            if (endsWithAny(file.name, WeChatConstants.VIDEO_SUFFIX_ACCOUNT)) {
                addToAgeGroup(file, chatVideo);
                // The continue stops a video file from also being tested against the picture
                // suffix and filed twice.
                continue;
            }

            // 其余仅收录 .jpg 图片
            String[] subSuffix = {".jpg"};
            if (endsWithAny(file.name, subSuffix)) {
                addToAgeGroup(file, chatPic);
            }
        }
    }

    /**
     * Picture suffixes are checked first, so a name matching both lists goes to chatPic only.
     * Names matching neither list, or files without a positive modified time, are skipped.
     */
    public void sortPicAndVideoFiles(List<FileEntry> files) {
        if (null == files || files.size() <= 0) {
            return;
        }
        for (FileEntry file : files) {
            if (file == null || file.modifiedTime <= 0) {
                continue;
            }
            if (endsWithAny(file.name, WeChatConstants.PIC_SUFFIX)) {
                addToAgeGroup(file, chatPic);
            } else if (endsWithAny(file.name, WeChatConstants.VIDEO_SUFFIX)) {
                addToAgeGroup(file, chatVideo);
            }
        }
    }

    @Override
    public void put(int key, List<FileEntry> files) {
        // Each key selects one router. The keys are 100 rubbish, 200 temp, 300 and 400 cache, 500
        // pictures or videos by suffix, 600 all pictures, 700 videos plus .jpg, 900 voices, 1100
        // received files and 1300 collected pictures. Any other key is ignored and the files are
        // discarded.
        switch (key) {
            case 100:
                addRubbishFiles(files);
                break;
            case 200:
                addTempFiles(files);
                break;
            case 300:
                addCacheFiles(files);
                break;
            case 400:
                addCacheFileItems(files);
                break;
            case 500:
                sortPicAndVideoFiles(files);
                break;
            case 600:
                addChatPics(files);
                break;
            case 700:
                sortMediaFiles(files);
                break;
            case 900:
                addChatVoices(files);
                break;
            case 1100:
                addReceivedFiles(files);
                break;
            case 1300:
                addCollectedPics(files);
                break;
        }
    }

    @Override
    public void reset() {
        // If content or its list is null, nothing is cleared and taskSynced keeps its value.
        if (null == content || null == content.getItems()) {
            return;
        }
        // The list is emptied first and then each existing bucket is reset and re-added, so
        // content ends with the same order as after construction.
        content.getItems().clear();
        if (rubbishFile != null) {
            rubbishFile.reset();
            content.addItem(rubbishFile);
        }
        if (tempFile != null) {
            tempFile.reset();
            content.addItem(tempFile);
        }
        if (cacheFile != null) {
            cacheFile.reset();
            content.addItem(cacheFile);
        }
        if (chatPic != null) {
            chatPic.reset();
            content.addItem(chatPic);
        }
        if (chatVideo != null) {
            chatVideo.reset();
            content.addItem(chatVideo);
        }
        if (chatVoice != null) {
            chatVoice.reset();
            content.addItem(chatVoice);
        }
        if (receivedFiles != null) {
            receivedFiles.reset();
            content.addItem(receivedFiles);
        }
        if (collectedPic != null) {
            collectedPic.reset();
            content.addItem(collectedPic);
        }
        taskSynced = false;
    }

    @Override
    public void syncDataWhenTaskCompleted(int key) {
        // Completion keys are the put keys plus one. 10000 only sets taskSynced. Keys not listed
        // leave both taskSynced and every bucket untouched.
        DownloadTask categoryBase = null;
        switch (key) {
            case 101:
                categoryBase = rubbishFile;
                taskSynced = true;
                break;
            case 201:
                categoryBase = tempFile;
                taskSynced = true;
                break;
            case 401:
                categoryBase = cacheFile;
                taskSynced = true;
                break;
            case 10000:
                taskSynced = true;
                break;
            case 601:
                categoryBase = chatPic;
                taskSynced = true;
                break;
            case 701:
                categoryBase = chatVideo;
                taskSynced = true;
                break;
            case 1001:
                categoryBase = chatVoice;
                taskSynced = true;
                break;
            case 1201:
                categoryBase = receivedFiles;
                taskSynced = true;
                break;
            case 1401:
                categoryBase = collectedPic;
                taskSynced = true;
                break;
        }
        // A matched bucket is set to paused. Then, depending on its concrete type, a file bucket
        // is enabled or a chat bucket is marked scanned.
        if (categoryBase != null) {
            categoryBase.setPaused(true);
            if (categoryBase instanceof MediaGroupItem) {
                ((MediaGroupItem) categoryBase).setEnabled(true);
            } else if (categoryBase instanceof CategoryDetailData) {
                ((CategoryDetailData) categoryBase).setScanned(true);
            }
        }
    }

}
