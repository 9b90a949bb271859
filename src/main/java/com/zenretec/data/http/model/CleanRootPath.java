/*
 * Holds two path strings as public fields, with no logic or checks.
 */
package com.zenretec.data.http.model;

import com.zenretec.library.annotation.NotProguard;

@NotProguard
public class CleanRootPath {
    public String screenShotsPicturesPaths;
    public String wxPicturePaths;
}
