/*
 * Chooses which of three positions (0, 1 or 2) to show next and records clicks on them. Its state
 * lives in SharedPrefs2 under three keys: the position being shown, a comma-separated list of
 * clicked positions and the time of the last click. nextPosition keeps returning the saved show
 * position until recordClick removes it, then picks at random among the positions not yet clicked.
 * Once all three have been clicked and more than a day has passed since the last click, all three
 * keys are removed and the cycle starts again.
 */
package com.app.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class FuncTagPositionStore {

    private static final String KEY_SHOW_POSITION = "key_mid_func_tag_show_position";
    private static final String KEY_CLICKED_POSITION = "key_mid_func_tag_clicked_position";
    private static final String KEY_LAST_CLICK_TIME = "key_mid_func_tag_last_click_time";

    /**
     * This is both the number of positions, 0 to MAX_CLICKED_COUNT - 1, and the click count at
     * which the daily reset can happen.
     */
    private static final int MAX_CLICKED_COUNT = 3;

    /**
     * 用于下一次显示的position
     */

    public static int nextPosition() {
        // all positions clicked and more than a day since the last click: start over
        if (countClicked() == MAX_CLICKED_COUNT
                && Math.abs(getLastClickTime() - System.currentTimeMillis()) > TimeUnit.DAYS.toMillis(1L)) {
            clearState();
        }
        // A stored value of 0 or more is a position that was picked but not yet clicked, so it is
        // shown again.
        int showPosition = getShowPosition();
        if (showPosition >= 0) {
            return showPosition;
        }
        // With all three clicked this is -1, and saving it matches the stored default, so later
        // calls keep picking until the reset.
        int position = pickRandomPosition();
        saveShowPosition(position);
        return position;
        }


    /**
     * 记录点击事件
     *
     * @param position 被点击的position
     */
    public static void recordClick(int position) {

        // A stored "0" plus a click on 2 gives "0,2"; a second click on 2 leaves the list
        // unchanged.
        String oldClickedStr = getClickedPositions();
        String positionStr = String.valueOf(position);
        String newClickedStr;
        if (TextUtils.isEmpty(oldClickedStr)) {
            newClickedStr = positionStr;
        } else {
            if (!oldClickedStr.contains(positionStr)) {
                newClickedStr = oldClickedStr + "," + positionStr;
            } else {
                newClickedStr = oldClickedStr;
            }
        }
        saveClickedPositions(newClickedStr);

        // This time starts the one-day wait that nextPosition checks before it resets.
        saveLastClickTime(System.currentTimeMillis());

        // Removing the shown position makes the next nextPosition call pick a fresh position that
        // has not been clicked.
        SharedPrefs2.removeDefaultAndCommit(KEY_SHOW_POSITION);
    }

    /**
     * After this, getShowPosition returns -1 and no position counts as clicked.
     */
    private static void clearState() {
        SharedPrefs2.removeDefaultAndCommit(KEY_SHOW_POSITION);
        SharedPrefs2.removeDefaultAndCommit(KEY_CLICKED_POSITION);
        SharedPrefs2.removeDefaultAndCommit(KEY_LAST_CLICK_TIME);
    }


    private static int pickRandomPosition() {
        List<Integer> notClicked = new ArrayList<>();
        for (int i = 0; i <= MAX_CLICKED_COUNT - 1; i++) {
            notClicked.add(i);
        }
        if (CollectionUtils.isEmpty(notClicked)) {
            return -1;
        }

        int[] clickedPositions = parseClickedPositions();
        if (!CollectionUtils.isEmpty(clickedPositions)) {
            for (int clickedPosition : clickedPositions) {
                // indexOf gets a boxed Integer and compares by value, while remove gets an int and
                // so removes by index.
                int index = notClicked.indexOf(clickedPosition);
                if (index >= 0) {
                    notClicked.remove(index);
                }
            }
        }

        if (CollectionUtils.isEmpty(notClicked)) {
            return -1;
        }

        // With clicked "0,2", only 1 remains and is returned without using Random.
        if (notClicked.size() == 1) {
            return notClicked.get(0);
        }
        Random random = new Random();
        // A draw of 57 with two positions left gives 57 % 2 = 1, which selects the second of them.
        int ran = random.nextInt(100) % notClicked.size();
        return notClicked.get(ran);
    }

    /**
     * Counts the stored entries, including unparseable ones, and gives 0 when nothing is stored.
     */
    private static int countClicked() {
        int[] clickedPositions = parseClickedPositions();
        if (CollectionUtils.isEmpty(clickedPositions)) {
            return 0;
        }
        return clickedPositions.length;
    }

    private static int getShowPosition() {
        return SharedPrefs2.get(KEY_SHOW_POSITION, -1);
    }

    private static String getClickedPositions() {
        return SharedPrefs2.get(KEY_CLICKED_POSITION, "");
    }

    private static long getLastClickTime() {
        return SharedPrefs2.get(KEY_LAST_CLICK_TIME, 0L);
    }

    private static void saveShowPosition(int position) {
        SharedPrefs2.putDefaultAndApply(KEY_SHOW_POSITION, position);
    }

    private static void saveClickedPositions(String positions) {
        SharedPrefs2.putDefaultAndApply(KEY_CLICKED_POSITION, positions);
    }

    private static void saveLastClickTime(long time) {
        SharedPrefs2.putDefaultAndApply(KEY_LAST_CLICK_TIME, time);
    }

    private static int[] parseClickedPositions() {
        String clickedStr = getClickedPositions();
        if (TextUtils.isEmpty(clickedStr)) {
            // Returns null rather than an empty array; callers pass the result to
            // CollectionUtils.isEmpty.
            return null;
        }
        String[] tmp = clickedStr.split(",");
        int[] clickedPositions = new int[tmp.length];
        for (int i = 0; i < tmp.length; i++) {
            try {
                clickedPositions[i] = Integer.parseInt(tmp[i]);
            } catch (Exception e) {
                // An entry that fails to parse is logged and left as 0 in the array.
                e.printStackTrace();
            }
        }
        return clickedPositions;
    }
}
