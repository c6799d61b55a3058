package com.smart.power.point.entity.model;

/**
 * Response for the details of one template; data holds the template with its cover.
 */
public class ModelPreviewModel {
    private DataModel data;

    /**
     * Null when the reply carries no template; check before reading its cover.
     */
    public DataModel getData() {
        return data;
    }
}
