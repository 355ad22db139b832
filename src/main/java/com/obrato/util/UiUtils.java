/*
 * Configures a support ActionBar from flags: it either hides the bar or shows it with an optional
 * title resource and an optional custom up arrow, and it ignores a null bar.
 */
package com.obrato.util;

import android.support.v7.app.ActionBar;

public class UiUtils {
    public static void setupActionBar(ActionBar actionBar, boolean isDisplay,
                                      boolean isShowTitle, int titleId, boolean isShowBackArrow, int arrowUpId) {
        if (actionBar != null) {
            if (!isDisplay) {
                actionBar.hide();
            } else {
                if (isShowBackArrow) {
                    actionBar.setHomeAsUpIndicator(arrowUpId);
                }
                if (isShowTitle) {
                    actionBar.setTitle(titleId);
                }
                // These flags are applied even when false, so a bar set up earlier loses its title
                // and up arrow.
                actionBar.setDisplayShowTitleEnabled(isShowTitle);
                actionBar.setDisplayHomeAsUpEnabled(isShowBackArrow);
                actionBar.show();
            }
        }
    }
}
