package com.melrevik.libclean.pic.similar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A set of pictures that look alike, taken on one day.
 */
public class SimilarPicBO {
    private List<BitmapBO> samePics;
    private long similarPicSize;
    private long time;

    public List<BitmapBO> getSamePics() {
        return samePics;
    }

    public void setSamePics(List<BitmapBO> samePics) {
        this.samePics = samePics;
    }

    public int getSamePicsSize() {
        return samePics == null ? 0 : samePics.size();
    }

    public long getSimilarPicSize() {
        return similarPicSize;
    }

    public void setSimilarPicSize(long similarPicSize) {
        this.similarPicSize = similarPicSize;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTimeName() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }
}
