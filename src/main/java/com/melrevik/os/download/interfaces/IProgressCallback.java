/*
 * Defines the callbacks a download view receives for a DownloadTask3: progress, size, speed and
 * remaining-time text, status, visibility, and keyed tags. TagProgressCallback supplies the tag
 * half, keeping tags in a SparseArray created on the first stored tag.
 */
package com.melrevik.os.download.interfaces;

import android.util.SparseArray;

import com.melrevik.os.download.DownloadTask3;

/**
 * 进度回调接口
 */
public interface IProgressCallback {

    public void showProgress(float progress);

    public void showCurrentSize(String currentSize);

    public void showSpeed(String speed);

    public void showStatus(DownloadTask3 progressTask);

    public void setVisible(boolean isVisible);

    public void setLeftTime(String leftTime);

    public void setTag(int key, final Object tag);

    public Object getTag(int key);

    public abstract static class TagProgressCallback implements IProgressCallback {

        /**
         * Stays null until the first accepted setTag, so getTag returns null for every key before
         * then.
         */
        private SparseArray<Object> mKeyedTags;

        private void storeTag(int key, Object tag) {
            if (mKeyedTags == null) {
                mKeyedTags = new SparseArray<Object>(2);
            }
            mKeyedTags.put(key, tag);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Object getTag(int key) {
            if (mKeyedTags != null) return mKeyedTags.get(key);
            return null;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setTag(int key, final Object tag) {
            // If the package id is 0x00 or 0x01, it's either an undefined package
            // or a framework id
            if ((key >>> 24) < 2) {
                // The key's top byte must be 2 or more. For example, 0x7f010001 >>> 24 is 127 and
                // is kept, while 0x01000005 >>> 24 is 1 and throws. The unsigned shift makes
                // negative keys give 128 to 255, so they pass.
                throw new IllegalArgumentException("The key must be an application-specific "
                        + "resource id.");
            }

            storeTag(key, tag);
        }
    }
}
