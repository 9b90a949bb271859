/*
 * Maps a scene id from Target to an OCondition and asks it whether that scene may be shown.
 * getCondition builds a new condition object on every call. isConditionEnabled returns false for
 * an empty id, an unknown id or a condition whose enableShow is false.
 */
package com.zenretec.out.util;

import android.text.TextUtils;

import androidx.annotation.StringDef;

import ex.f.ACBActivity;
import ex.f.AcAct;
import ex.f.AutoCleanGuideActivity;
import ex.f.CIActivity;
import ex.f.CPActivity;
import ex.f.CUsDialog;
import ex.f.EPicSGActivity;
import ex.f.OCondition;
import ex.f.TCNActivity;
import ex.f.WMActivity;

public class OConditionHelper {

    /**
     * 判断指定场景的展示条件是否满足
     */
    public static boolean isConditionEnabled(@Target String target) {
        if (TextUtils.isEmpty(target)) return false;
        OCondition condition = getCondition(target);
        return condition != null && condition.enableShow();
    }

    /**
     * Returns null for a null, empty or unrecognised id. The switch compares string values, so any
     * string equal to a constant matches, not only the constant itself.
     */
    public static OCondition getCondition(@Target String target) {
        if (TextUtils.isEmpty(target)) return null;
        switch (target) {
            case Target.AC:
                return new AcAct.AutoCleanCondition();
            case Target.ACB:
                return new ACBActivity.AutoCleanBannerCondition();
            case Target.WM:
                return new WMActivity.WifiCondition();
            case Target.CP:
                return new CPActivity.ChargingCondition();
            case Target.CI:
                return new CIActivity.InstallCondition();
            case Target.CU:
                return new CUsDialog.UninstallCondition();
            case Target.PIC:
                return new EPicSGActivity.PicCleanCondition();
            case Target.ACG:
                return new AutoCleanGuideActivity.AutoCleanGuideCondition();
            case Target.TCN:
                return new TCNActivity.TrashCondition();
            default:
                return null;
        }
    }

    /**
     * StringDef lets lint flag arguments that are not one of these constants. Nothing checks this
     * at run time, so getCondition still needs its default branch.
     */
    @StringDef({Target.AC, Target.ACB, Target.WM, Target.CP, Target.CI, Target.CU, Target.PIC, Target.ACG, Target.TCN})
    public @interface Target {
        String AC = "ac";
        String ACB = "acb";
        String WM = "wm";
        String CP = "cp";
        String CI = "ci";
        String CU = "cu";
        String PIC = "pic";
        String ACG = "acg";// 一键清理提示
        String TCN = "tcn";
    }
}
