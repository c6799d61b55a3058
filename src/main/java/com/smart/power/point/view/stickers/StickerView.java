/*
 * Keeps stickers in a list drawn in order above the child views, so later ones lie on top, and
 * tracks one selected sticker. Each gesture passes through a mode. ACTION_DOWN picks the delete
 * icon, the zoom icon or a sticker to drag, and a second finger turns a drag into a pinch.
 * ACTION_UP then reports a click, double tap, drag, zoom or delete to the listener. Every move is
 * applied to a copy of the sticker's matrix taken at touch-down, so errors do not build up.
 */
package com.smart.power.point.view.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸容器：在子视图之上画出贴纸。点选贴纸后可拖动、双指或右下角图标缩放、左上角图标删除。
 * 锁定时不响应触摸，也不画选中框（截图时用）。
 */
public class StickerView extends FrameLayout {
    /**
     * These are gesture states; NONE also stands for a plain click when it is passed to notify.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, ICON_ZOOM = 3, DELETE = 4;

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the selected sticker's matrix at the start of a gesture; drag and zoom each rebuild
     * the matrix from it.
     */
    private final Matrix downMatrix = new Matrix();
    private final float iconRadius;
    /**
     * A press must move this far before it counts as a drag, so a tap does not nudge the sticker.
     */
    private final int touchSlop;
    private Sticker currentSticker;
    private OnStickerOperationListener listener;
    private boolean locked;
    private int mode = NONE;
    private boolean moved;
    /**
     * downX and downY are where the first finger went down. midX and midY are the fixed zoom
     * centre, and downDistance is the finger spread or icon-to-centre distance that equals scale
     * 1.
     */
    private float downX, downY, downDistance, midX, midY;
    /**
     * The last sticker clicked and the time of that click, used to detect a double tap.
     */
    private Sticker lastClicked;
    private long lastClickTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 10 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        framePaint.setColor(0xFF4A90E2);
        iconPaint.setStrokeWidth(1.5f * density);
        iconPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /**
     * The selected sticker, or null.
     */
    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /**
     * A locked view ignores touches and draws no selection frame or icons.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /**
     * Adds the sticker on top and selects it. One not placed yet (new, or after resetConfig) is
     * centred: a picture fitted to half the view, a text shrunk only if larger than the view.
     */
    public void addSticker(Sticker sticker) {
        // An identity matrix marks a sticker that was never placed; a sticker already placed keeps
        // its position when it is added again.
        if (sticker.matrix.isIdentity()) {
            float w = sticker.getWidth(), h = sticker.getHeight();
            // For a 400x200 picture in a 1000x800 view, fit = min(2.5, 4) = 2.5, so the scale is
            // 1.25 and it is drawn 500x250 at (250, 275). A 1200x100 text in the same view gets
            // min(1, 0.83) = 0.83.
            float fit = Math.min(getWidth() / w, getHeight() / h);
            float scale = sticker instanceof TextSticker ? Math.min(1f, fit) : fit / 2;
            sticker.matrix.setScale(scale, scale);
            // The scale is applied before the translation, so the offset is in view pixels.
            sticker.matrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        }
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
    }

    /**
     * Removes the sticker without telling the listener (only a delete by the user is reported).
     */
    public void remove(Sticker sticker) {
        stickers.remove(sticker);
        // The selection is cleared with the sticker, so no frame is drawn for a sticker that is
        // gone.
        if (currentSticker == sticker) {
            currentSticker = null;
        }
        invalidate();
    }

    /**
     * Shows the sticker as it now is, after its text or style changed, and selects it; one no
     * longer in the view is added back.
     */
    public void replace(Sticker sticker) {
        if (sticker == null) {
            return;
        }
        // A sticker that is still present keeps its matrix, so only a repaint is needed.
        if (!stickers.contains(sticker)) {
            addSticker(sticker);
            return;
        }
        currentSticker = sticker;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children draw first, so the stickers always cover them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (locked || currentSticker == null) {
            return;
        }
        float[] p = currentSticker.getCorners();
        // Joins each corner to the next one, and %8 wraps the last edge back to the top-left
        // corner.
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], framePaint);
        }
        // d is the half-length of the glyph strokes, 40% of the icon radius.
        float r = iconRadius, d = r * 0.4f;
        // 左上角删除：红底白叉
        drawIcon(canvas, p[0], p[1], 0xFFE53935);
        // drawIcon leaves iconPaint white, so these strokes come out white over the red disc; the
        // disc must be drawn first.
        canvas.drawLine(p[0] - d, p[1] - d, p[0] + d, p[1] + d, iconPaint);
        canvas.drawLine(p[0] - d, p[1] + d, p[0] + d, p[1] - d, iconPaint);
        // 右下角缩放：蓝底白色斜线双箭头
        float x = p[4], y = p[5];
        drawIcon(canvas, x, y, 0xFF4A90E2);
        canvas.drawLine(x - d, y - d, x + d, y + d, iconPaint);
        // The four short strokes are arrowheads at both ends of the diagonal, each 30% of the
        // radius long.
        canvas.drawLine(x - d, y - d, x - d + r * 0.3f, y - d, iconPaint);
        canvas.drawLine(x - d, y - d, x - d, y - d + r * 0.3f, iconPaint);
        canvas.drawLine(x + d, y + d, x + d - r * 0.3f, y + d, iconPaint);
        canvas.drawLine(x + d, y + d, x + d, y + d - r * 0.3f, iconPaint);
    }

    private void drawIcon(Canvas canvas, float x, float y, int color) {
        iconPaint.setColor(color);
        // iconPaint keeps its default fill style, so the circle is a solid disc; the stroke width
        // and round caps affect only the lines.
        canvas.drawCircle(x, y, iconRadius, iconPaint);
        iconPaint.setColor(Color.WHITE);
    }

    private boolean onIcon(float x, float y, int corner) {
        float[] p = currentSticker.getCorners();
        // A touch counts within 1.5 times the drawn radius, so a 10dp icon takes touches within
        // 15dp. Corner 0 is the top-left and corner 2 the bottom-right.
        return Math.hypot(x - p[corner * 2], y - p[corner * 2 + 1]) <= iconRadius * 1.5f;
    }

    private Sticker findSticker(float x, float y) {
        // The search runs from the end of the list, so overlapping stickers resolve to the one
        // drawn last; hits are tested against the axis-aligned bounds of the corners.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 按在贴纸或选中贴纸的图标上时由本视图处理，其余交给子视图
        if (locked || ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            // Only the down event decides: once it is intercepted, the rest of the gesture comes
            // here, and otherwise the children keep it.
            return false;
        }
        float x = ev.getX(), y = ev.getY();
        // The icons are centred on corners and reach outside the sticker's bounds, so they are
        // tested separately.
        return findSticker(x, y) != null || currentSticker != null && (onIcon(x, y, 0) || onIcon(x, y, 2));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downX = x;
                downY = y;
                // Delete is tested before zoom, so delete wins where the two icons overlap.
                if (currentSticker != null && onIcon(x, y, 0)) {
                    mode = DELETE;
                } else if (currentSticker != null && onIcon(x, y, 2)) {
                    mode = ICON_ZOOM;
                    RectF bound = currentSticker.getBound();
                    midX = bound.centerX();
                    midY = bound.centerY();
                    // This is the distance from the centre at touch-down; moving the finger from
                    // 100 to 150 pixels from the centre later gives scale 1.5.
                    downDistance = (float) Math.hypot(x - midX, y - midY);
                } else {
                    // A press on empty space clears the selection.
                    currentSticker = findSticker(x, y);
                    mode = currentSticker == null ? NONE : DRAG;
                }
                if (currentSticker != null) {
                    // The matrix is copied for every mode that has a selected sticker, even
                    // delete.
                    downMatrix.set(currentSticker.matrix);
                }
                invalidate();
                // Returning false leaves a press on empty space unconsumed, so no further events
                // of that gesture arrive here.
                return mode != NONE;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a running drag with exactly two fingers becomes a pinch, and the pinch
                // centre stays where the fingers were when it began.
                if (currentSticker != null && mode == DRAG && event.getPointerCount() == 2) {
                    mode = ZOOM;
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    downDistance = pointerDistance(event);
                    // A new copy is taken so the pinch starts from wherever the drag had moved the
                    // sticker.
                    downMatrix.set(currentSticker.matrix);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop, the drag keeps following even if the finger comes back near
                // the start; the offset is always the total from downX and downY.
                if (mode == DRAG && (moved || Math.hypot(x - downX, y - downY) > touchSlop)) {
                    moved = true;
                    currentSticker.matrix.set(downMatrix);
                    currentSticker.matrix.postTranslate(x - downX, y - downY);
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    // Fingers 200px apart at the start and now 300px apart give scale 1.5.
                    zoom(pointerDistance(event) / downDistance);
                } else if (mode == ICON_ZOOM) {
                    zoom((float) Math.hypot(x - midX, y - midY) / downDistance);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM) {
                    // Lifting either finger ends the pinch, and the finger still down does not
                    // resume dragging because the mode is NONE.
                    mode = NONE;
                    notify(ZOOM);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Delete happens only if the finger is still on the icon when lifted, so sliding
                // off cancels it.
                if (mode == DELETE && onIcon(x, y, 0)) {
                    Sticker deleted = currentSticker;
                    // The sticker is removed before the listener is told, so the listener sees the
                    // view already without it.
                    remove(deleted);
                    notify(DELETE, deleted);
                } else if (mode == DRAG && !moved) {
                    // A drag that never passed the slop counts as a click.
                    notify(NONE);
                } else if (mode == DRAG || mode == ICON_ZOOM) {
                    notify(mode);
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture reports nothing, and the sticker keeps whatever move was
                // already applied.
                mode = NONE;
                return true;
        }
        return true;
    }

    private float pointerDistance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /**
     * Scales the sticker from its state at touch-down about (midX, midY); it is not shrunk below
     * two icons in its longer side, so it stays within reach.
     */
    private void zoom(float scale) {
        // Scaling from the copy, not from the current matrix, makes scale a ratio to the start of
        // the gesture.
        Matrix m = new Matrix(downMatrix);
        m.postScale(scale, scale, midX, midY);
        float[] size = {currentSticker.getWidth(), currentSticker.getHeight()};
        // mapVectors applies the scale but not the translation to (width, height), which gives the
        // size on screen.
        m.mapVectors(size);
        // Growing is always allowed, but shrinking is refused once the longer side would drop
        // below four icon radii, and the sticker keeps its last accepted size. With iconRadius
        // 30px the floor is 120px, so a 400x200 sticker can reach scale 0.3 but not 0.25.
        if (scale >= 1 || Math.max(Math.abs(size[0]), Math.abs(size[1])) >= iconRadius * 4) {
            currentSticker.matrix.set(m);
        }
    }

    private void notify(int what) {
        // Reports on the selected sticker; for a delete the caller passes the removed sticker
        // instead, because the selection is already cleared.
        notify(what, currentSticker);
    }

    private void notify(int what, Sticker sticker) {
        if (listener == null) {
            return;
        }
        // Any value other than DELETE, DRAG, ZOOM or ICON_ZOOM counts as a click.
        if (what == DELETE) {
            listener.onStickerDeleted(sticker);
        } else if (what == DRAG) {
            listener.onStickerDragFinished(sticker);
        } else if (what == ZOOM || what == ICON_ZOOM) {
            listener.onStickerZoomFinished(sticker);
        } else {
            // 点击；同一贴纸在双击间隔内再次点击时另报双击
            long now = System.currentTimeMillis();
            listener.onStickerClicked(sticker);
            if (sticker == lastClicked && now - lastClickTime <= ViewConfiguration.getDoubleTapTimeout()) {
                listener.onStickerDoubleTapped(sticker);
                // Setting the time to zero makes a third quick tap a single click rather than
                // another double tap.
                now = 0;
            }
            lastClicked = sticker;
            lastClickTime = now;
        }
    }

    public interface OnStickerOperationListener {
        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        /**
         * Not reported: the view has no flip control.
         */
        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }
}
