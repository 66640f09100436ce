/*
 * Static helpers that convert dp to pixels with the system display density and compare two dates
 * by calendar day.
 */
package com.lorretro.gocompanion.Helper;

import android.content.res.Resources;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {
    private static SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");

    public static int dpToPx(int dp) {
        // For example, 16 dp at density 2.75 rounds to 44 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean isSameDay (Date lhs, Date rhs) {
        return fmt.format(lhs).equals(fmt.format(rhs));
    }
}
