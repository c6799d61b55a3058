/*
 * Event describing a page background change: a fixed int flag plus either a color array or a
 * picture string. Each constructor sets at most one of bg and bgPic and leaves the other null.
 * optType stays 0 until setOptType is called.
 */
package com.smart.power.point.entity.evnet;

public class PptPageBgEvent {
    private int optType;
    private final int flag;
    private int[] bg;
    private String bgPic;

    public PptPageBgEvent(int flag) {
        this.flag = flag;
    }

    public PptPageBgEvent(int flag, int color) {
        this.flag = flag;
        // A single color is wrapped as a one-element array, so getBg returns {color} for events
        // built this way.
        bg = new int[]{color};
    }

    public PptPageBgEvent(int flag, String bgPic) {
        this.flag = flag;
        this.bgPic = bgPic;
    }

    public PptPageBgEvent(int flag, int[] bg) {
        this.flag = flag;
        this.bg = bg;
    }

    public int[] getBg() {
        return bg;
    }

    public String getBgPic() {
        return bgPic;
    }

    public int getFlag() {
        return flag;
    }

    public int getOptType() {
        return optType;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }
}
