/*
 * Persists app state in one private SharedPreferences file: a session string, a Gson-serialized
 * User, a login flag, a photo converted to a string by BitmapHelper, weight and height unit
 * choices, and the class name of the last opened activity. Every accessor goes through
 * getPreferences, so all keys share one file and clearSharedPreferences wipes them together.
 * Session, user and clear writes use commit, which writes to disk before returning. The other
 * writes use apply, which updates memory at once and writes to disk in the background.
 */
package com.obrato.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.obrato.WelcomeActivity;
import com.obrato.model.User;

import java.util.Set;

public class SharedPreferenceHelper {
    public static final String KEY_HEIGHT_SI = "height SI";
    public static final String KEY_LAST_SCREEN = "last screen";
    public static final String KEY_LOGIN_TYPE = "login type";
    public static final String KEY_PHOTO = "photo";
    public static final String KEY_WEIGHT_SI = "weight SI";
    private static final String PREF_NAME = "beauty ai";
    private static final String TAG = SharedPreferenceHelper.class.getSimpleName();
    private static final String KEY_SESSION_STRING = "session string";
    private static final String KEY_SESSION = "session";
    private static final String KEY_USER = "user";

    private SharedPreferenceHelper() {
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app, and each call looks up the same named
     * file.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }


    public static void saveSessionString(Context context, String sessionString) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putString(KEY_SESSION_STRING, sessionString).commit();
    }

    public static String getSessionString(Context context) {
        return getPreferences(context).getString(KEY_SESSION_STRING, null);
    }

    /**
     * Removes every key, including unit choices, photo and last screen. Afterwards isWeightSI and
     * isHeightSI return true again, and getLastScreenIntent falls back to WelcomeActivity.
     */
    public static void clearSharedPreferences(Context context) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear().commit();
    }

    public static Set<String> getSession(Context context) {
        return getPreferences(context).getStringSet(KEY_SESSION, null);
    }

    /**
     * A null user stores null, which SharedPreferences treats as removing the key, so getUser then
     * returns null.
     */
    public static void saveUser(Context context, User user) {
        String json = null;
        if (user != null) {
            json = GsonHelper.getGsonNewInstance(context).toJson(user);
        }
        getPreferences(context).edit().putString(KEY_USER, json).commit();
    }

    /**
     * Returns null when no user was saved or the key was removed or cleared; otherwise it parses
     * the stored JSON with the Gson instance built for User.class.
     */
    public static User getUser(Context context) {
        User user = null;
        String json = getPreferences(context).getString(KEY_USER, null);
        if (json != null) {
            user = GsonHelper.getGsonNewInstance(context, User.class).fromJson(json, User.class);
        }
        return user;
    }

    /**
     * Defaults to false when never saved; the stored value is the facebook argument given to
     * saveLoginType.
     */
    public static boolean getLoginType(Context context) {
        return getPreferences(context).getBoolean(KEY_LOGIN_TYPE, false);
    }

    public static void saveLoginType(Context context, boolean facebook) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putBoolean(KEY_LOGIN_TYPE, facebook).apply();
    }

    /**
     * A missing photo reaches BitmapHelper.stringToBitmap as null, so the result in that case
     * depends on that helper.
     */
    public static Bitmap getPhoto(Context context) {
        return BitmapHelper.stringToBitmap(getPreferences(context).getString(KEY_PHOTO, null));
    }

    public static void savePhoto(Context context, Bitmap photo) {
        String base64photo = BitmapHelper.bitmapToString(photo);
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putString(KEY_PHOTO, base64photo).apply();
    }

    public static void saveWeightSI(Context context, boolean weightSI) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putBoolean(KEY_WEIGHT_SI, weightSI).apply();
    }

    public static void saveHeightSI(Context context, boolean heightSI) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putBoolean(KEY_HEIGHT_SI, heightSI).apply();
    }

    /**
     * Both unit flags default to true, so SI is assumed until saveWeightSI or saveHeightSI stores
     * false.
     */
    public static boolean isWeightSI(Context context) {
        return getPreferences(context).getBoolean(KEY_WEIGHT_SI, true);
    }

    public static boolean isHeightSI(Context context) {
        return getPreferences(context).getBoolean(KEY_HEIGHT_SI, true);
    }

    /**
     * Stores the fully qualified class name so that getLastScreenIntent can load it again with
     * Class.forName.
     */
    public static void saveLastScreen(Context context, Class<? extends Activity> activity) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putString(KEY_LAST_SCREEN, activity.getName()).apply();
    }

    /**
     * Uses the WelcomeActivity name when nothing was saved. If the stored name no longer resolves
     * to a class, the catch also targets WelcomeActivity, so the returned intent is never null.
     */
    public static Intent getLastScreenIntent(Context context) {
        SharedPreferences preferences = getPreferences(context);
        Intent result;
        try {
            Class<?> activityClass =
                    Class.forName(preferences.getString(KEY_LAST_SCREEN, WelcomeActivity.class.getName()));
            result = new Intent(context, activityClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            result = new Intent(context, WelcomeActivity.class);
        }
        return result;
    }

}
