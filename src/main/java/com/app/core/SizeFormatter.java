/*
 * Formats byte counts for display: full and short strings with a unit, a number-and-unit split for
 * UI labels, and a percentage. Ranges switch at 1000, 1024000 and 1048576000 bytes, while values
 * are divided by powers of 1024.
 */
package com.app.core;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class SizeFormatter {

    /**
     * 格式化大小
     */
    public static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("#0.00");
        String fileSizeString = "";
        // Zero and negative sizes both give 0.00KB, which splitSize also uses as its fallback.
        if (size <= 0) {
            fileSizeString = "0.00KB";
        } else if (size < 1000) {
            fileSizeString = format.format((double) size) + "B";
        } else if (size < 1024000) {
            // For example, 1536 gives 1.50KB; 1023999 still falls here and gives 1000.00KB.
            fileSizeString = format.format((double) size / 1024) + "KB";
        } else if (size < 1048576000) {
            fileSizeString = format.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = format.format((double) size / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 用于UI展示,大小和单位分开
     */
    public static String[] splitSize(long size) {
        if (size < 0) {
            size = 0;
        }
        String[] sizeAndUnit = new String[2];
        String formatted = formatSize(size);
        // Keeps the first four characters as the number. The unit is one trailing letter when a
        // digit precedes the last character, and two letters otherwise. For example, 1.50KB gives
        // 1.50 and KB, and 512.00B gives 512 (after the trailing dot is dropped) and B. Strings
        // under six characters, like 5.00B for 5 bytes, fall back to 0.00 and KB.
        if (formatted.length() >= 6) {
            String number = formatted.substring(0, 4);
            String unit = formatted.substring(formatted.length() - 2, formatted.length() - 1);
            if (unit.matches("[0-9]")) {
                unit = formatted.substring(formatted.length() - 1, formatted.length());
            } else {
                unit = formatted.substring(formatted.length() - 2, formatted.length());
            }
            if (number.endsWith(".")) {
                number = number.replace(".", "");
            }
            sizeAndUnit[0] = number;
            sizeAndUnit[1] = unit;
        } else {
            sizeAndUnit[0] = "0.00";
            sizeAndUnit[1] = "KB";
        }
        return sizeAndUnit;
    }

    /**
     * 格式化大小
     */
    public static String formatSizeShort(long size) {
        DecimalFormat format = new DecimalFormat("#0.00");
        if (size <= 0) {
            return "0.00K";
        }
        String unit;
        String tpSize;
        if (size < 1000) {
            unit = "B";
            tpSize = format.format((double) size);
        } else if (size < 1024000) {
            unit = "K";
            tpSize = format.format((double) size / 1024);
        } else if (size < 1048576000) {
            unit = "M";
            tpSize = format.format((double) size / 1048576);
        } else {
            unit = "G";
            tpSize = format.format((double) size / 1073741824);
        }
        try {
            // Trims the value to three significant digits: 1.50 stays, 12.34 becomes 12.3, and
            // 512.00 becomes 512.
            if (!TextUtils.isEmpty(tpSize) && tpSize.contains(".")) {
                String[] dataSplit = tpSize.split("\\.");
                String integerPart = dataSplit[0];
                String decimalPart = dataSplit[1];
                int integerCount = integerPart.length();
                if (integerCount >= 3) {
                    tpSize = integerPart;
                } else {
                    tpSize = integerPart + "." + decimalPart.substring(0, 3 - integerCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tpSize + unit;
    }

    /**
     * 计算百分比
     */
    public static String formatPercent(double upload, double total) {
        // Divides and formats in the default locale's percent style, which shows no decimals by
        // default; for example, 1 of 4 gives 25%.
        NumberFormat numberInstance = NumberFormat.getPercentInstance();
        numberInstance.setMinimumFractionDigits(0);
        return numberInstance.format(upload / total);
    }
}
