// Stand-in for the photofilters library's SaturationSubfilter: scales each pixel's distance from its grey.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class SaturationSubfilter implements SubFilter {

    private final float level;

    /**
     * @param level 1 keeps the colours, above 1 makes them stronger, 0 makes them grey
     */
    public SaturationSubfilter(float level) {
        this.level = level;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            float grey = 0.299f * r + 0.587f * g + 0.114f * b;
            pixels[i] = (p & 0xff000000)
                    | (SubFilter.clamp(grey + (r - grey) * level) << 16)
                    | (SubFilter.clamp(grey + (g - grey) * level) << 8)
                    | SubFilter.clamp(grey + (b - grey) * level);
        }
    }
}
