/*
 * Response holder nested three levels deep: data holds a list of classify entries, and each entry
 * wraps one DataModel as goods. Reaching an item takes getData().getClassifys().get(i).getGoods(),
 * and any level may be null if its setter has not run.
 */
package com.smart.power.point.entity.model;

import java.util.List;

public class ModelListModel {
    private ThisDataModel data;

    public ThisDataModel getData() {
        return data;
    }

    public void setData(ThisDataModel data) {
        this.data = data;
    }

    public static class ThisDataModel {
        private List<ClassifysModel> classifys;

        public List<ClassifysModel> getClassifys() {
            return classifys;
        }

        public void setClassifys(List<ClassifysModel> classifys) {
            this.classifys = classifys;
        }

        public static class ClassifysModel {
            private DataModel goods;

            public DataModel getGoods() {
                return goods;
            }

            public void setGoods(DataModel goods) {
                this.goods = goods;
            }
        }
    }
}
