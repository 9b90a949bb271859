/*
 * Static checks of ASCII letters and digits over inclusive [start, end] slices of a CharSequence.
 * The three range checkers reject a slice whose end lies past the text or whose length falls
 * outside a min–max window, then test each character; the code-shape checks combine them with
 * fixed windows or per-position rules. Letters are only a–z and A–Z, so other Unicode letters and
 * digits fail every check.
 */
package com.app.core;

public class CharValidator {
    /**
     * Two to eight ASCII letters or digits; for "ab12" with start 0 and end 3 the length is 4, so
     * it passes.
     */
    public static boolean isAlnumLength2To8(CharSequence text, int start, int end) {
        return isAlnumInRange(text, start, end, 2, 8);
    }
    public static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    /**
     * ASCII only: unlike Character.isLetter, 'é' returns false.
     */
    public static boolean isLetter(char ch) {
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
    }

    public static boolean isLetterOrDigit(char ch) {
        return isLetter(ch) || isDigit(ch);
    }

    // 检查字母字符范围内的有效性
    public static boolean isLettersInRange(CharSequence sequence, int start, int end, int minLength, int maxLength) {
        // Only the upper bound is checked; an end at or past the text length yields false instead
        // of an exception.
        if (end >= sequence.length()) return false;
        // Length counts both ends: start 2 and end 4 give 3. When end is before start the length
        // is zero or negative and fails any positive minLength.
        int length = end - start + 1;
        if (length < minLength || length > maxLength) return false;
        for (int i = start; i <= end; i++) {
            if (!isLetter(sequence.charAt(i))) return false;
        }
        return true;
    }

    // 检查数字字符范围内的有效性
    public static boolean isDigitsInRange(CharSequence sequence, int start, int end, int minLength, int maxLength) {
        if (end >= sequence.length()) return false;
        int length = end - start + 1;
        if (length < minLength || length > maxLength) return false;
        for (int i = start; i <= end; i++) {
            if (!isDigit(sequence.charAt(i))) return false;
        }
        return true;
    }

    // 检查字母数字字符范围内的有效性
    public static boolean isAlnumInRange(CharSequence sequence, int start, int end, int minLength, int maxLength) {
        if (end >= sequence.length()) return false;
        int length = end - start + 1;
        if (length < minLength || length > maxLength) return false;
        for (int i = start; i <= end; i++) {
            if (!isLetterOrDigit(sequence.charAt(i))) return false;
        }
        return true;
    }

    // 检查第一个字符为字母，后续字符为字母或数字的有效性
    public static boolean isLetterThenThreeAlnum(CharSequence sequence, int start, int end) {
        int length = end - start + 1;
        // Length must be exactly 4 with a letter first: "a1b2" passes, "1abc" fails on its first
        // character.
        return length == 4 && isLetter(sequence.charAt(start)) && isAlnumInRange(sequence, start + 1, end, 3, 3);
    }

    // 检查范围内只有一个字母或数字字符
    public static boolean isSingleAlnum(CharSequence sequence, int start, int end) {
        return isAlnumInRange(sequence, start, end, 1, 1);
    }

    // 检查范围内的字母数字字符长度为1-8
    public static boolean isAlnumUpTo8(CharSequence sequence, int start, int end) {
        return isAlnumInRange(sequence, start, end, 1, 8);
    }

    // 检查第一个字符为字母，第二个字符为数字
    public static boolean isLetterDigitPair(CharSequence sequence, int start, int end) {
        // Exactly two characters, a letter then a digit, as in "b7".
        if (end != start + 1) return false;
        return isLetter(sequence.charAt(start)) && isDigit(sequence.charAt(end));
    }


    // 检查长度为3-8的字母数字字符
    public static boolean isAlnumLen3to8(CharSequence sequence, int start, int end) {
        return isAlnumInRange(sequence, start, end, 3, 8);
    }


    // 检查第一个字符为字母或数字，第二个字符为字母
    public static boolean isDigitLetterPair(CharSequence sequence, int start, int end) {
        if (end != start + 1) return false;
        // The first may be a letter or digit, the second must be a letter: "7b" and "ab" pass,
        // "b7" fails.
        return isLetterOrDigit(sequence.charAt(start)) && isLetter(sequence.charAt(end));
    }


    // 检查长度为3-8的字母数字字符（第二次）
    public static boolean isAlnumLen3to8Second(CharSequence sequence, int start, int end) {
        return isAlnumInRange(sequence, start, end, 3, 8);
    }


    // 检查长度为3-8的字母数字字符（第三次）
    public static boolean isAlnumLen3to8Third(CharSequence sequence, int start, int end) {
        return isAlnumInRange(sequence, start, end, 3, 8);
    }

    // 检查字母字符范围为2-3或5-8，或者为 "root"
    public static boolean isVersionOrRoot(CharSequence sequence, int start, int end) {
        // Letters only with length 2–3 or 5–8; a length of 4 passes only as lowercase "root", so
        // "ROOT" and "abcd" fail.
        return isLettersInRange(sequence, start, end, 2, 3) || isLettersInRange(sequence, start, end, 5, 8) ||
                (end - start + 1 == 4 && sequence.charAt(start) == 'r' && sequence.charAt(start + 1) == 'o' && sequence.charAt(start + 2) == 'o' && sequence.charAt(start + 3) == 't');
    }

    // 检查字母字符范围为4
    public static boolean isAlnumLength4(CharSequence sequence, int start, int end) {
        // Exactly four ASCII letters: "abcd" passes, "ab1c" fails because digits are rejected.
        return isLettersInRange(sequence, start, end, 4, 4);
    }

    // 检查短码
    public static boolean isShortCode(CharSequence sequence, int start, int end) {
        // Two letters such as "us" or three digits such as "419"; mixed slices like "a1" fail.
        return isLettersInRange(sequence, start, end, 2, 2) || isDigitsInRange(sequence, start, end, 3, 3);
    }

    // 检查中位代码
    public static boolean isMediumCode(CharSequence sequence, int start, int end) {
        // Either five to eight letters or digits, or four characters starting with a letter;
        // "1abc" fails both branches.
        return isAlnumInRange(sequence, start, end, 5, 8) || isLetterThenThreeAlnum(sequence, start, end);
    }

}
