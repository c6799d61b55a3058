/*
 * Supplies the choices for slide styling: drawable resource ids for the gradient backgrounds,
 * looked up by name, and a colour palette that starts with the caller's primary colour.
 */
package com.smart.power.point.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ThemeColors {
    /**
     * 渐变背景 10 种
     */
    public static List<Integer> getGradientBackgrounds(Context context) {
        List<Integer> backgrounds = new ArrayList<>();
        Resources resources = context.getResources();
        for (int i = 0; i < 10; i++) {
            // Looks up bg_ppt_gradient0 to bg_ppt_gradient9 in this package. A name with no
            // drawable yields 0, which is still added, so the list always has ten entries.
            int id = resources.getIdentifier("bg_ppt_gradient" + i, "drawable", context.getPackageName());
            backgrounds.add(id);
        }
        return backgrounds;
    }

    /**
     * 默认颜色板 20 种
     */
    public static List<Integer> getColorPalette(int primaryColor) {
        List<Integer> colors = new ArrayList<>();
        // The primary colour comes first, followed by 19 fixed colours, 20 entries in total; a
        // duplicate is kept when the primary equals one of them.
        colors.add(primaryColor);
        colors.add(Color.parseColor("#000000"));//黑
        colors.add(Color.parseColor("#5B81F7"));//蓝
        colors.add(Color.parseColor("#E83941"));//红
        colors.add(Color.parseColor("#F5BE41"));//橙
        colors.add(Color.parseColor("#5CBF40"));//绿
        colors.add(Color.parseColor("#C938E7"));//紫
        colors.add(Color.parseColor("#FFF700"));//黄
        colors.add(Color.parseColor("#EB3BC2"));//粉
        colors.add(Color.parseColor("#009688"));//青蓝
        colors.add(Color.parseColor("#4caf50"));//绿
        colors.add(Color.parseColor("#8bc34a"));//浅绿
        colors.add(Color.parseColor("#cddc39"));//青绿
        colors.add(Color.parseColor("#ffeb3b"));//黄
        colors.add(Color.parseColor("#ffc107"));//深橙
        colors.add(Color.parseColor("#ff9800"));//橙
        colors.add(Color.parseColor("#ff5722"));//红橙
        colors.add(Color.parseColor("#795548"));//棕
        colors.add(Color.parseColor("#9e9e9e"));//灰
        colors.add(Color.parseColor("#607d8b"));//灰蓝
        return colors;
    }
}
