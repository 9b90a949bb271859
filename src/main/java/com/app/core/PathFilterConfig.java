/*
 * Holds path-filter settings in public fields that callers set directly; getPaths resolves which
 * paths apply.
 */
package com.app.core;

import android.text.TextUtils;

public class PathFilterConfig {

    public String[] paths;

    public String path;

    public String mimeType;

    public boolean recursive;

    public boolean followLinks;

    public boolean includeHidden;

    public boolean matchCase;

    public PmsDialogItem dataSource;

    public PmsDialogItem fallbackSource;

    /**
     * 优先返回 paths，否则以单个 path 组成数组，都没有时返回 null。
     */
    public String[] getPaths() {
        if (paths != null && paths.length > 0) {
            return paths;
        }
        // An empty paths array counts as absent, so paths = {} with path "x" yields {"x"}.
        return !TextUtils.isEmpty(path) ? new String[]{path} : null;
    }
}
