/*
 * Holds a server reply for ad settings: a status code, a message, two int flags and a string map.
 * Each field is exposed through plain getters and setters with no checks or conversion.
 */
package com.smart.power.point.loginAndVip.model;

import java.util.Map;

public class AdConfigModel {

    /**
     * Status values a reply code can be compared against; PolicyModel declares the same three
     * values.
     */
    public static final int SUCCESSCODE = 200;
    public static final int ERRORCODE = 0;
    public static final int USEREXISTCODE = 1;

    private int code;
    private String msg;
    private int closeAd;
    private int vacation;
    private Map<String,String> obj;

    public int getCloseAd() {
        return closeAd;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public void setCloseAd(int closeAd) {
        this.closeAd = closeAd;
    }

    public int getVacation() {
        return vacation;
    }

    public void setVacation(int vacation) {
        this.vacation = vacation;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setObj(Map<String, String> obj) {
        this.obj = obj;
    }
}
