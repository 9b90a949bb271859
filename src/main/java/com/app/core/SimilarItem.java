package com.app.core;

import android.net.Uri;

import com.melrevik.libclean.pic.similar.BitmapBO;
import com.melrevik.libclean.pic.similar.SimilarPicBO;

import java.util.ArrayList;
import java.util.List;

/**
 * The similar pictures category: its content is the sets of alike pictures.
 */
public class SimilarItem extends CategoryGroup {
    private final List<SimilarPicBO> similarPics = new ArrayList<>();
    public int itemCount;
    public long samePicsSize;

    public SimilarItem(String name, int iconRes) {
        super(name, iconRes);
    }

    public void addSimilarPic(SimilarPicBO similarPic) {
        if (similarPic != null) {
            similarPics.add(similarPic);
        }
    }

    public List<SimilarPicBO> getSimilarPics() {
        return similarPics;
    }

    public List<SimilarPicBO> getSimilarPicList() {
        return similarPics;
    }

    public int getFileType() {
        return getCategoryType();
    }

    /**
     * The pictures of all sets in order, those without a path left out.
     */
    private List<BitmapBO> namedPictures() {
        List<BitmapBO> pictures = new ArrayList<>();
        for (SimilarPicBO similarPic : similarPics) {
            if (similarPic == null || similarPic.getSamePics() == null) {
                continue;
            }
            for (BitmapBO picture : similarPic.getSamePics()) {
                if (picture != null && picture.name != null) {
                    pictures.add(picture);
                }
            }
        }
        return pictures;
    }

    /**
     * Fills picList with the paths of all pictures in order and returns the index of name there,
     * or -1.
     */
    public int getPicPosition(String name, List<String> picList) {
        if (picList == null) {
            return -1;
        }
        picList.clear();
        int found = -1;
        for (BitmapBO picture : namedPictures()) {
            picList.add(picture.name);
            if (picture.name.equals(name)) {
                found = picList.size() - 1;
            }
        }
        return found;
    }

    /**
     * The number of its pictures.
     */
    @Override
    public int getItemCount() {
        return namedPictures().size();
    }

    public FileEntry getFileByPath(String path) {
        if (path == null) {
            return null;
        }
        for (BitmapBO picture : namedPictures()) {
            if (path.equals(picture.name)) {
                return picture;
            }
        }
        return null;
    }

    @Override
    public int collectItemsAndFindIndex(String path, List<FileEntry> pathList) {
        if (pathList == null) {
            return -1;
        }
        pathList.clear();
        int found = -1;
        for (BitmapBO picture : namedPictures()) {
            pathList.add(picture);
            if (picture.name.equals(path)) {
                found = pathList.size() - 1;
            }
        }
        return found;
    }

    @Override
    public Uri[] getUris() {
        Uri[] uris = new Uri[4];
        List<BitmapBO> pictures = namedPictures();
        for (int index = 0; index < uris.length && index < pictures.size(); index++) {
            uris[index] = Uri.parse("file://" + pictures.get(index).name);
        }
        return uris;
    }

    @Override
    public void reset() {
        super.reset();
        similarPics.clear();
        itemCount = 0;
        samePicsSize = 0;
    }
}
