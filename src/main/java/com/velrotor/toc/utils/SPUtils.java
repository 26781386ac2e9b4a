/*
 * Lazily created singleton over the private toc_sp preferences file, which is fetched from
 * BaseApplication on every call. Writes use commit, which writes to disk synchronously before
 * returning. The user-profile fields share keys named after SPField constants, so saveUserPref
 * writes and removeUserPref clears the same keys that AutoLogin later reads.
 */
package com.velrotor.toc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrotor.toc.base.BaseApplication;
import com.velrotor.toc.bean.UserInfo;

/**
 * SharedPreferences 读写，每次都通过 BaseApplication 取文件，不缓存 Context。
 */
public class SPUtils {
    private static final String FILE_NAME = "toc_sp";
    private static SPUtils instance;

    public enum SPField {
        IS_GUIDE, USER_IDS, PHONE, AVATAR, WX_UNIONID, IS_BIND_PWD
    }

    public static SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return BaseApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Anything else, Double included, is stored as its toString text; null becomes an
            // empty string.
            editor.putString(key, value == null ? "" : value.toString());
        }
        editor.commit();
    }

    public void clear() {
        sp().edit().clear().commit();
    }

    /**
     * 保存登录用户信息
     */
    public void saveUserPref(Context context, UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // Null profile fields become empty strings, matching the empty default of getString(key),
        // so a saved null and a missing value read back the same.
        sp().edit()
                .putString(SPField.USER_IDS.name(), nonNull(userInfo.user_id))
                .putString(SPField.PHONE.name(), nonNull(userInfo.phone))
                .putString(SPField.AVATAR.name(), nonNull(userInfo.avatar))
                .putString(SPField.WX_UNIONID.name(), nonNull(userInfo.unionid))
                .putString(SPField.IS_BIND_PWD.name(), nonNull(userInfo.is_bind_pwd))
                .commit();
    }

    /**
     * 退出登录时清除用户信息
     */
    public void removeUserPref() {
        // Removes only the profile keys; IS_GUIDE and other keys written through put are kept,
        // unlike clear.
        sp().edit()
                .remove(SPField.USER_IDS.name())
                .remove(SPField.PHONE.name())
                .remove(SPField.AVATAR.name())
                .remove(SPField.WX_UNIONID.name())
                .remove(SPField.IS_BIND_PWD.name())
                .commit();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
