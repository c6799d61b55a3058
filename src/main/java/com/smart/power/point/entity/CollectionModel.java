/*
 * A LitePal-stored record of a collected item, holding a numeric id, a model id string and a
 * title; being Serializable, it can also be passed in an Intent extra.
 */
package com.smart.power.point.entity;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class CollectionModel extends LitePalSupport implements Serializable {

    private long id;
    private String modelId;
    private String modelTitle;

    public long getId() {
        return id;
    }

    public String getModelId() {
        return modelId;
    }

    public String getModelTitle() {
        return modelTitle;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setModelTitle(String modelTitle) {
        this.modelTitle = modelTitle;
    }
}
