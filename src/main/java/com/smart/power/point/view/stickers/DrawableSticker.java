/*
 * A sticker whose content is a Drawable drawn at its intrinsic pixel size; the base class's matrix
 * does all the placing and scaling.
 */
package com.smart.power.point.view.stickers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * 图片贴纸，按图片本身的尺寸画出。
 */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // The bounds are fixed once here, so the drawable fills exactly the sticker's local
        // getWidth by getHeight box.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    void drawContent(Canvas canvas) {
        drawable.draw(canvas);
    }
}
