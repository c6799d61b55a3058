package com.smart.power.point.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.smart.power.point.App;
import com.smart.power.point.loginAndVip.model.User;

/**
 * The signed-in user, kept across starts as JSON in SharedPreferences. LauncherActivity reads it
 * back with loadUser; saveUser and logout write through at once.
 */
public final class UserManager {
    private static UserManager instance;
    private final Gson gson = new Gson();
    private User user;

    private UserManager() {
    }

    /**
     * synchronized, so two threads calling at once still share one instance.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public void loadUser() {
        // Nothing saved gives null, which counts as signed out.
        String json = prefs().getString("user", null);
        user = json == null ? null : gson.fromJson(json, User.class);
    }

    public void saveUser(User user) {
        this.user = user;
        // apply writes to disk in the background; the in-memory user changes at once.
        prefs().edit().putString("user", gson.toJson(user)).apply();
    }

    /**
     * Null when nobody is signed in.
     */
    public User getUser() {
        return user;
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    public boolean isVip() {
        // Only an isVip of exactly 1 counts as a member.
        return user != null && user.getIsVip() == 1;
    }

    public void logout() {
        user = null;
        prefs().edit().remove("user").apply();
    }
}
