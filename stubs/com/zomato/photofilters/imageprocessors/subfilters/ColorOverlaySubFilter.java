// Stand-in for the photofilters library's ColorOverlaySubFilter: adds a colour, depth times each weight, to every pixel.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ColorOverlaySubFilter implements SubFilter {

    private final int depth;
    private final float red;
    private final float green;
    private final float blue;

    /**
     * @param depth how much a weight of 1 adds to its channel (0..255)
     * @param red   weight of red, 0..1
     * @param green weight of green, 0..1
     * @param blue  weight of blue, 0..1
     */
    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000)
                    | (SubFilter.clamp(((p >> 16) & 0xff) + depth * red) << 16)
                    | (SubFilter.clamp(((p >> 8) & 0xff) + depth * green) << 8)
                    | SubFilter.clamp((p & 0xff) + depth * blue);
        }
    }
}
