/*
 * Stores the signed-in User as Gson JSON under one preferences key. save writes it, and get reads
 * it back. delete writes an empty string, which get treats as "no user" and answers with a fresh
 * User.
 */
package com.hk.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hk.beldelix.lcutils.PreferencesUtil;
import com.hk.jalnenex.User;
import com.hk.raltemex.URLConstants;
import com.hk.torranor.ConfigData;

/**
 * Keeps the signed-in user as JSON in the app's preferences.
 */
public class UserService {

    private static PreferencesUtil prefs(Context context) {
        return PreferencesUtil.getInstance(context, ConfigData.SHAREDPREFERENCES_NAME);
    }

    // 没有存入用户时返回空的User，不返回null
    public static User get(Context context) {
        String json = prefs(context).get(URLConstants.USER_INFO_KEY, "");
        // Gson can return null, for example for the text "null", so the next line checks for null
        // again.
        User user = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, User.class);
        return user == null ? new User() : user;
    }

    public static void save(Context context, User user) {
        prefs(context).put(URLConstants.USER_INFO_KEY, new Gson().toJson(user));
    }

    public static void delete(Context context) {
        prefs(context).put(URLConstants.USER_INFO_KEY, "");
    }
}
