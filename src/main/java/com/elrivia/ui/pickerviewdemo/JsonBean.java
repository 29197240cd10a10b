/*
 * Gson fills name and city from the JSON fields of the same names, and the picker shows the
 * province through getPickerViewText.
 */
package com.elrivia.ui.pickerviewdemo;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * 地区选择器的一个省份（province_data.json 中的一项）：省名和它的城市
 */
public class JsonBean implements IPickerViewData {
    private String name;
    /**
     * Stays null when a province has no "city" field, so readers check it.
     */
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    /**
     * 城市和它的区县
     */
    public static class CityBean {
        private String name;
        /**
         * May be null or empty; getOptions3Items then gives the city one empty entry.
         */
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
