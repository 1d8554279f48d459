// Stand-in for the photofilters library's SubFilter: one pixel operation of a Filter.
package com.zomato.photofilters.imageprocessors;

public interface SubFilter {

    /**
     * Changes the ARGB pixels (row by row, width wide) in place.
     */
    void process(int[] pixels, int width, int height);

    /**
     * Rounds a channel value into 0..255.
     */
    static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
