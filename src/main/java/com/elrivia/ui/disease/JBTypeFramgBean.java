/*
 * Holds one disease category (its id, parent pid, name, a roll-speed value and its entries) and
 * builds lists of these categories from a JSON reply. getJBTypeFramgBean parses the reply into
 * TempResult and handles three shapes. A flat data array becomes a single unnamed group. With
 * isCategory set, each category collects the entries whose category_id equals its own id.
 * Otherwise, top-level categories (pid 0) also collect the entries of their direct children.
 * Groups left without entries are dropped, and if an exception occurs, the list built so far is
 * returned.
 */
package com.elrivia.ui.disease;

import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.byme.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JBTypeFramgBean implements Serializable {
    private int id;
    private int pid;
    private String name;
    private float rollspeen;
    private List<JBTypeFrBean> list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getRollspeen() {
        return rollspeen;
    }

    public void setRollspeen(float rollspeen) {
        this.rollspeen = rollspeen;
    }

    public List<JBTypeFrBean> getList() {
        return list;
    }

    public void setList(List<JBTypeFrBean> list) {
        this.list = list;
    }

    /**
     * Returns the parent id, or the category's own id when it is top-level. For example, pid 0
     * with id 7 gives "7", and pid 3 gives "3".
     */
    public String getPPid() {
        return String.valueOf(pid == 0 ? id : pid);
    }

    public static List<JBTypeFramgBean> getJBTypeFramgBean(String json, boolean isCategory) {
        List<JBTypeFramgBean> result = new ArrayList<>();
        try {
            // If the parsed result is null, the dereference below throws and the catch returns an
            // empty list.
            TempResult tempResult = JsonUtils.fromJson(json, TempResult.class);
            // A non-null data array takes precedence, and categoryList and dataList are then
            // ignored.
            if (tempResult.data != null) {
                // This single group keeps id 0, pid 0 and a null name.
                JBTypeFramgBean typeFramgBean = new JBTypeFramgBean();
                typeFramgBean.setList(tempResult.data);
                result.add(typeFramgBean);
            } else {
                if (isCategory) {
                    // Runs categories times entries comparisons. An entry joins every category
                    // whose id equals its parsed category_id, in dataList order.
                    for (JBTypeFramgBean framgBean : tempResult.categoryList) {
                        for (JBTypeFrBean typeFrBean : tempResult.dataList) {
                            if (StringUtils.parseInt(typeFrBean.getCategory_id()) == framgBean.getId()) {
                                if (framgBean.getList() == null) {
                                    framgBean.setList(new ArrayList<>());
                                }
                                framgBean.getList().add(typeFrBean);
                            }
                        }
                    }
                    // Keeps categoryList order but drops categories that matched no entry.
                    for (JBTypeFramgBean framgBean : tempResult.categoryList) {
                        if (framgBean.getList() != null && !framgBean.getList().isEmpty()) {
                            result.add(framgBean);
                        }
                    }
                } else {
                    // LinkedHashMap keeps the top-level categories in categoryList order, which
                    // fixes both the match order below and the result order.
                    Map<Integer, TempData> map = new LinkedHashMap<>();

                    for (JBTypeFramgBean framgBean : tempResult.categoryList) {
                        // A child is registered only if its parent was already met earlier in
                        // categoryList. A child listed before its parent, or a grandchild whose
                        // pid is a child's id, is skipped, and so are its entries.
                        if (framgBean.pid == 0) {
                            // A repeated top-level id replaces the earlier TempData, dropping the
                            // child ids collected so far.
                            map.put(framgBean.id, new TempData(framgBean.id, new HashSet<>(), framgBean));
                        } else {
                            TempData tempData = map.get(framgBean.pid);
                            if (tempData != null) {
                                tempData.childIds.add(framgBean.id);
                            }
                        }
                    }

                    // Each entry goes only to the first top-level category that matches, because
                    // of the break. For example, with categories {id 1, pid 0} and {id 5, pid 1},
                    // an entry with category_id "5" lands in category 1's list.
                    for (JBTypeFrBean typeFrBean : tempResult.dataList) {
                        for (Map.Entry<Integer, TempData> entry : map.entrySet()) {
                            int categoryId = StringUtils.parseInt(typeFrBean.getCategory_id());
                            TempData tempData = entry.getValue();
                            if (tempData.id == categoryId || tempData.childIds.contains(categoryId)) {
                                List<JBTypeFrBean> listData = tempData.data.getList();
                                if (listData == null) {
                                    listData = new ArrayList<>();
                                    tempData.data.setList(listData);
                                }
                                listData.add(typeFrBean);
                                break;
                            }
                        }
                    }

                    for (TempData data : map.values()) {
                        if (data.data.getList() != null && !data.data.getList().isEmpty()) {
                            result.add(data.data);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Pairs a top-level category with the ids of its direct children while entries are grouped.
     */
    private static class TempData {
        private int id;
        private Set<Integer> childIds;
        private JBTypeFramgBean data;

        public TempData(int id, Set<Integer> childIds, JBTypeFramgBean data) {
            this.id = id;
            this.childIds = childIds;
            this.data = data;
        }
    }

    /**
     * Mirrors the reply's top-level keys. The field names must match the JSON keys to be filled.
     */
    private static class TempResult {
        List<JBTypeFramgBean> categoryList;
        List<JBTypeFrBean> dataList;
        List<JBTypeFrBean> data;
    }

    /**
     * One entry of a category. category_id arrives as text and is parsed to an int only for
     * grouping.
     */
    public static class JBTypeFrBean implements Serializable {

        private int id;
        private String category_id;
        private String category_pid;
        private String title;
        private String content;
        private String city;
        private String pic;
        private String platform;
        /**
         * The value is read from the JSON key "ysb_username", so a key named hx_account would not
         * fill this field.
         */
        @SerializedName("ysb_username")
        private String hx_account;
        private String orderid;
        private String mobile;
        private String qq;
        private String remark;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCategory_id() {
            return category_id;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public String getCategory_pid() {
            return category_pid;
        }

        public void setCategory_pid(String category_pid) {
            this.category_pid = category_pid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getHx_account() {
            return hx_account;
        }

        public void setHx_account(String hx_account) {
            this.hx_account = hx_account;
        }

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        @Override
        public String toString() {
            // Leaves out content and remark.
            return "JBTypeFrBean{" +
                    "id=" + id +
                    ", category_id='" + category_id + '\'' +
                    ", category_pid='" + category_pid + '\'' +
                    ", title='" + title + '\'' +
                    ", city='" + city + '\'' +
                    ", pic='" + pic + '\'' +
                    ", platform='" + platform + '\'' +
                    ", hx_account='" + hx_account + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", qq='" + qq + '\'' +
                    ", orderid='" + orderid + '\'' +
                    '}';
        }
    }

    /**
     * True only for exactly "4" or "5". A null argument gives false, because equals is called on
     * the literal.
     */
    public static boolean specialType(String pId) {
        return "4".equals(pId) || "5".equals(pId);
    }

    @Override
    public String toString() {
        // Leaves out pid. The entry list prints through JBTypeFrBean.toString.
        return "JBTypeFramgBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", rollspeen=" + rollspeen +
                ", list=" + list +
                '}';
    }
}
