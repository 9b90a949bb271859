/*
 * Static string helpers for safe formatting, counting distinct characters, checking for digits
 * only and testing for emptiness.
 */
package com.app.core;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具方法集合类
 */
public class StringUtils2 {

    /**
     * 字符串占位格式化
     * @param str 占位字符串：如“http://api.example.com/version/%s”
     * @param args 相应的替换参数
     * @return 格式化后的字符串
     */
    public static String format(String str, Object... args) {
        // Returns str unchanged when it is null or empty, when no args are given, or when
        // String.format throws; for example format("v%d", "x") prints the stack trace and returns
        // "v%d".
        if (!TextUtils.isEmpty(str) && args != null && args.length > 0) {
            try {
                return String.format(str, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * 计算字符串中不同字符数目
     * @param str 源字符串
     * @return 不同字符个数
     */
    public static int countUniqueChars(String str) {
        // Counts distinct UTF-16 chars, so "aab" gives 2 and null or empty input gives 0.
        if (TextUtils.isEmpty(str)) return 0;
        Set<Character> set = new HashSet<>();
        for (char c : str.toCharArray()) {
            set.add(c);
        }
        return set.size();
    }

    /**
     * 判定str中是否都是数字
     * @param str 源字符串
     * @return 是否都是数字
     */
    public static boolean isDigits(String str) {
        // Empty input is rejected here because the star pattern would match it; matches() tests
        // the whole string, so "12a" gives false.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public static boolean isEmpty(CharSequence cs) {
        if (cs == null || cs.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 判定是否有任一字符串为null或空字符串，未传入字符串时也视为空
     * @param args 字符串
     * @return 是否有null或空字符串
     */
    public static boolean isAnyEmpty(String... args) {
        // Passing no arguments at all counts as empty; otherwise the loop stops at the first null
        // or empty entry.
        if (args == null || args.length == 0) {
            return true;
        }
        boolean hasNull = false;
        for (String str : args) {
            if (isEmpty(str)) {
                hasNull = true;
                break;
            }
        }
        return hasNull;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}
