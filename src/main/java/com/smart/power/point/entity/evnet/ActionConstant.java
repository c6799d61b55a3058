/*
 * Integer codes for add, cancel and query actions, numbered 0, 1 and 2.
 */
package com.smart.power.point.entity.evnet;

public class ActionConstant {
    public static final int ACTION_ADD = 0;
    public static final int ACTION_CANCEL = 1;
    public static final int ACTION_QUERY = 2;
}
