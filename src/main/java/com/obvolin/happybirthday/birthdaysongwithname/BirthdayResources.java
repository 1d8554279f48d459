/*
 * Holds constant tables that several screens index into: one delay in milliseconds and three
 * arrays of drawable ids. No method here reads or changes them; any meaning of a position comes
 * from the screens that use it.
 */
package com.obvolin.happybirthday.birthdaysongwithname;

/**
 * Fixed tables the screens share: the wait before an interstitial, and the drawables of the cake,
 * frame and filter lists.
 */
public class BirthdayResources {
    /**
     * How long a screen shows its loading dialog before the interstitial, in milliseconds.
     */
    public static final int songDuration = 1500;

    /**
     * Three entries, so the valid positions are 0 to 2; a list built from this array gets one item
     * per entry.
     */
    public static final int[] cakeImages = {R.drawable.cake1, R.drawable.cake2, R.drawable.cake3};

    /**
     * Also three entries; the position a screen picks is a plain index into this array.
     */
    public static final int[] frameImages = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3};

    /**
     * One thumbnail per filter; index i shows the filter of case i in MainPhotoFrameActivity.
     */
    public static final int[] thumbEffectImages = {R.drawable.effect_thumb1, R.drawable.effect_thumb2,
            R.drawable.effect_thumb3, R.drawable.effect_thumb4, R.drawable.effect_thumb5,
            R.drawable.effect_thumb6, R.drawable.effect_thumb7, R.drawable.effect_thumb8,
            R.drawable.effect_thumb9, R.drawable.effect_thumb10, R.drawable.effect_thumb11,
            R.drawable.effect_thumb12, R.drawable.effect_thumb13, R.drawable.effect_thumb14,
            R.drawable.effect_thumb15, R.drawable.effect_thumb16, R.drawable.effect_thumb17,
            R.drawable.effect_thumb18, R.drawable.effect_thumb19};
}
