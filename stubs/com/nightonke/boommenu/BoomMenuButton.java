// Stand-in written for this project for the BoomMenu library (com.nightonke.boommenu),
// written from its callers in the app (pageedit/PptPageEditFragment and the PptPage*Fragment classes).
package com.nightonke.boommenu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * A round button drawn with one bar per added button. Tapping it (performClick) opens a dialog
 * listing the added buttons; tapping one calls OnBoomListener.onClicked(index, button) and closes
 * the menu, and every close (tap, back, outside touch) then calls onBoomDidHide.
 */
public class BoomMenuButton extends View {
    private final List<HamButton.Builder> builders = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ButtonEnum buttonEnum = ButtonEnum.Ham;
    private PiecePlaceEnum piecePlaceEnum = PiecePlaceEnum.HAM_4;
    private ButtonPlaceEnum buttonPlaceEnum = ButtonPlaceEnum.HAM_4;
    private OnBoomListener onBoomListener;
    private Dialog menu;

    public BoomMenuButton(Context context) {
        this(context, null);
    }

    public BoomMenuButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoomMenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
    }

    public void setButtonEnum(ButtonEnum buttonEnum) {
        this.buttonEnum = buttonEnum;
    }

    public void setPiecePlaceEnum(PiecePlaceEnum piecePlaceEnum) {
        this.piecePlaceEnum = piecePlaceEnum;
    }

    public void setButtonPlaceEnum(ButtonPlaceEnum buttonPlaceEnum) {
        this.buttonPlaceEnum = buttonPlaceEnum;
    }

    public void addBuilder(HamButton.Builder builder) {
        builders.add(builder);
        invalidate();
    }

    public void setOnBoomListener(OnBoomListener onBoomListener) {
        this.onBoomListener = onBoomListener;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (!builders.isEmpty() && (menu == null || !menu.isShowing())) {
            showMenu();
        }
        return true;
    }

    private void showMenu() {
        Dialog dialog = new Dialog(getContext()) {
            @Override
            public void dismiss() {
                boolean wasShowing = isShowing();
                super.dismiss();
                if (wasShowing && onBoomListener != null) {
                    onBoomListener.onBoomDidHide();
                }
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < builders.size(); i++) {
            final int index = i;
            final BoomButton button = builders.get(i).build(getContext());
            button.setOnClickListener(v -> {
                if (onBoomListener != null) {
                    onBoomListener.onClicked(index, button);
                }
                dialog.dismiss();
            });
            list.addView(button, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(list);
        dialog.setCanceledOnTouchOutside(true);
        menu = dialog;
        dialog.show();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (menu != null && menu.isShowing()) {
            menu.dismiss();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2f;
        paint.setColor(0xFF3F51B5);
        canvas.drawCircle(w / 2f, h / 2f, r, paint);
        int pieces = Math.max(1, builders.size());
        float barH = r / (2f * pieces), gap = barH, top = h / 2f - (pieces * barH + (pieces - 1) * gap) / 2f;
        paint.setColor(Color.WHITE);
        for (int i = 0; i < pieces; i++) {
            float y = top + i * (barH + gap);
            canvas.drawRect(w / 2f - r / 2f, y, w / 2f + r / 2f, y + barH, paint);
        }
    }
}
