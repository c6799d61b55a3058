/*
 * Event for a page icon change, carrying either an int icon or a picture string. Whichever one is
 * not set keeps its default of 0 or null, and so does optType until it is set.
 */
package com.smart.power.point.entity.evnet;

public class PptPageIconEvent {
    private int optType;
    private int icon;
    private String pic;

    public PptPageIconEvent() {
    }

    public PptPageIconEvent(int icon) {
        this.icon = icon;
    }

    public PptPageIconEvent(String pic) {
        this.pic = pic;
    }

    public int getIcon() {
        return icon;
    }

    public int getOptType() {
        return optType;
    }

    public String getPic() {
        return pic;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }
}
