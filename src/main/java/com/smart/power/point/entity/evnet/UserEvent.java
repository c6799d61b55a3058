/*
 * Mutable event pairing a close-layout flag with an event type, where the constants give
 * background 0, icon 1 and font 2. Both values come from the constructor and can be replaced
 * through the setters.
 */
package com.smart.power.point.entity.evnet;

public class UserEvent {
    public static final int BG_EVENT = 0;
    public static final int FONT_EVENT = 2;
    public static final int ICON_EVENT = 1;
    private boolean isCloseLayout;
    private int eventType;

    public UserEvent(boolean isCloseLayout, int eventType) {
        this.isCloseLayout = isCloseLayout;
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }

    public boolean isCloseLayout() {
        return isCloseLayout;
    }

    public void setCloseLayout(boolean isCloseLayout) {
        this.isCloseLayout = isCloseLayout;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
