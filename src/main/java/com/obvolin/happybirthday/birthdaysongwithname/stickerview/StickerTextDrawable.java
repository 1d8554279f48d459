/*
 * Extends StickerDrawable for text. The text is laid out into a StaticLayout, and width and height
 * are set from that layout plus padding on every side. The background is drawn through the base
 * class's drawable over the whole sticker, then the text on top of it. A setter that changes the
 * text's size clears layout, and draw() lays the text out again when layout is null, so the size
 * never lags behind the text.
 */
package com.obvolin.happybirthday.birthdaysongwithname.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A sticker of text: the text in its colour, typeface and alignment over a background drawable
 * that fills the sticker. The sticker is the size of the laid out text plus a padding.
 */
public class StickerTextDrawable extends StickerDrawable {
    /**
     * ANTI_ALIAS_FLAG smooths the glyph edges; size, colour and typeface are all kept on this one
     * paint.
     */
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float padding;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout layout;

    /**
     * Passes null as the drawable, so the sticker has no background and width and height stay 1
     * until apply() runs.
     */
    public StickerTextDrawable(Context context) {
        super(null);
        float density = context.getResources().getDisplayMetrics().density;
        // The 32 dp text and 12 dp padding scale with density; at density 2 that is 64 px text
        // with 24 px padding.
        paint.setTextSize(32 * density);
        padding = 12 * density;
    }

    /**
     * The setters that change the text's size drop its layout; apply() or the next draw lays
     * it out again.
     */
    public void setText(String text) {
        this.text = text;
        layout = null;
    }

    public void setColor(int color) {
        // Colour does not change the text's size, so the layout is kept and the next draw shows
        // the new colour.
        paint.setColor(color);
    }

    public void setBackground(Drawable background) {
        // The background is drawn first and stretched over the whole sticker, padding included.
        setDrawable(background);
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        layout = null;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        layout = null;
    }

    /**
     * Lays the text out again (one line per line of text, as wide as the widest) and sizes the
     * sticker to it.
     */
    public void apply() {
        // getDesiredWidth measures the widest line of the text; the result is rounded up, and at
        // least 1 so an empty text still gets a layout. Example: 150.3 px becomes 151.
        int textWidth = Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(text, paint)));
        // Laying out at exactly the measured width keeps each line whole, so no line wraps.
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, textWidth)
                .setAlignment(alignment).setIncludePad(false).build();
        // Example at density 2 with a 151 px text: 151 + 2×24 = 199 px wide.
        width = textWidth + 2 * padding;
        height = layout.getHeight() + 2 * padding;
    }

    @Override
    void draw(Canvas canvas) {
        if (layout == null) {
            // Lays the text out lazily, so several setters in a row cost only one layout.
            apply();
        }
        super.draw(canvas);
    }

    @Override
    void drawContent(Canvas canvas) {
        // The background comes first so the text lands on top of it; the translate then moves the
        // text inside the padding.
        super.drawContent(canvas);
        canvas.translate(padding, padding);
        layout.draw(canvas);
    }
}
