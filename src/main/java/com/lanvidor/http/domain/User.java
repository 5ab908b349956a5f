/*
 * User record persisted in Cache as a fastjson string under one fixed key. getCurrentUser parses
 * it back, setCurrentUser overwrites it, and loginOut removes it together with the stored client
 * cookie.
 */
package com.lanvidor.http.domain;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lanvidor.common.Cache;
import com.lanvidor.http.Client;

import java.io.Serializable;

public class User implements Serializable {
    private static final String CURRENT_USER_KEY = "CURRENT_USER_KEY";

    public String member_uid;
    public String member_username;
    public String password;
    public String member_avatar;
    public String groupId;
    public String auth;
    public String formhash;
    public String mobile;
    public Allowperm allowperm;

    public static class Allowperm {
        public String uploadhash;
    }

    /**
     * Parses a new User on every call, or returns null when nothing is stored, so edits to the
     * result must be saved back through setCurrentUser.
     */
    public static User getCurrentUser() {
        String value = Cache.getInstance().getString(CURRENT_USER_KEY);
        if (!TextUtils.isEmpty(value)) {
            return JSON.parseObject(value, User.class);
        }
        return null;
    }

    public static void setCurrentUser(User user) {
        Cache.getInstance().putString(CURRENT_USER_KEY, JSON.toJSONString(user));
    }

    public static void loginOut() {
        Cache.getInstance().removeValue(CURRENT_USER_KEY);
        Cache.getInstance().removeValue(Client.COOKIE_KEY);
    }
}
