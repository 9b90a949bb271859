/*
 * Lets a View carry one plain tag and any number of int-keyed tags by storing a ViewTagger in the
 * view's single tag slot. The setters create and install the tagger on first use. The getters
 * never create one and return null when the view has none.
 */
package com.app.core;

import android.util.SparseArray;
import android.view.View;

public class ViewTagger {
    public Object tag = null;
    public SparseArray<Object> keyedTags = null;

    public Object getTag() {
        return this.tag;
    }

    public Object getKeyedTag(int key) {
        Object tag;
        // Keyed tags are read and written under the instance lock; the plain tag is not.
        synchronized (this) {
            if (keyedTags == null) {
                tag = null;
            } else {
                tag = keyedTags.get(key);
            }
        }
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setKeyedTag(int key, Object value) {
        synchronized (this) {
            if (keyedTags == null) {
                // The SparseArray is created on the first keyed put.
                keyedTags = new SparseArray<>();
            }
            keyedTags.put(key, value);
        }
    }

    private static ViewTagger getOrCreateTagger(View v, boolean autoCreate) {
        ViewTagger tagger;
        Object tag = v.getTag();
        // A view whose tag holds any other object makes every static call here throw.
        if (tag == null) {
            if (!autoCreate) {
                return null;
            }
            tagger = new ViewTagger();
            v.setTag(tagger);
        } else if (tag instanceof ViewTagger) {
            tagger = (ViewTagger) tag;
        } else {
            throw new RuntimeException("View already has a tag that is not a ViewTagger");
        }
        return tagger;
    }

    public static void setTag(View v, Object tag) {
        getOrCreateTagger(v, true).setTag(tag);
    }

    public static Object getTag(View v) {
        ViewTagger tagger = getOrCreateTagger(v, false);
        if (tagger == null) {
            return null;
        }
        return tagger.getTag();
    }

    public static void setKeyedTag(View v, int key, Object value) {
        getOrCreateTagger(v, true).setKeyedTag(key, value);
    }

    public static Object getKeyedTag(View v, int key) {
        ViewTagger tagger = getOrCreateTagger(v, false);
        if (tagger != null) {
            return tagger.getKeyedTag(key);
        }
        return null;
    }
}
