/*
 * Category record passed between screens as a Parcelable. writeToParcel writes the four strings in
 * field order, and the Parcel constructor reads them back in that same order. CREATOR rebuilds
 * instances from that Parcel.
 */
package com.calvono.publicframework.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A first-level shop category (get_first_type), handed to its goods page as a Parcelable.
 */
public class SexBean implements Parcelable {
    public String id;
    public String category_name;
    public String image;
    public String image2;

    public String getId() {
        return id;
    }

    /**
     * The read order must stay identical to writeToParcel, or the values land in the wrong fields.
     */
    protected SexBean(Parcel in) {
        id = in.readString();
        category_name = in.readString();
        image = in.readString();
        image2 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(category_name);
        dest.writeString(image);
        dest.writeString(image2);
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    public static final Creator<SexBean> CREATOR = new Creator<SexBean>() {
        @Override
        public SexBean createFromParcel(Parcel in) {
            return new SexBean(in);
        }

        @Override
        public SexBean[] newArray(int size) {
            return new SexBean[size];
        }
    };
}
