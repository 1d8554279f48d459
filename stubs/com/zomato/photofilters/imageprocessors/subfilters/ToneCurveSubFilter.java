// Stand-in for the photofilters library's ToneCurveSubFilter: maps channels through smooth curves through the given points.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.SubFilter;

import java.util.Arrays;
import java.util.Comparator;

public class ToneCurveSubFilter implements SubFilter {

    private final int[] rgbCurve;
    private final int[] redCurve;
    private final int[] greenCurve;
    private final int[] blueCurve;

    /**
     * Each array holds the control points (input, output, both 0..255) of one curve: the first
     * for all three channels, then one each for red, green and blue, applied after it. A null
     * array leaves its channels as they are.
     */
    public ToneCurveSubFilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        rgbCurve = curve(rgbKnots);
        redCurve = curve(redKnots);
        greenCurve = curve(greenKnots);
        blueCurve = curve(blueKnots);
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = redCurve[rgbCurve[(p >> 16) & 0xff]];
            int g = greenCurve[rgbCurve[(p >> 8) & 0xff]];
            int b = blueCurve[rgbCurve[p & 0xff]];
            pixels[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
        }
    }

    /**
     * The 256-entry table of a natural cubic spline through the points, sorted by input. Inputs
     * before the first point or after the last take that point's output; no points gives the
     * identity. For example (0,0), (100,159), (255,255) maps 100 to 159 and lifts the midtones.
     */
    private static int[] curve(Point[] knots) {
        int[] table = new int[256];
        if (knots == null || knots.length == 0) {
            for (int i = 0; i < 256; i++) {
                table[i] = i;
            }
            return table;
        }
        Point[] points = knots.clone();
        Arrays.sort(points, new Comparator<Point>() {
            @Override
            public int compare(Point a, Point b) {
                return Float.compare(a.x, b.x);
            }
        });
        int n = points.length;
        // Second derivatives at the points, zero at both ends, by the tridiagonal (Thomas) method.
        float[] second = new float[n];
        float[] upper = new float[n];
        float[] right = new float[n];
        for (int i = 1; i < n - 1; i++) {
            float before = points[i].x - points[i - 1].x;
            float after = points[i + 1].x - points[i].x;
            float diagonal = 2 * (before + after) - before * upper[i - 1];
            upper[i] = after / diagonal;
            right[i] = (6 * ((points[i + 1].y - points[i].y) / after - (points[i].y - points[i - 1].y) / before)
                    - before * right[i - 1]) / diagonal;
        }
        for (int i = n - 2; i > 0; i--) {
            second[i] = right[i] - upper[i] * second[i + 1];
        }
        int segment = 0;
        for (int x = 0; x < 256; x++) {
            float value;
            if (x <= points[0].x) {
                value = points[0].y;
            } else if (x >= points[n - 1].x) {
                value = points[n - 1].y;
            } else {
                while (x > points[segment + 1].x) {
                    segment++;
                }
                Point left = points[segment];
                Point next = points[segment + 1];
                float h = next.x - left.x;
                float a = (next.x - x) / h;
                float b = (x - left.x) / h;
                value = a * left.y + b * next.y
                        + ((a * a * a - a) * second[segment] + (b * b * b - b) * second[segment + 1]) * h * h / 6;
            }
            table[x] = SubFilter.clamp(value);
        }
        return table;
    }
}
