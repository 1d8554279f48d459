// Stand-in for the photofilters library's ContrastSubFilter: stretches each channel away from mid-grey.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ContrastSubFilter implements SubFilter {

    private final float contrast;

    /**
     * @param contrast 1 keeps the picture, above 1 raises the contrast, below 1 lowers it
     */
    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000)
                    | (SubFilter.clamp((((p >> 16) & 0xff) - 128) * contrast + 128) << 16)
                    | (SubFilter.clamp((((p >> 8) & 0xff) - 128) * contrast + 128) << 8)
                    | SubFilter.clamp(((p & 0xff) - 128) * contrast + 128);
        }
    }
}
