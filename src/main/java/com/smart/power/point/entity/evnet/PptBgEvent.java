/*
 * Immutable event carrying one string flag, set once in the constructor.
 */
package com.smart.power.point.entity.evnet;

public class PptBgEvent {
    private final String flag;

    public PptBgEvent(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }
}
