/*
 * Holds one picture plus a size and a transform matrix. draw() applies the matrix, moves the
 * origin to the top left corner and calls drawContent, which subclasses override to add to the
 * picture. StickerView owns the matrix and the placed flag and changes them; width and height are
 * set here or by a subclass.
 */
package com.obvolin.happybirthday.birthdaysongwithname.stickerview;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * A picture that StickerView draws and moves. Its matrix maps the sticker's own coordinates,
 * whose origin is the sticker's centre, to the view, so a change of size keeps the centre in place.
 */
public class StickerDrawable {
    /**
     * final only fixes the reference; StickerView edits the matrix's contents in place when it
     * places, moves, scales or flips the sticker.
     */
    final Matrix matrix = new Matrix();
    /**
     * False until StickerView has centred and fitted the sticker.
     */
    boolean placed;
    /**
     * Never below 1, so StickerView can divide the view size by them without dividing by zero.
     */
    float width = 1, height = 1;
    Drawable drawable;

    /**
     * The sticker takes the picture's own size and keeps it when setDrawable swaps the picture.
     */
    public StickerDrawable(Drawable drawable) {
        this.drawable = drawable;
        if (drawable != null) {
            // A drawable with no intrinsic size reports -1; Math.max turns that into 1.
            width = Math.max(1, drawable.getIntrinsicWidth());
            height = Math.max(1, drawable.getIntrinsicHeight());
        }
    }

    /**
     * The new picture is stretched over the sticker's size, so a filtered copy of the same
     * picture takes exactly its place.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        // Moves the origin from the centre to the top left corner. Example: a 200×100 sticker is
        // drawn from (-100,-50) to (100,50) in its own coordinates.
        canvas.translate(-width / 2, -height / 2);
        drawContent(canvas);
        canvas.restore();
    }

    /**
     * Draws the sticker with its top left corner at the origin.
     */
    void drawContent(Canvas canvas) {
        if (drawable != null) {
            // Bounds are set on every draw, so a drawable swapped in by setDrawable is stretched
            // to the sticker's size the next time it is drawn.
            drawable.setBounds(0, 0, Math.round(width), Math.round(height));
            drawable.draw(canvas);
        }
    }
}
