/*
 * Holds one health-information item as fourteen String fields and implements Android's Parcelable.
 * writeToParcel writes the fields in a fixed order, and the protected constructor, called through
 * CREATOR, reads them back in that same order. Adding, removing or moving a field in only one of
 * the two lists shifts every later value into the wrong field. hasImage and isNew derive flags
 * from the stored strings.
 */
package com.elrivia.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 健康资讯 (handed to the edit screen as a Parcelable)
 */
public class HealthInfoBean implements Parcelable {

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
    /**
     * Carried through the Parcel in last position, after is_new, and filled through setUsername.
     */
    private String username;

    public HealthInfoBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, id first and username last. readString
     * gives back null where a null was written, so null fields survive the round trip.
     */
    protected HealthInfoBean(Parcel in) {
        id = in.readString();
        category_id = in.readString();
        title = in.readString();
        address = in.readString();
        province = in.readString();
        city = in.readString();
        content = in.readString();
        pic = in.readString();
        gzhpic = in.readString();
        ewmpic = in.readString();
        examine = in.readString();
        remark = in.readString();
        is_new = in.readString();
        username = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR and uses it to rebuild instances from a
     * Parcel and to allocate typed arrays. newArray returns an array of nulls of the requested
     * size.
     */
    public static final Creator<HealthInfoBean> CREATOR = new Creator<HealthInfoBean>() {
        @Override
        public HealthInfoBean createFromParcel(Parcel in) {
            return new HealthInfoBean(in);
        }

        @Override
        public HealthInfoBean[] newArray(int size) {
            return new HealthInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero reports that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not used; each field is written as a string, nulls included, in the order the
        // constructor reads them.
        dest.writeString(id);
        dest.writeString(category_id);
        dest.writeString(title);
        dest.writeString(address);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(content);
        dest.writeString(pic);
        dest.writeString(gzhpic);
        dest.writeString(ewmpic);
        dest.writeString(examine);
        dest.writeString(remark);
        dest.writeString(is_new);
        dest.writeString(username);
    }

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

    /**
     * True when at least one of pic, gzhpic or ewmpic is non-null. Only null is tested, so any
     * non-null value, even an empty one, makes this true.
     */
    public boolean hasImage() {
        return pic != null || gzhpic != null || ewmpic != null;
    }

    /**
     * True only for the exact string "1". Because equals is called on the literal, a null is_new
     * gives false instead of throwing, and values such as "01" or " 1" also give false.
     */
    public boolean isNew() {
        return "1".equals(is_new);
    }
}
