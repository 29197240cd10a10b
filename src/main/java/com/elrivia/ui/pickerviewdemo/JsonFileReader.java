/*
 * getJson reads an asset file into one string, and initJsonData parses it into provinces.
 * getOptions2Items and getOptions3Items turn that list into nested lists indexed by province and
 * then by city, in the list's own order. Both must get the same province list so that the indices
 * of the picker's wheels line up.
 */
package com.elrivia.ui.pickerviewdemo;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取地区数据（assets/province_data.json），并拆成地区选择器的三级数据
 */
public class JsonFileReader {

    /**
     * Lines are joined without line breaks, which JSON does not need. On an IOException the text
     * read so far is returned, possibly empty.
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * 全部省份
     */
    public static ArrayList<JsonBean> initJsonData(Context context) {
        // Gson gives null for empty input, e.g. a missing file; an empty list is returned instead.
        ArrayList<JsonBean> beans = new Gson().fromJson(getJson(context, "province_data.json"),
                new TypeToken<ArrayList<JsonBean>>() {
                }.getType());
        return beans == null ? new ArrayList<JsonBean>() : beans;
    }

    /**
     * 每个省份的城市名
     */
    public static ArrayList<ArrayList<String>> getOptions2Items(List<JsonBean> provinces) {
        ArrayList<ArrayList<String>> items = new ArrayList<>();
        for (JsonBean province : provinces) {
            ArrayList<String> cities = new ArrayList<>();
            if (province.getCityList() != null) {
                for (JsonBean.CityBean city : province.getCityList()) {
                    cities.add(city.getName());
                }
            }
            // A province without cities still gets an empty list, so the indices stay aligned with
            // the provinces.
            items.add(cities);
        }
        return items;
    }

    /**
     * 每个省份每个城市的区县名；没有区县的城市给一个空名
     */
    public static ArrayList<ArrayList<ArrayList<String>>> getOptions3Items(List<JsonBean> provinces, Context context) {
        ArrayList<ArrayList<ArrayList<String>>> items = new ArrayList<>();
        for (JsonBean province : provinces) {
            ArrayList<ArrayList<String>> cities = new ArrayList<>();
            if (province.getCityList() != null) {
                for (JsonBean.CityBean city : province.getCityList()) {
                    ArrayList<String> areas = new ArrayList<>();
                    if (city.getArea() == null || city.getArea().isEmpty()) {
                        // Each city gets at least one entry, so the third wheel is never left
                        // without a value.
                        areas.add("");
                    } else {
                        areas.addAll(city.getArea());
                    }
                    cities.add(areas);
                }
            }
            items.add(cities);
        }
        return items;
    }
}
