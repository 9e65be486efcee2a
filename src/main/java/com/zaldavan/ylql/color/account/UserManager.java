package com.zaldavan.ylql.color.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zaldavan.ylql.color.App;
import com.zaldavan.ylql.color.ads.AdConfig;
import com.zaldavan.ylql.color.loginAndVip.model.User;

/**
 * Holds the logged-in user and keeps it in SharedPreferences (as Gson JSON) across starts.
 */
public final class UserManager {

    private static final String PREFS_NAME = "user_manager";
    private static final String KEY_USER = "user";

    private static final UserManager INSTANCE = new UserManager();

    private final Gson gson = new Gson();
    private volatile User curUser;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the saved user current, or none when nothing (or nothing readable) was saved.
     */
    public void loadUser() {
        String json = prefs().getString(KEY_USER, null);
        User user = null;
        if (json != null) {
            try {
                user = gson.fromJson(json, User.class);
            } catch (RuntimeException e) {
                // A damaged entry counts as logged out.
                user = null;
            }
        }
        setCurUser(user);
    }

    /**
     * Saves user and makes it the current one.
     */
    public void saveUser(User user) {
        setCurUser(user);
        prefs().edit().putString(KEY_USER, gson.toJson(user)).apply();
    }

    /**
     * A VIP user turns ads off, as a purchase does.
     */
    private void setCurUser(User user) {
        curUser = user;
        if (isVip()) {
            AdConfig.ADENABLE = false;
        }
    }

    /**
     * The current user, or null when nobody is logged in.
     */
    public User getCurUser() {
        return curUser;
    }

    public boolean isLoggedIn() {
        return curUser != null;
    }

    /**
     * True for a logged-in user whose isVip flag is set (0 means not a member, as LoginActivity
     * reads it).
     */
    public boolean isVip() {
        User user = curUser;
        return user != null && user.getIsVip() != 0;
    }

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
