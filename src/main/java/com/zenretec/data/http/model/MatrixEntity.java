/*
 * Holds a version string, three ints and a nested Ailse of four ints. There is no logic, and ailse
 * stays null until it is assigned.
 */
package com.zenretec.data.http.model;

import com.zenretec.library.annotation.NotProguard;

@NotProguard
public class MatrixEntity {
    public String version;
    public int hue;
    public int sat;
    public int ligt;
    public Ailse ailse;

    public static class Ailse{
        public int r;
        public int b;
        public int g;
        public int a;
    }
}
