/*
 * Static helpers that build stickers and add them to a StickerView: an image loaded from a url
 * through Glide, a drawable resource, or a text sticker with color, size, bold and typeface
 * settings. They also replace a sticker and compute a bounding box from point pairs. The image,
 * resource and six-argument text methods check their input and the view's context first, then
 * return quietly (null for text) on bad input, and they print caught exceptions instead of
 * throwing them. The image and resource methods hand back the new sticker through
 * AddStickerPicBack, while the text methods return it.
 */
package com.smart.power.point.view.stickers;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class StickerUtils {
    /**
     * Loads the image at the given url and adds it as a drawable sticker to the sticker view.
     */
    public static void addStickerPic(final StickerView stickerView, final String url, final AddStickerPicBack back) {
        try {
            if (TextUtils.isEmpty(url) || stickerView == null || stickerView.getContext() == null) {
                return;
            }

            // Glide loads asynchronously, so this method returns before the sticker exists; the
            // surrounding try only covers building the request, not the load itself.
            RequestBuilder<Drawable> request = Glide.with(stickerView.getContext()).asDrawable();
            request.load(url);
            request.into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    // Runs later, once the load succeeds; if it fails, no sticker is added and the
                    // callback is never called.
                    DrawableSticker drawableSticker = new DrawableSticker(resource);
                    stickerView.addSticker(drawableSticker);
                    if (back != null) {
                        back.onBack(drawableSticker);
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the sticker only after it has already been added to the view.
     */
    public interface AddStickerPicBack {
        public void onBack(DrawableSticker drawableSticker);
    }

    /**
     * Adds the drawable resource as a sticker to the sticker view; only done when a callback is given.
     */
    public static void addSticker(StickerView stickerView, int id, AddStickerPicBack back) {
        try {
            // Resource ids of zero or below are treated as no resource.
            if (id <= 0 || stickerView == null || stickerView.getContext() == null) {
                return;
            }
            Drawable drawable = ContextCompat.getDrawable(stickerView.getContext(), id);
            if (drawable == null) {
                return;
            }
            if (back != null) {
                DrawableSticker drawableSticker = new DrawableSticker(drawable);
                stickerView.addSticker(drawableSticker);
                back.onBack(drawableSticker);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a text sticker to the sticker view.
     */
    public static TextSticker addTextSticker(StickerView stickerView, String txt) {
        // The defaults here are black, 12, not bold and the default typeface; every overload fills
        // in these defaults and calls the six-argument version.
        return addTextSticker(stickerView, txt, Color.BLACK, 12f, false, Typeface.DEFAULT);
    }

    public static TextSticker addTextSticker(StickerView stickerView, String txt, float textSize) {
        return addTextSticker(stickerView, txt, Color.BLACK, textSize, false, Typeface.DEFAULT);
    }

    public static TextSticker addTextSticker(StickerView stickerView, String txt, int color) {
        return addTextSticker(stickerView, txt, color, 12f, false, Typeface.DEFAULT);
    }

    public static TextSticker addTextSticker(StickerView stickerView, String txt, int color, float textSize) {
        return addTextSticker(stickerView, txt, color, textSize, false, Typeface.DEFAULT);
    }

    public static TextSticker addTextSticker(StickerView stickerView, String txt, int color, float textSize, boolean isBold) {
        return addTextSticker(stickerView, txt, color, textSize, isBold, Typeface.DEFAULT);
    }

    public static TextSticker addTextSticker(StickerView stickerView, String txt, float textSize, Typeface typeface) {
        return addTextSticker(stickerView, txt, Color.BLACK, textSize, false, typeface);
    }

    public static TextSticker addTextSticker(StickerView stickerView, String txt, int color, Typeface typeface) {
        return addTextSticker(stickerView, txt, color, 12f, false, typeface);
    }

    public static TextSticker addTextSticker(StickerView stickerView, String txt, int color, float textSize,
                                             boolean isBold, Typeface typeface) {
        try {
            if (TextUtils.isEmpty(txt) || stickerView == null || stickerView.getContext() == null) {
                // Callers must handle null, which is returned here for empty text or a missing
                // view, and again below when any setter throws.
                return null;
            }
            TextSticker textSticker = new TextSticker(stickerView.getContext());
            textSticker.setText(txt);
            textSticker.setTextColor(color);
            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            textSticker.setBold(isBold);
            textSticker.setTypeface(typeface);
            // The size is passed as the maximum text size, and resizeText runs only after text,
            // color, bold and typeface are all set, so it sees their final values.
            textSticker.setMaxTextSize(textSize);
            textSticker.resizeText();
            stickerView.addSticker(textSticker);
            return textSticker;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void replaceSticker(StickerView stickerView, Sticker sticker) {
        // A null sticker is ignored, but stickerView itself must be non-null here.
        if (sticker == null) {
            return;
        }
        stickerView.replace(sticker);
    }

    /**
     * Returns the bounding rectangle of the given x/y point pairs, rounded to one decimal.
     */
    public static RectF trapToRect(final float[] array) {
        // Starting with an inverted box lets the first point set all four edges through min and
        // max.
        RectF r = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        // Values are read as x,y pairs; with an odd length, the final value is skipped. For
        // example, {1.26, 3.0, 0.5, 4.44} gives points (1.3, 3.0) and (0.5, 4.4), so left 0.5, top
        // 3.0, right 1.3, bottom 4.4.
        for (int i = 1; i < array.length; i += 2) {
            float x = Math.round(array[i - 1] * 10) / (float) 10;
            float y = Math.round(array[i] * 10) / (float) 10;
            r.left = Math.min(x, r.left);
            r.top = Math.min(y, r.top);
            r.right = Math.max(x, r.right);
            r.bottom = Math.max(y, r.bottom);
        }
        // After at least one point, the edges are already ordered; for an empty array, sort swaps
        // the infinities, giving left and top of negative infinity and right and bottom of
        // positive infinity.
        r.sort();
        return r;
    }
}
