/*
 * Holds a product-list response and converts its entries into picker items for choosing a product.
 */
package com.elrivia.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyHealthProductBean implements Serializable{

    public String msg;
    public int status;
    public List<DataBean> data;

    /**
     * Returns an empty list when data is null or empty. Otherwise the first item is an "all
     * products" entry with empty id, description and image, followed by one item per product in
     * data order, each built from id, goods_name, getDescription and getImageUrl.
     */
    public ArrayList<ProductPickerItem> getPs() {
        ArrayList<ProductPickerItem> arrayList = new ArrayList<>();
        if (data != null && data.size() > 0) {
            arrayList.add(new ProductPickerItem("", "全部商品", "", ""));
            for (int i = 0; i < data.size(); i++) {
                arrayList.add(new ProductPickerItem(data.get(i).id, data.get(i).goods_name, data.get(i).getDescription(), data.get(i).getImageUrl()));
            }
        }
        return arrayList;
    }

    public static class DataBean implements Serializable {

        public String id;
        public String product_id;
        public String supplier_id;
        public String pid;
        public String category_id;
        public String is_cf;
        public String status;
        public String type;
        public String image;
        public String top_image;
        public String goods_name;
        public String specifications;
        public String price;
        public String give_integrals;
        public String province;
        public String describes;
        public String service_promise;
        public String group_over_number;
        public String group_price;
        public String express;
        public String reason;
        public String manufacturer;

        public String getImageUrl() {
            return "http://www.medsite.example" + image;
        }

        /**
         * Maps a column code to a field: 0 is province, 3 price, 4 group_price, 5 express and 6
         * group_over_number, and any other code gives an empty string. The chosen field must be
         * non-null, because isEmpty is called on it.
         */
        public String getTxt(int type) {
            switch (type) {
                case 0:
                    return province.isEmpty() ? "" : province;

                case 3:
                    return price.isEmpty() ? "" : price;

                case 4:
                    return group_price.isEmpty() ? "" : group_price;

                case 5:
                    return express.isEmpty() ? "" : express;

                case 6:
                    return group_over_number.isEmpty() ? "" : group_over_number;

            }

            return "";
        }

        /**
         * Joins specifications with a bracketed sales-region note and skips any part that is null
         * or empty. For example, "10g" with province "A" gives "10g（销售地区：A）", and with both empty
         * the result is "".
         */
        private String getDescription() {
            StringBuilder description = new StringBuilder();
            if (!TextUtils.isEmpty(specifications)) {
                description.append(specifications);
            }
            if (!TextUtils.isEmpty(province)) {
                description.append("（销售地区：");
                description.append(province);
                description.append("）");
            }
            return description.toString();
        }
    }
}
