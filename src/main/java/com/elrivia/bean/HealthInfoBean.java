package com.elrivia.bean;

import java.io.Serializable;

/**
 * 健康资讯
 */
public class HealthInfoBean implements Serializable {

    private String id;
    private String category_id;
    private String title;
    private String address;
    private String province;
    private String city;
    private String content;
    private String pic;
    private String gzhpic;
    private String ewmpic;
    private String examine;
    private String remark;
    private String is_new;
    private String username;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getGzhpic() {
        return gzhpic;
    }

    public void setGzhpic(String gzhpic) {
        this.gzhpic = gzhpic;
    }

    public String getEwmpic() {
        return ewmpic;
    }

    public void setEwmpic(String ewmpic) {
        this.ewmpic = ewmpic;
    }

    public String getExamine() {
        return examine;
    }

    public void setExamine(String examine) {
        this.examine = examine;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean hasImage() {
        return pic != null || gzhpic != null || ewmpic != null;
    }

    public boolean isNew() {
        return "1".equals(is_new);
    }
}
