/*
 * Keeps the signed-in user's profile, ticket, phone and VIP state as key–value entries in one
 * SpUtils store named account. The typed getters return the given default when a key is absent,
 * and string reads return an empty string. Saving a profile first compares pass ids, and when the
 * account has changed it drops the old phone, user name and ticket before writing the new values.
 * Saving a null profile clears every key listed in clear. isLocalExisted counts the user as
 * present only when both a non-empty ticket and a non-zero pass id are stored.
 */
package com.zenretec.ui.account.model;

import android.text.TextUtils;

import com.app.core.SpUtils;
import com.zendevan.library1.model.User;

public class Account {

    private static final String MMKV_ACCOUNT = "account";

    public static final String KEY_USER_NAME = "username";
    public static final String KEY_PASS_ID = "passid";
    public static final String KEY_TICKET = "Ticket";
    public static final String KEY_NICK_NAME = "nickname";
    public static final String KEY_AVATAR = "avatar";         //用户头像
    public static final String KEY_PHONE = "phone";
    public static final String KEY_IS_VIP = "isvip";
    public static final String KEY_VIP_START_DATE = "vipstartdate";
    public static final String KEY_VIP_END_DATE = "vipenddate";
    public static final String KEY_USER_NO = "userno";

    /**
     * Removes each of the ten KEY_ constants in turn and leaves every other key in the store
     * untouched.
     */
    public static void clear() {
        removeUserInfo(KEY_PHONE);
        removeUserInfo(KEY_PASS_ID);
        removeUserInfo(KEY_NICK_NAME);
        removeUserInfo(KEY_IS_VIP);
        removeUserInfo(KEY_VIP_START_DATE);
        removeUserInfo(KEY_VIP_END_DATE);
        removeUserInfo(KEY_TICKET);
        removeUserInfo(KEY_USER_NAME);
        removeUserInfo(KEY_AVATAR);
        removeUserInfo(KEY_USER_NO);
    }

    public static boolean getBooleanUserInfo(String key, boolean defaultValue) {
        return SpUtils.getBoolean(MMKV_ACCOUNT, key, defaultValue);
    }

    public static int getIntUserInfo(String key, int defaultValue) {
        return SpUtils.getInt(MMKV_ACCOUNT, key, defaultValue);
    }

    public static long getLongUserInfo(String key, long defaultValue) {
        return SpUtils.getLong(MMKV_ACCOUNT, key, defaultValue);
    }



    public static int getPassId() {
        return getIntUserInfo(KEY_PASS_ID, 0);
    }

    public static String getUserInfo(String key) {
        return SpUtils.getString(MMKV_ACCOUNT, key, "");
    }

    public static boolean hasPhone() {
        return !TextUtils.isEmpty(getUserInfo(KEY_PHONE));
    }

    private static boolean isKeyExist(String key) {
        return SpUtils.contains(MMKV_ACCOUNT, key);
    }

    public static boolean isLocalExisted() {
        // For example, a stored ticket with pass id 0 gives false, and so does pass id 42 with no
        // ticket.
        return !TextUtils.isEmpty(getUserInfo(KEY_TICKET)) && getIntUserInfo(KEY_PASS_ID, 0) != 0;
    }

    public static boolean isVip() {
        try {
            // KEY_IS_VIP is read as an int: 1 makes this method return true, and 2 makes
            // isVipOutDate return true. Any exception from the read counts as false.
            return getIntUserInfo(KEY_IS_VIP, 0) == 1;
        }
        catch (Exception e) {
            return false;
        }
    }

    public static boolean isVipOutDate() {
        try {
            return getIntUserInfo(KEY_IS_VIP, 0) == 2;
        }
        catch (Exception e) {
            return false;
        }
    }

    public static void removeUserInfo(String key) {
        SpUtils.remove(MMKV_ACCOUNT, key);
    }

    /**
     * The profile is saved before the login fields because saveUserInfo(UserInfoData) drops the
     * ticket, phone and user name when the pass id changes, so saving it afterwards would erase
     * the values just written. Example: the stored pass id is 5 and both the profile and the login
     * carry 7. The old ticket, phone and user name are dropped and 7 is stored, then the new
     * ticket, phone and user name are written.
     */
    public static void saveUserInfo(User accountLoginResult, String encryptedTicket, UserInfoData userInfoData) {
        //用户信息一定保存
        saveUserInfo(userInfoData);

        //帐号一致，更新帐号信息
        if (accountLoginResult != null && accountLoginResult.getPassid() == userInfoData.getPassid()) {
            setUserInfo(KEY_TICKET, encryptedTicket);
            saveUserPhone(accountLoginResult.getPhone());
            setUserInfo(KEY_USER_NAME, accountLoginResult.getUsername());
        }
    }

    public static void saveUserPhone(String phone) {
        // An empty phone or the literal "0" removes the key instead of storing it, so hasPhone
        // then returns false.
        if (TextUtils.isEmpty(phone) || "0".equals(phone)) {
            removeUserInfo(KEY_PHONE);
        } else {
            setUserInfo(KEY_PHONE, phone);
        }
    }

    public static void saveVipInfo(VipInfoData vipInfoData) {
        if (vipInfoData == null) {
            removeUserInfo(KEY_IS_VIP);
            removeUserInfo(KEY_VIP_START_DATE);
            removeUserInfo(KEY_VIP_END_DATE);
        } else {
            setUserInfo(KEY_IS_VIP, vipInfoData.isVip());
            setUserInfo(KEY_VIP_START_DATE, vipInfoData.getStartTime());
            setUserInfo(KEY_VIP_END_DATE, vipInfoData.getEndTime());
        }
    }

    public static void setUserInfo(String key, String value) {
        // A null value is skipped rather than written, so the earlier value under that key stays
        // in place.
        if (value == null) {
            return;
        }
        SpUtils.putString(MMKV_ACCOUNT, key, value);
    }

    public static void setUserInfo(String key, int value) {
        SpUtils.putInt(MMKV_ACCOUNT, key, value);
    }

    public static void setUserInfo(String key, long value) {
        SpUtils.putLong(MMKV_ACCOUNT, key, value);
    }

    public static void setUserInfo(String key, boolean value) {
        SpUtils.putBoolean(MMKV_ACCOUNT, key, value);
    }

    public static void saveUserInfo(UserInfoData result) {
        if (result == null) {
            clear();
            return;
        }

        // getPassId returns 0 when nothing is stored, so a first save with any non-zero pass id
        // also takes this branch.
        if (getPassId() != result.getPassid()) {
            removeUserInfo(KEY_PHONE);
            removeUserInfo(KEY_USER_NAME);
            removeUserInfo(KEY_TICKET);
        }

        setUserInfo(KEY_PASS_ID, result.getPassid());
        setUserInfo(KEY_USER_NO, result.getUserNo());
        setUserInfo(KEY_NICK_NAME, result.getNickname());
        setUserInfo(KEY_AVATAR, result.getAvatar());

        saveVipInfo(result.getVipInfo());
    }


}
