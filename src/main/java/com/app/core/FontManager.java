/*
 * Resolves a Typeface for a font family and style through one lazily created instance. Families
 * registered directly, as a Typeface or a font resource, take priority and get the weight and
 * style applied on each call. Other families keep a small per-style cache that is filled on the
 * first miss by loading fonts/<family><suffix>.ttf or .otf from assets, with Typeface.create by
 * family name as the last resort. The three public lookups differ only in how they build a
 * FontWeightStyle before calling the same resolver.
 */
package com.app.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.facebook.infer.annotation.Nullsafe;

import java.util.HashMap;
import java.util.Map;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class FontManager {

    private static FontManager instance;
    // FONT_DIR 为 assets 目录下的字体文件夹名称
    private static final String FONT_DIR = "fonts/";

    /**
     * Indexed by text style 0 to 3 (normal, bold, italic, bold italic); for example style 3
     * appends _bold_italic.
     */
    private static final String[] STYLE_SUFFIXES = {
            "", // normal
            "_bold", // bold
            "_italic", // italic
            "_bold_italic" // bold and italic
    };

    private static final String[] FONT_EXTENSIONS = {
        ".ttf", ".otf"
    };

    private final Map<String, StyleTypefaceCache> familyCaches = new HashMap<>();
    private final Map<String, Typeface> customTypefaces = new HashMap<>();

    private static Typeface loadTypefaceFromAssets(
            String familyName, int textStyle, AssetManager assetManager) {
        // textStyle is used as an array index, so a value outside 0..3 throws
        // ArrayIndexOutOfBoundsException before any load is tried.
        String suffix = STYLE_SUFFIXES[textStyle];
        for (String extension : FONT_EXTENSIONS) {
            String path = FONT_DIR  + familyName + suffix + extension;
            try {
                // For family title and style 1 the paths tried are fonts/title_bold.ttf and then
                // fonts/title_bold.otf; the first that loads is returned.
                return Typeface.createFromAsset(assetManager, path);
            } catch (RuntimeException ignored) {
                // RuntimeException表示字体加载失败，尝试下一个扩展名
            }
        }
        // Reached only when both asset loads threw; the family name is then looked up among system
        // fonts.
        return Typeface.create(familyName, textStyle);
    }

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    private FontManager() { }

    /**
     * Holds at most one typeface per style key for one family.
     */
    private static class StyleTypefaceCache {
        private SparseArray<Typeface> typefaces;

        public StyleTypefaceCache() {
            typefaces = new SparseArray<>(4);
        }

        @Nullable
        public Typeface getTypeface(int style) {
            return typefaces.get(style);
        }

        public void putTypeface(int style, Typeface typeface) {
            typefaces.put(style, typeface);
        }
    }

    /**
     * 缓存指定字体族的基本样式字体
     * @param fontFamily 字体族名称
     * @param style 字体样式（正常、粗体、斜体、粗斜体）
     * @param typeface 要缓存的字体对象
     */
    public void cacheTypeface(String fontFamily, int style, Typeface typeface) {
        // A null typeface is ignored, so this method cannot clear a cached entry.
        if (typeface != null) {
            StyleTypefaceCache cache = familyCaches.get(fontFamily);
            if (cache == null) {
                cache = new StyleTypefaceCache();
                familyCaches.put(fontFamily, cache);
            }
            cache.putTypeface(style, typeface);
        }
    }

    /**
     * 注册自定义字体资源
     *
     * @param context  上下文对象，用于访问资源
     * @param family   自定义字体家族的名称
     * @param fontResId 字体资源的ID
     */
    public void registerFontResource(Context context, String family, int fontResId) {
        // Only a non-null result is registered, and it replaces any earlier typeface for that
        // family.
        Typeface typeface = ResourcesCompat.getFont(context, fontResId);
        if (typeface != null) {
            customTypefaces.put(family, typeface);
        }
    }

    /**
     * 注册自定义字体
     *
     * @param family   自定义字体家族的名称
     * @param typeface 要注册的字体对象，为空时忽略
     */
    public void registerTypeface(String family, @Nullable Typeface typeface) {
        if (typeface != null) {
            customTypefaces.put(family, typeface);
        }
    }

    /**
     * 获取指定字体族的字体
     *
     * @param fontFamily        字体族名称
     * @param textStyle         字体样式
     * @param globalAssetManager Android资源管理器
     * @return 字体对象
     */
    public Typeface getTypeface(String fontFamily, int textStyle, AssetManager globalAssetManager) {
        FontWeightStyle fontWeightStyle = new FontWeightStyle(textStyle);
        return resolveTypeface(fontFamily, fontWeightStyle, globalAssetManager);
    }

    /**
     * 获取指定字体族的字体
     * @param fontFamily 字体族名称
     * @param fontWeight 字体粗细
     * @param textStyle 字体样式
     * @param globalAssetManager Android资源管理器
     * @return 字体对象
     */
    public Typeface getTypefaceWithWeight(
            String fontFamily,
            int fontWeight,
            int textStyle,
            AssetManager globalAssetManager) {
        FontWeightStyle fontWeightStyle = new FontWeightStyle(fontWeight, textStyle);
        return resolveTypeface(fontFamily, fontWeightStyle, globalAssetManager);
    }

    /**
     * 获取指定字体族的字体
     * @param fontFamily 字体族名称
     * @param fontWeight 字体粗细
     * @param italic 是否斜体
     * @param globalAssetManager Android资源管理器
     * @return 字体对象
     */
    public Typeface getTypefaceItalic(
            String fontFamily,
            int fontWeight,
            boolean italic,
            AssetManager globalAssetManager) {
        FontWeightStyle fontWeightStyle = new FontWeightStyle(fontWeight, italic);
        return resolveTypeface(fontFamily, fontWeightStyle, globalAssetManager);
    }

    /**
     * 解析字体样式并返回对应的字体对象
     * @param family 字体家族名称
     * @param fontWeightStyle 包含字体粗细和样式的数据类
     * @param globalAssetManager 全局资源管理器
     * @return 根据字体家族和样式解析出的字体对象
     */
    public Typeface resolveTypeface(
            String family, FontWeightStyle fontWeightStyle, AssetManager globalAssetManager) {
        // 检查自定义字体
        if (customTypefaces.containsKey(family)) {
            // Registered typefaces bypass the per-style cache, so applyTo runs on every lookup.
            return fontWeightStyle.applyTo(customTypefaces.get(family));
        }

        // 检查字体族缓存
        StyleTypefaceCache familyCache = familyCaches.get(family);
        // The cache is created before the lookup so the load below has a place to store its
        // result.
        if (familyCache == null) {
            familyCache = new StyleTypefaceCache();
            familyCaches.put(family, familyCache);
        }

        // Weight and italic are reduced to a single style key; lookups mapping to the same key
        // share one cached typeface.
        int textStyle = fontWeightStyle.resolveStyle();
        Typeface typeface = familyCache.getTypeface(textStyle);
        if (typeface != null) {
            return typeface;
        }

        // 从 assets 目录加载字体
        typeface = loadTypefaceFromAssets(family, textStyle, globalAssetManager);

        // The loaded or fallback typeface is cached, so later calls with the same family and style
        // return it without reading assets again.
        familyCache.putTypeface(textStyle, typeface);
        return typeface;
    }
}
