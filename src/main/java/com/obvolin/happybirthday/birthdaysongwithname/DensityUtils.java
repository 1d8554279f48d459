/*
 * Converts a length in dp to pixels by multiplying it by the display density; for example, 8 dp at
 * density 2.75 gives 22 px.
 */
package com.obvolin.happybirthday.birthdaysongwithname;

import android.content.Context;

public class DensityUtils {
    /**
     * Converts dp to pixels at the screen density of the given context.
     */
    public static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
