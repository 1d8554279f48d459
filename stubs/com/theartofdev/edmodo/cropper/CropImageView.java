// Stand-in for the Android Image Cropper library's CropImageView: shows a picture with a crop window that a finger moves and resizes.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    public enum Guidelines {
        OFF,
        ON
    }

    public enum CropShape {
        RECTANGLE
    }

    private final Bitmap picture;
    private final boolean guidelines;
    /** The crop window in the picture's pixels. */
    private final RectF window;
    /** Where the picture is drawn in this view. */
    private final RectF shown = new RectF();
    private float scale = 1;
    private final float touchRadius;
    private final Paint shade = new Paint();
    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;
    private boolean dragLeft;
    private boolean dragTop;
    private boolean dragRight;
    private boolean dragBottom;

    /**
     * The window starts as the whole picture inset by a twentieth on each side.
     */
    CropImageView(Context context, Bitmap picture, boolean guidelines) {
        super(context);
        this.picture = picture;
        this.guidelines = guidelines;
        float insetX = picture.getWidth() / 20f;
        float insetY = picture.getHeight() / 20f;
        window = new RectF(insetX, insetY, picture.getWidth() - insetX, picture.getHeight() - insetY);
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        shade.setColor(0x99000000);
        frame.setColor(0xFFFFFFFF);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(2 * density);
    }

    /**
     * The pixels inside the window, at least one by one.
     */
    Bitmap getCroppedImage() {
        int left = Math.round(window.left);
        int top = Math.round(window.top);
        int width = Math.max(1, Math.min(picture.getWidth() - left, Math.round(window.right) - left));
        int height = Math.max(1, Math.min(picture.getHeight() - top, Math.round(window.bottom) - top));
        return Bitmap.createBitmap(picture, left, top, width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The picture fits the view, centred, keeping its proportions.
        scale = Math.min(w / (float) picture.getWidth(), h / (float) picture.getHeight());
        float left = (w - picture.getWidth() * scale) / 2;
        float top = (h - picture.getHeight() * scale) / 2;
        shown.set(left, top, left + picture.getWidth() * scale, top + picture.getHeight() * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(picture, null, shown, null);
        float left = shown.left + window.left * scale;
        float top = shown.top + window.top * scale;
        float right = shown.left + window.right * scale;
        float bottom = shown.top + window.bottom * scale;
        // Shade the picture outside the window.
        canvas.drawRect(shown.left, shown.top, shown.right, top, shade);
        canvas.drawRect(shown.left, bottom, shown.right, shown.bottom, shade);
        canvas.drawRect(shown.left, top, left, bottom, shade);
        canvas.drawRect(right, top, shown.right, bottom, shade);
        canvas.drawRect(left, top, right, bottom, frame);
        if (guidelines) {
            // Lines at the thirds of the window.
            for (int i = 1; i < 3; i++) {
                float x = left + (right - left) * i / 3;
                float y = top + (bottom - top) * i / 3;
                canvas.drawLine(x, top, x, bottom, frame);
                canvas.drawLine(left, y, right, y, frame);
            }
        }
    }

    /**
     * A finger near an edge or corner of the window moves that edge or those edges; a finger
     * elsewhere inside moves the whole window. The window stays on the picture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scale <= 0) {
            return false;
        }
        float reach = touchRadius / scale;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = (event.getX() - shown.left) / scale;
            float y = (event.getY() - shown.top) / scale;
            boolean near = x > window.left - reach && x < window.right + reach
                    && y > window.top - reach && y < window.bottom + reach;
            dragLeft = near && Math.abs(x - window.left) < reach;
            dragRight = near && !dragLeft && Math.abs(x - window.right) < reach;
            dragTop = near && Math.abs(y - window.top) < reach;
            dragBottom = near && !dragTop && Math.abs(y - window.bottom) < reach;
            if (!dragLeft && !dragRight && !dragTop && !dragBottom) {
                boolean inside = window.contains(x, y);
                dragLeft = inside;
                dragRight = inside;
                dragTop = inside;
                dragBottom = inside;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = (event.getX() - lastX) / scale;
            float dy = (event.getY() - lastY) / scale;
            if (dragLeft && dragRight) {
                dx = Math.max(-window.left, Math.min(picture.getWidth() - window.right, dx));
                dy = Math.max(-window.top, Math.min(picture.getHeight() - window.bottom, dy));
                window.offset(dx, dy);
            } else {
                if (dragLeft) {
                    window.left = Math.max(0, Math.min(window.right - reach, window.left + dx));
                }
                if (dragRight) {
                    window.right = Math.min(picture.getWidth(), Math.max(window.left + reach, window.right + dx));
                }
                if (dragTop) {
                    window.top = Math.max(0, Math.min(window.bottom - reach, window.top + dy));
                }
                if (dragBottom) {
                    window.bottom = Math.min(picture.getHeight(), Math.max(window.top + reach, window.bottom + dy));
                }
            }
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
