/*
 * Response holder for the home recommendation list: a list of DataModel items with a message and
 * an integer state code. Main1Fragment passes getData straight to its adapter.
 */
package com.smart.power.point.entity.model;

import java.util.List;

public class Main1RecommendModel {
    private List<DataModel> data;
    private String msg;
    private int stateCode;

    public List<DataModel> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setData(List<DataModel> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }
}
