/*
 * Public-field reply whose nested Obj carries one policy text string, with the same three status
 * codes.
 */
package com.smart.power.point.loginAndVip.model;

public class PolicyModel {

    public static final int SUCCESSCODE = 200;
    public static final int ERRORCODE = 0;
    public static final int USEREXISTCODE = 1;
    public int code;
    public Obj obj;
    public String msg;
    public static class Obj {
        public String privContent;
    }
}
