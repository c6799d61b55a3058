/*
 * Response holder whose data object carries a single download address string, read as
 * getData().getDownAddr(); data stays null until it is set.
 */
package com.smart.power.point.entity.model;

public class DownloadUrlModel {
    private ThisDataModel data;

    public ThisDataModel getData() {
        return data;
    }

    public void setData(ThisDataModel data) {
        this.data = data;
    }

    public static class ThisDataModel {
        private String downAddr;

        public String getDownAddr() {
            return downAddr;
        }

        public void setDownAddr(String downAddr) {
            this.downAddr = downAddr;
        }
    }
}
