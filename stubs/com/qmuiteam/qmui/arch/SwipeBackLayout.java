// Stand-in written for this project for the QMUI arch library (com.qmuiteam.qmui.arch.SwipeBackLayout),
// written from its callers in the app (PptEditorActivity).
package com.qmuiteam.qmui.arch;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The root QMUIActivity puts around its content. A drag that starts at the left edge and ends
 * past a third of the width finishes the activity, unless swipe-back is turned off.
 */
public class SwipeBackLayout extends FrameLayout {
    private boolean enableSwipeBack = true;
    private float downX, downY;
    private boolean tracking, dragging;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableSwipeBack(boolean enable) {
        enableSwipeBack = enable;
        if (!enable) {
            tracking = dragging = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableSwipeBack) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = downX < 20 * getResources().getDisplayMetrics().density;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (tracking && dx > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                }
                break;
            default:
                tracking = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This stub leaves the content in place while dragging and only decides on release,
        // whereas QMUI's layout slides the content with the finger.
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            boolean back = action == MotionEvent.ACTION_UP && ev.getX() - downX > getWidth() / 3f;
            tracking = dragging = false;
            if (back && getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }
        return true;
    }
}
