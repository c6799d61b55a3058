package com.smart.power.point.view.stickers;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * 贴纸基类：内容画在 (0,0)-(宽,高) 的框里，再由矩阵放到 StickerView 上（位置与缩放）。
 */
public abstract class Sticker {
    final Matrix matrix = new Matrix();

    abstract int getWidth();

    abstract int getHeight();

    abstract void drawContent(Canvas canvas);

    /**
     * Clears the placement, so the next addSticker places it anew at the view's centre.
     */
    public void resetConfig() {
        matrix.reset();
    }

    void draw(Canvas canvas) {
        canvas.save();
        // Concatenated inside save/restore, so one sticker's placement does not carry over to the
        // next.
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    /**
     * The four corners on the view, clockwise from top-left, as x/y pairs.
     */
    float[] getCorners() {
        // The unmapped corners of the content box, before the matrix is applied.
        float[] points = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    RectF getBound() {
        // contains() tests this box, not the corners themselves.
        return StickerUtils.trapToRect(getCorners());
    }

    boolean contains(float x, float y) {
        return getBound().contains(x, y);
    }
}
