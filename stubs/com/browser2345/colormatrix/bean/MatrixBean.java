/* Stand-in for the grey-mode colour matrix library (com.browser2345.colormatrix): the called members,
 * applying the matrix through the app's UiMatrixHelper, which filters every window's views. */
package com.browser2345.colormatrix.bean;

/**
 * Colour adjustments, each 0..255 with 128 meaning "unchanged"; a value outside that range (the
 * default, -1) leaves its part out.
 */
public class MatrixBean {
    public int hue = -1;
    public int sat = -1;
    public int light = -1;
    public Rgba rgba;

    static boolean inRange(int value) {
        return value >= 0 && value <= 255;
    }

    public boolean isValid() {
        return inRange(hue) || inRange(sat) || inRange(light) || (rgba != null && rgba.isValid());
    }

    /** Scale of each colour channel. */
    public static class Rgba {
        public int red = -1;
        public int green = -1;
        public int blue = -1;
        public int alpha = -1;

        public boolean isValid() {
            return inRange(red) && inRange(green) && inRange(blue) && inRange(alpha);
        }
    }

    public static class Builder {
        private final MatrixBean bean = new MatrixBean();
        private final Rgba rgba = new Rgba();

        public Builder setHue(int hue) {
            bean.hue = hue;
            return this;
        }

        public Builder setSaturation(int sat) {
            bean.sat = sat;
            return this;
        }

        public Builder setLightness(int light) {
            bean.light = light;
            return this;
        }

        public Builder setRed(int red) {
            rgba.red = red;
            return this;
        }

        public Builder setGreen(int green) {
            rgba.green = green;
            return this;
        }

        public Builder setBlue(int blue) {
            rgba.blue = blue;
            return this;
        }

        public Builder setAlpha(int alpha) {
            rgba.alpha = alpha;
            return this;
        }

        public MatrixBean build() {
            bean.rgba = rgba;
            return bean;
        }
    }
}
