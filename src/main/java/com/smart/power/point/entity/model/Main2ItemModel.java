package com.smart.power.point.entity.model;

import java.util.List;

/**
 * Response for the goods list of one template type. The data list may be null, and the caller
 * checks for that.
 */
public class Main2ItemModel {
    private List<DataModel> data;

    /**
     * Null, not empty, when the reply has no data list; check before iterating.
     */
    public List<DataModel> getData() {
        return data;
    }
}
