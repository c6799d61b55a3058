/*
 * A text sticker whose box is the size of its laid-out text. resizeText builds a StaticLayout from
 * the shared paint, the text and the alignment. getWidth, getHeight and drawContent all read that
 * one layout. The alignment, typeface, bold and italic setters lay the text out again at once.
 * setText and setMaxTextSize only store their value, so the box changes only at the next
 * resizeText. Before the first resizeText there is no layout, so the sticker reports a 0 by 0 box
 * and draws nothing.
 */
package com.smart.power.point.view.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 文字贴纸。框的大小由 resizeText 按文字算出：宽到最长一行为止（最多屏宽的 0.8，超出换行），
 * 高超出屏宽的 0.45 时逐步缩小字号（最小到最大字号的一半）。
 */
public class TextSticker extends Sticker {
    /**
     * The layout keeps a reference to this paint, so color, underline and strike-through changes
     * show at the next draw without a new layout.
     */
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final DisplayMetrics metrics;
    private String text = "";
    private Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
    private float maxTextSize;
    private StaticLayout layout;
    /**
     * 0 body text, 1 title, 2 subtitle.
     */
    private int textType;

    public TextSticker(Context context) {
        metrics = context.getResources().getDisplayMetrics();
        setMaxTextSize(12f);
    }

    public String getText() {
        return text;
    }

    /**
     * Call resizeText afterwards to lay the new text out.
     */
    public void setText(String text) {
        this.text = text;
    }

    public int getTextType() {
        return textType;
    }

    public void setTextType(int textType) {
        this.textType = textType;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTextAlign(Layout.Alignment align) {
        this.align = align;
        resizeText();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        resizeText();
    }

    public void setBold(boolean bold) {
        paint.setFakeBoldText(bold);
        resizeText();
    }

    /**
     * Bold and italic are drawn by the paint, so they work for any font.
     */
    public void setItalicBold(boolean italic, boolean bold) {
        paint.setTextSkewX(italic ? -0.25f : 0f);
        setBold(bold);
    }

    public void setUnderLine(boolean underline) {
        paint.setUnderlineText(underline);
    }

    /**
     * A line through the middle of the text (strike-through).
     */
    public void setCenterLine(boolean centerLine) {
        paint.setStrikeThruText(centerLine);
    }

    /**
     * @param size in sp
     */
    public void setMaxTextSize(float size) {
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, metrics);
    }

    public void resizeText() {
        float size = maxTextSize;
        while (true) {
            paint.setTextSize(size);
            float width = Math.min(Layout.getDesiredWidth(text, paint), metrics.widthPixels * 0.8f);
            // Empty text measures 0 wide, so the width is held at 1 pixel or more.
            layout = new StaticLayout(text, paint, Math.max(1, (int) Math.ceil(width)), align, 1f, 0f, false);
            // On a 1080px-wide screen, lines wrap past 864px and the height limit is 486px. At
            // 12sp with a scaled density of 3, sizes go 36, 32.4, 29.16 and so on down to 17.22,
            // the first at or below 18. That is at most eight layouts, and the last size can fall
            // just under half.
            if (layout.getHeight() <= metrics.widthPixels * 0.45f || size <= maxTextSize / 2) {
                return;
            }
            size *= 0.9f;
        }
    }

    @Override
    int getWidth() {
        return layout == null ? 0 : layout.getWidth();
    }

    @Override
    int getHeight() {
        return layout == null ? 0 : layout.getHeight();
    }

    @Override
    void drawContent(Canvas canvas) {
        if (layout != null) {
            layout.draw(canvas);
        }
    }
}
