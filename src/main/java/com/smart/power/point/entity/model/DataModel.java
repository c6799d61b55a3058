package com.smart.power.point.entity.model;

/**
 * One template (or banner item) as the template API returns it: the home list reads id and name,
 * the goods lists and details read id, title and the cover image.
 */
public class DataModel {
    /**
     * There are no setters; fields come from the parsed reply, and any absent one stays null (id
     * stays 0).
     */
    private int id;
    private String name;
    private String title;
    private CoverModel cover;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public CoverModel getCover() {
        return cover;
    }

    public static class CoverModel {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
