/*
 * A fixed list of template categories, each pairing a string id with a title. getModels builds a
 * new list of 25 entries on every call. The ids skip numbers (12, 15 and 16 are absent, for
 * example), so a category's position in the list is not its id.
 */
package com.smart.power.point.entity;

import java.util.ArrayList;

public class Main2TypeModel {
    /**
     * Kept as a string, so code that looks a category up has to compare strings, not positions.
     */
    private final String id;
    private final String title;

    public Main2TypeModel(String id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * The order of the adds is the order returned, starting with id 3 and ending with id 33.
     */
    public static ArrayList<Main2TypeModel> getModels() {
        ArrayList<Main2TypeModel> list = new ArrayList<>();
        list.add(new Main2TypeModel("3", "商业计划书"));
        list.add(new Main2TypeModel("4", "企业宣传"));
        list.add(new Main2TypeModel("5", "金融融资"));
        list.add(new Main2TypeModel("6", "毕业答辩"));
        list.add(new Main2TypeModel("7", "商务图表"));
        list.add(new Main2TypeModel("8", "旅游风景"));
        list.add(new Main2TypeModel("9", "述职报告"));
        list.add(new Main2TypeModel("10", "年会颁奖"));
        list.add(new Main2TypeModel("11", "节日典礼"));
        list.add(new Main2TypeModel("13", "教育培训"));
        list.add(new Main2TypeModel("14", "卡通相册"));
        list.add(new Main2TypeModel("17", "假期作业"));
        list.add(new Main2TypeModel("18", "季节节气"));
        list.add(new Main2TypeModel("19", "新年新春"));
        list.add(new Main2TypeModel("20", "安全消防"));
        list.add(new Main2TypeModel("21", "医疗护理"));
        list.add(new Main2TypeModel("22", "清新文艺"));
        list.add(new Main2TypeModel("23", "营销策划"));
        list.add(new Main2TypeModel("25", "婚庆表白"));
        list.add(new Main2TypeModel("26", "产品介绍"));
        list.add(new Main2TypeModel("27", "音乐乐器"));
        list.add(new Main2TypeModel("28", "酒店餐饮"));
        list.add(new Main2TypeModel("30", "职业生涯"));
        list.add(new Main2TypeModel("32", "环保公益"));
        list.add(new Main2TypeModel("33", "商务通用"));
        return list;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
