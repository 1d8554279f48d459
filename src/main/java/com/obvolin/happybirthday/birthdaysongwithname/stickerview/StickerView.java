/*
 * Keeps a list of stickers and one current sticker, and draws them on a transparent canvas.
 * addSticker and updateSticker call place() to centre and fit a sticker; if the view has no size
 * yet, onSizeChanged places it later. Touch is turned into moves and scales of the current
 * sticker's matrix in track(), which keeps the last midpoint and finger distance between events.
 * replaceSticker swaps a sticker in with the old one's matrix, so a changed picture keeps its
 * spot.
 */
package com.obvolin.happybirthday.birthdaysongwithname.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its stickers in the order they were added. The last one added is the current sticker:
 * unless the view is locked, one finger moves it and two fingers scale it.
 */
public class StickerView extends View {
    /**
     * List order is drawing order: later stickers are drawn over earlier ones.
     */
    private final List<StickerDrawable> stickers = new ArrayList<>();
    /**
     * The only sticker that touch, flip and replace act on; null until the first sticker is added.
     */
    private StickerDrawable current;
    private boolean locked;
    /**
     * Midpoint and finger distance from the previous tracked event; each move is measured against
     * them.
     */
    private float lastX, lastY, lastSpan;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A locked view ignores touch, so the touch goes to the views under it.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Adds a sticker on top and makes it the current one. It is centred and fitted to the view
     * (a text sticker is only shrunk); before the view has a size this waits for its layout.
     */
    public void addSticker(StickerDrawable sticker) {
        stickers.add(sticker);
        current = sticker;
        // A view not yet laid out has size 0; the sticker stays unplaced and onSizeChanged places
        // it later.
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        }
        invalidate();
    }

    /**
     * Redraws a sticker whose content changed. A text sticker is measured again; the sticker is
     * centred and fitted to the view again as addSticker does it.
     */
    public void updateSticker(StickerDrawable sticker) {
        if (sticker instanceof StickerTextDrawable) {
            ((StickerTextDrawable) sticker).apply();
        }
        // Placing again resets any move or scale the user made and keeps no flip.
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        }
        invalidate();
    }

    /**
     * Puts the given sticker in the current one's place, with its position, scale and flip.
     */
    public void replaceSticker(StickerDrawable sticker) {
        if (current == null) {
            addSticker(sticker);
            return;
        }
        if (sticker != current) {
            // The matrix is copied, not shared, so later changes to one sticker do not move the
            // other.
            sticker.matrix.set(current.matrix);
            sticker.placed = current.placed;
            // Keeps the old sticker's slot in the list, so the drawing order is unchanged.
            stickers.set(stickers.indexOf(current), sticker);
            current = sticker;
        }
        invalidate();
    }

    /**
     * Mirrors the current sticker about its centre: 1 horizontally, any other value vertically.
     */
    public void flipSticker(int direction) {
        if (current != null) {
            // preScale applies in the sticker's own coordinates, where the origin is its centre,
            // so the flip happens in place instead of about the view's corner.
            current.matrix.preScale(direction == 1 ? -1 : 1, direction == 1 ? 1 : -1);
            invalidate();
        }
    }

    private void place(StickerDrawable sticker) {
        // Largest scale that fits both dimensions. Example: a 540×270 sticker in a 1080×1920 view
        // gets min(2, 7.1) = 2.
        float scale = Math.min(getWidth() / sticker.width, getHeight() / sticker.height);
        if (sticker instanceof StickerTextDrawable) {
            // Text stickers may shrink to fit but never grow past their laid out size.
            scale = Math.min(scale, 1);
        }
        // Translate first, then preScale: a sticker point p maps to centre + scale·p, so the
        // sticker's centre lands on the view's centre.
        sticker.matrix.setTranslate(getWidth() / 2f, getHeight() / 2f);
        sticker.matrix.preScale(scale, scale);
        sticker.placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (StickerDrawable sticker : stickers) {
            // Only stickers added before the view had a size are placed here; stickers already
            // placed keep their matrices when the view resizes.
            if (!sticker.placed && w > 0 && h > 0) {
                place(sticker);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerDrawable sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to the views below.
        if (locked || current == null) {
            return false;
        }
        int action = event.getActionMasked();
        // UP and CANCEL are not tracked; the next gesture's DOWN is not a move, so it sets the
        // baseline afresh without moving the sticker.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            track(event, action == MotionEvent.ACTION_MOVE);
        }
        return true;
    }

    /**
     * Takes the point between the first two fingers (or the one finger) and their distance,
     * leaving out a finger that is going up. On a move the current sticker follows that point
     * and scales about it by the change of distance.
     */
    private void track(MotionEvent event, boolean move) {
        // The action index of a lifting finger; -1 means no finger is leaving.
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        // Example with three fingers where index 0 lifts: skip is 0, first is 1, and the loop
        // picks 2 as second.
        int first = skip == 0 ? 1 : 0;
        int second = -1;
        for (int i = first + 1; i < event.getPointerCount() && second < 0; i++) {
            if (i != skip) {
                second = i;
            }
        }
        // With one finger, span stays 0, which turns scaling off below.
        float x = event.getX(first), y = event.getY(first), span = 0;
        if (second >= 0) {
            x = (x + event.getX(second)) / 2;
            y = (y + event.getY(second)) / 2;
            span = (float) Math.hypot(event.getX(first) - event.getX(second), event.getY(first) - event.getY(second));
        }
        if (move) {
            // postTranslate works in view coordinates, so the sticker moves exactly as far as the
            // fingers' midpoint did.
            current.matrix.postTranslate(x - lastX, y - lastY);
            if (span > 0 && lastSpan > 0) {
                // Scales about the fingers' midpoint. Example: a span going from 200 to 300 px
                // scales by 1.5. Both spans must be above 0, so a second finger landing starts the
                // pinch without a jump.
                current.matrix.postScale(span / lastSpan, span / lastSpan, x, y);
            }
            invalidate();
        }
        // Stored on every tracked event, not only moves, so a finger coming down or going up
        // resets the baseline instead of making the sticker jump.
        lastX = x;
        lastY = y;
        lastSpan = span;
    }
}
