/*
 * Turns byte counts into readable strings that divide by powers of 1024 but switch units at 1000.
 * It also offers a value/unit split, a three-digit compact form and a percentage string.
 * splitSizeParts slices the output of formatSize, so changing that pattern or its units changes
 * the split.
 */
package com.app.core;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 文件大小格式化工具类
 * 提供字节大小转可读字符串、分割存储及百分比格式化功能
 * 
 */
public class SizeFormatter2 {
    /**
     * 将字节大小格式化为可读字符串
     * <p>根据大小自动选择单位（B/KB/MB/GB），保留两位小数</p>
     * 
     * @param size 文件大小（单位：字节）
     * @return 格式化后的大小字符串（如"1.20MB"）
     */
    public static String formatSize(long size) {
        // 保留两位小数的格式化工具
        NumberFormat formatter = new DecimalFormat("#0.00");
        String resultSize;
        
        // Units switch at 1000 of the lower unit but divide by 1024. For example, 1000 bytes gives
        // 0.98KB and 1,048,576,000 bytes gives 0.98GB.
        if (size <= 0) {
            // 处理0或负数大小
            resultSize = "0.00KB";
        } else if (size < 1000) {
            // 小于1000字节，单位显示为B
            resultSize = formatter.format((double) size) + "B";
        } else if (size < 1024000) {
            // 介于1000B~1000KB之间，单位显示为KB
            resultSize = formatter.format(size / 1024.0) + "KB";
        } else if (size < 1048576000) {
            // 介于1000KB~1000MB之间，单位显示为MB
            resultSize = formatter.format(size / 1048576.0) + "MB";
        } else {
            // 其余单位显示为GB
            resultSize = formatter.format(size / 1073741824.0) + "GB";
        }
        return resultSize;
    }

    /**
     * 将字节大小分割为数值和单位两部分
     * <p>例如：1234567 -> ["1.18", "MB"]</p>
     * 
     * @param size 文件大小（单位：字节）
     * @return 包含两元素的数组，索引0为数值（前4个字符），索引1为单位
     */
    public static String[] splitSizeParts(long size) {
        // 处理负数（重置为0）
        if (size < 0) size = 0;
        // 输出结果：[数值, 单位]
        String[] parts = new String[2];
        // 获取格式化后的完整大小字符串
        String formatted = formatSize(size);
        
        // Results of five characters, for 1 to 9 bytes such as 5.00B, fall back to 0.00 KB; a size
        // of 0 gives 0.00KB and passes this check.
        if (formatted.length() < 6) {
            // 长度不足，返回默认值
            parts[0] = "0.00";
            parts[1] = "KB";
        } else {
            // 提取数值部分（前4字符）
            String number = formatted.substring(0, 4);
            
            // 提取单位部分（后1~2字符）
            String unit;
            // A digit second from the end means a one-letter unit: 123.00B gives B, while 1.18MB
            // gives MB.
            if (formatted.substring(formatted.length() - 2, formatted.length() - 1).matches("[0-9]")) {
                // 单位为单字符（B）
                unit = formatted.substring(formatted.length() - 1);
            } else {
                // 单位为双字符
                unit = formatted.substring(formatted.length() - 2);
            }
            
            // 数值末尾为小数点时去掉小数点
            if (number.endsWith(".")) {
                // Only a four-character slice ending in the point reaches here, so 123.00KB gives
                // the slice 123. and then 123.
                number = number.replace(".", "");
            }
            
            parts[0] = number;
            parts[1] = unit;
        }
        return parts;
    }

    /**
     * 将字节大小格式化为简短字符串
     * <p>单位显示为首字母（B/K/M/G），如"1.20M"</p>
     * 
     * @param size 文件大小（单位：字节）
     * @return 格式化后的简短大小字符串
     */
    public static String formatSizeShort(long size) {
        // 保留两位小数的格式化工具
        NumberFormat formatter = new DecimalFormat("#0.00");
        String sizeStr;
        String unit;
        
        if (size <= 0) {
            // 处理0或负数大小
            sizeStr = "0.00";
            unit = "K";
        } else if (size < 1000) {
            // 小于1000字节，单位显示为B
            sizeStr = formatter.format((double) size);
            unit = "B";
        } else if (size < 1024000) {
            // 介于1000B~1000KB之间，单位显示为K
            sizeStr = formatter.format(size / 1024.0);
            unit = "K";
        } else if (size < 1048576000) {
            // 介于1000KB~1000MB之间，单位显示为M
            sizeStr = formatter.format(size / 1048576.0);
            unit = "M";
        } else {
            // 其余单位显示为G
            sizeStr = formatter.format(size / 1073741824.0);
            unit = "G";
        }
        
        // If slicing throws, the exception is printed and the two-decimal string is returned with
        // its unit.
        try {
            if (!TextUtils.isEmpty(sizeStr)) {
                if (sizeStr.contains(".")) {
                    // 包含小数点，处理小数部分
                    String[] parts = sizeStr.split("\\.");
                    String integerPart = parts[0];
                    String decimalPart = parts[1];
                    
                    // Keeps three digits in total: 1.18 stays, 12.34 becomes 12.3, and 512.00
                    // becomes 512.
                    if (integerPart.length() < 3) {
                        // 整数部分不足3位，保留小数使总位数为3
                        sizeStr = integerPart + "." + decimalPart.substring(0, 3 - integerPart.length());
                    } else {
                        // 整数部分≥3位，直接显示
                        sizeStr = integerPart;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return sizeStr + unit;
    }

    /**
     * 计算百分比并格式化为字符串
     * 
     * @param num 分子
     * @param total 分母
     * @return 百分比字符串（如"25%"）
     */
    public static String formatPercent(double num, double total) {
        // 获取百分比格式化工具
        NumberFormat percentFormat = NumberFormat.getPercentInstance();
        // 1 of 4 gives 25%; a zero total yields an infinity or NaN rendering rather than an
        // exception.
        percentFormat.setMinimumFractionDigits(0); // 最少0位小数
        // 计算百分比并返回
        return percentFormat.format(num / total);
    }
}
