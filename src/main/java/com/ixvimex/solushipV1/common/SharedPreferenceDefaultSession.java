/*
 * Stores a few app-wide flags, a saved username and a tab count in a private preferences file
 * named "SharedPreferenceDefaultSession". The file is opened through the application context, so
 * any Context gives the same file. Each setter writes one key with a synchronous commit, and each
 * getter supplies its own default when the key is absent.
 */
package com.ixvimex.solushipV1.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceDefaultSession {

    private SharedPreferences prefs;

    public SharedPreferenceDefaultSession(Context cntx) {
        prefs = cntx.getApplicationContext().getSharedPreferences("SharedPreferenceDefaultSession", Context.MODE_PRIVATE);
    }

    public void setswipeNotification(boolean swipe) {
        prefs.edit().putBoolean("swipe", swipe).commit();
        prefs.edit().commit();

    }

    public boolean isSwipeNotification() {
        // Defaults to true, so swipe notifications count as on until set to false; the long-press
        // getter below does the same.
        return prefs.getBoolean("swipe", true);
    }

    public void setLongPressGesture(boolean longPress) {
        prefs.edit().putBoolean("longPress", longPress).commit();
        prefs.edit().commit();

    }

    public boolean isLongPressGesture() {
        return prefs.getBoolean("longPress", true);
    }

    public void setLoginUsername(String userName) {
        prefs.edit().putString("loginUsernameList", userName).commit();
        prefs.edit().commit();

    }

    public String getLoginUsername() {
        return prefs.getString("loginUsernameList", "");
    }

    public void setRegisterid(boolean value) {
        prefs.edit().putBoolean("register", value).commit();
        prefs.edit().commit();

    }

    public boolean isRegister() {
        // Reads the "register" key that setRegisterid writes, and returns false until it is set.
        return prefs.getBoolean("register", false);
    }

    public void setTabRepeatedCount(int tabRepeatedCount) {
        prefs.edit().putInt("tabRepeatedCount", tabRepeatedCount).commit();
        prefs.edit().commit();

    }

    public int getTabRepeatedCount() {
        return prefs.getInt("tabRepeatedCount", 0);
    }
}
