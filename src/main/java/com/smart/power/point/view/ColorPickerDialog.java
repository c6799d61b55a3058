/*
 * The chosen colour lives in hsv and alpha. The hue bar, the alpha bar and palette touches each
 * write into them and then repaint the preview from getColor; the positive button reports getColor
 * to the listener. The palette paints a saturation-by-value square for the current hue, so any hue
 * change has to rebuild its shader. setColor moves the bars only if it is called before
 * onCreateDialog, which reads hsv and alpha to set their start positions.
 */
package com.smart.power.point.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

/**
 * 取色对话框：饱和度（横）/亮度（纵）面板、色相条，可选透明度条，确定后回调所选颜色。
 */
public class ColorPickerDialog extends DialogFragment {
    private final boolean showAlpha;
    /**
     * hsv[0] is the hue in degrees 0..360, and hsv[1] and hsv[2] are saturation and value in 0..1.
     * Without setColor the picker starts at opaque black.
     */
    private final float[] hsv = new float[3];
    private int alpha = 255;
    private OnColorListener listener;
    private View preview;
    private PaletteView palette;

    /**
     * @param showAlpha whether an alpha bar is shown; without it the colour's own alpha is kept
     */
    public ColorPickerDialog(boolean showAlpha) {
        this.showAlpha = showAlpha;
    }

    /**
     * The colour the picker opens on.
     */
    public ColorPickerDialog setColor(int color) {
        // colorToHSV drops the alpha, so it is kept separately; for example, 0x80FF0000 gives hue
        // 0, saturation 1, value 1 and alpha 128.
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);
        return this;
    }

    public ColorPickerDialog setOnColorListener(OnColorListener listener) {
        this.listener = listener;
        return this;
    }

    private int getColor() {
        // Without the alpha bar, alpha stays at whatever setColor gave, so the result keeps the
        // starting colour's transparency.
        return Color.HSVToColor(alpha, hsv);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        // The density is cut to a whole number, so on a 2.75 screen each dp unit below is 2
        // pixels.
        int dp = (int) context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(16 * dp, 16 * dp, 16 * dp, 0);
        palette = new PaletteView(context);
        root.addView(palette, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 180 * dp));
        // The bar's progress is an int, so it starts at the whole degree at or below the current
        // hue.
        root.addView(newBar(context, 360, (int) hsv[0], false), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (showAlpha) {
            root.addView(newBar(context, 255, alpha, true), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        preview = new View(context);
        preview.setBackgroundColor(getColor());
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 32 * dp));
        return new AlertDialog.Builder(context)
                .setView(root)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    // The negative button only closes the dialog, so the colour is reported only
                    // on confirm.
                    if (listener != null) {
                        listener.onEnsure(getColor());
                    }
                })
                .create();
    }

    /**
     * A bar for the hue (0..360) or, with isAlpha, the alpha (0..255).
     */
    private SeekBar newBar(Context context, int max, int progress, boolean isAlpha) {
        SeekBar bar = new SeekBar(context);
        bar.setMax(max);
        bar.setProgress(progress);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Alpha changes only the preview; a hue change also rebuilds the palette, because
                // the palette's gradient ends at the pure hue.
                if (isAlpha) {
                    alpha = value;
                } else {
                    // Hue 360 gives the same colour as 0 in HSV.
                    hsv[0] = value;
                    palette.updateShader();
                }
                preview.setBackgroundColor(getColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return bar;
    }

    public interface OnColorListener {
        void onEnsure(int color);
    }

    private class PaletteView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);

        PaletteView(Context context) {
            super(context);
            marker.setStyle(Paint.Style.STROKE);
            marker.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The gradients span the view's width and height, so they must be rebuilt whenever the
            // size changes.
            updateShader();
        }

        /**
         * White to the full hue across, times white to black down.
         */
        void updateShader() {
            // Full saturation and value give the pure hue for the right-hand end; hue 120, for
            // example, gives 0xFF00FF00.
            int hue = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
            Shader saturation = new LinearGradient(0, 0, getWidth(), 0, Color.WHITE, hue, Shader.TileMode.CLAMP);
            Shader value = new LinearGradient(0, 0, 0, getHeight(), Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
            // MULTIPLY scales the across colour by the down colour. The top row therefore runs
            // from white to the hue and the bottom row is black, which matches saturation x/width
            // and value 1 - y/height.
            paint.setShader(new ComposeShader(saturation, value, PorterDuff.Mode.MULTIPLY));
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            // This reverses the touch mapping: saturation 0.5 and value 0.75 on a 200x180 palette
            // put the marker at (100, 45).
            float x = hsv[1] * getWidth(), y = (1 - hsv[2]) * getHeight();
            // The marker is white on the darker lower half and black above it, so it stays
            // visible.
            marker.setColor(hsv[2] < 0.5f ? Color.WHITE : Color.BLACK);
            canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, marker);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // This stops a scrolling parent from taking the drag over in the middle of a gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            // Touches are clamped to the square, so a drag past the edge keeps tracking it; x=250
            // on a width of 200 gives saturation 1.
            hsv[1] = Math.max(0f, Math.min(event.getX() / getWidth(), 1f));
            hsv[2] = 1 - Math.max(0f, Math.min(event.getY() / getHeight(), 1f));
            preview.setBackgroundColor(getColor());
            invalidate();
            return true;
        }
    }
}
