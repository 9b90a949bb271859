/*
 * Stores a colour-matrix entity as JSON in shared preferences under one key and later turns it
 * back into a MatrixBean for ColorMatrixApi. The bean carries the stored hue, saturation,
 * lightness and the red, green, blue and alpha values of the ailse block.
 */
package com.app.core;

import android.app.Application;

import com.browser2345.colormatrix.api.ColorMatrixApi;
import com.browser2345.colormatrix.bean.MatrixBean;
import com.google.gson.Gson;
import com.zenretec.data.http.model.MatrixEntity;

public class ColorMatrixStorage {
    private static final String KEY = "key_matrix_entity";

    /**
     * 保存色彩信息
     */
    public static void saveMatrixEntity(MatrixEntity matrixEntity) {
        SharedPrefs2.putDefaultAndCommit(KEY, new Gson().toJson(matrixEntity));
    }

    /**
     * 读取保存的色彩信息 JSON
     */
    private static String loadMatrixEntityJson() {
        return SharedPrefs2.get(KEY, "");
    }

    public static void initColorMatrix(Application application) {
        ColorMatrixApi.init(application);
        // Sets up the colour-matrix library for this application with its debug mode switched off.
        ColorMatrixApi.setDebug(false);
    }

    /**
     * 读取并应用保存的色彩信息
     */
    public static void applySavedMatrix() {
        // Parses whatever JSON is stored under KEY; a fresh Gson instance is used for each call.
        MatrixEntity matrixEntity = new Gson().fromJson(loadMatrixEntityJson(), MatrixEntity.class);

        // Nothing is applied if the stored JSON parses to null or has no ailse block, because the
        // builder reads r, g, b and a from ailse.
        if (matrixEntity != null && matrixEntity.ailse != null) {
            //提交 色彩信息
            ColorMatrixApi.applyMatrix(new MatrixBean.Builder()
                    .setHue(matrixEntity.hue)
                    .setSaturation(matrixEntity.sat)
                    .setLightness(matrixEntity.ligt)
                    .setRed(matrixEntity.ailse.r)
                    .setGreen(matrixEntity.ailse.g)
                    .setBlue(matrixEntity.ailse.b)
                    .setAlpha(matrixEntity.ailse.a)
                    .build()
            );
        }
    }
}
