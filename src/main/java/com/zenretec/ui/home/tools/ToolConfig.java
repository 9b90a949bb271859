/*
 * Integer codes for each tool: ToolFragment stores them in ToolItem.type and ToolAdapter.onClick
 * switches on them, so the values must stay distinct.
 */
package com.zenretec.ui.home.tools;

interface ToolConfig {
    /**
     * 尺子
     */
    int TYPE_RULER = 1;

    /**
     * 屏幕时间
     */
    int TYPE_SCREEN_TIME = 2;

    /**
     * 指南针
     */
    int TYPE_COMPASS = 3;

    /**
     * 字幕弹幕
     */
    int TYPE_BULLET = 4;

    /**
     * 除尘震动
     */
    int TYPE_VIBRATION = 5;


    /**
     * 单位换算
     */
    int TYPE_UNIT_CHANGE = 6;

    /**
     * 噪音计算
     */
    int TYPE_NOISE = 7;

    /**
     * 亲属关系
     */
    int TYPE_KINSHIP = 8;

}
