package com.smart.power.point.loginAndVip.model;

/**
 * Reply of the account calls (dologin, doRegister, updatePsw, updateVip): code 200 carries the
 * user in obj.
 */
public class ApiModel {

    private int code;
    private String msg;
    private User obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Check getCode() == 200 before use; other codes need not carry a user.
     */
    public User getObj() {
        return obj;
    }
}
