// Stand-in for the photofilters library's VignetteSubfilter: darkens the picture towards its corners.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class VignetteSubfilter implements SubFilter {

    private final int alpha;

    /**
     * @param context unused: the darkening is computed, not read from an image
     * @param alpha   how dark the corners get, 0 (not at all) to 255 (black)
     */
    public VignetteSubfilter(Context context, int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        float centreX = (width - 1) / 2f;
        float centreY = (height - 1) / 2f;
        float farthest = centreX * centreX + centreY * centreY;
        if (farthest == 0) {
            return;
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The squared distance from the centre, 0 there and 1 in the corners.
                float distance = ((x - centreX) * (x - centreX) + (y - centreY) * (y - centreY)) / farthest;
                float keep = 1f - alpha / 255f * distance;
                int i = y * width + x;
                int p = pixels[i];
                pixels[i] = (p & 0xff000000)
                        | (SubFilter.clamp(((p >> 16) & 0xff) * keep) << 16)
                        | (SubFilter.clamp(((p >> 8) & 0xff) * keep) << 8)
                        | SubFilter.clamp((p & 0xff) * keep);
            }
        }
    }
}
