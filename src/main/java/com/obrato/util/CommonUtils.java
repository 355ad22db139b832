/*
 * Stateless static helpers: a network check, screen and camera aspect ratios, the status bar
 * height, hiding the keyboard, and date parsing and formatting. isConnected and
 * getScreenAspectRatio read through App.getContext, so they need App.onCreate to have run first.
 */
package com.obrato.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obrato.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {

    /**
     * The constructor is private, so the class is never instantiated.
     */
    private CommonUtils() {
    }

    public static boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) App.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the null check turns
        // that into false.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * With longOverShort the longer side is divided by the shorter, so the ratio is at least 1
     * whatever the orientation; otherwise the shorter by the longer.
     */
    public static float getScreenAspectRatio(boolean longOverShort) {
        DisplayMetrics dm = App.getContext().getResources().getDisplayMetrics();
        return getRatio(dm.widthPixels, dm.heightPixels, longOverShort);
    }

    public static float getRatioOfSize(Camera.Size size, boolean longOverShort) {
        return getRatio(size.width, size.height, longOverShort);
    }

    /**
     * Example: 1920x1080 gives about 1.778 with longOverShort and 0.5625 without, and 1080x1920
     * gives the same two values. Because both sides are floats, a zero short side divides into
     * Infinity or NaN instead of throwing.
     */
    private static float getRatio(int width, int height, boolean longOverShort) {
        float longSide = Math.max(width, height);
        float shortSide = Math.min(width, height);
        return longOverShort ? longSide / shortSide : shortSide / longSide;
    }

    /**
     * The system's status bar height, or 0 where the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        // Looks the dimension up by name in the framework's "android" package; getIdentifier
        // returns 0 when no such resource exists.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static Date convertFromStringToDate(String date, String pattern) throws ParseException {
        // Each call builds a new SimpleDateFormat, so no formatter is shared between callers.
        // Locale.US keeps month and day names in English whatever the device locale. parse throws
        // ParseException when the start of the string does not match the pattern.
        return new SimpleDateFormat(pattern, Locale.US).parse(date);
    }

    public static String convertFromDateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
