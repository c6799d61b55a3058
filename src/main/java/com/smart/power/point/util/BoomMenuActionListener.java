package com.smart.power.point.util;

import com.nightonke.boommenu.OnBoomListener;

/**
 * Base for the page boom menus' listeners: a subclass gives what a tap and the menu's closing do.
 */
public abstract class BoomMenuActionListener implements OnBoomListener {
}
