/*
 * Holds one record category (id, name, pid, three text sections, a sort number and a type) as a
 * bean that Android can pass between components by flattening it into a Parcel and rebuilding it
 * through CREATOR. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order, with a marker byte written before each nullable Long.
 */
package dao;

import android.os.Parcel;
import android.os.Parcelable;

public  class Xy_medical_record_category_Bean implements Parcelable {
    private Long            id;
    private String          name;
    private Long            pid;
    private String          summary;
    private String          identify_diagnose;
    private String          prevent;
    /**
     * orderid and type are primitive ints, so a bean made by the empty constructor holds 0 in both
     * rather than null.
     */
    private int             orderid;
    private int             type;
    /**
     * Static, so it is neither written to nor read from a Parcel.
     */
    public static final int TYPE_LOVE = 2;
    public Xy_medical_record_category_Bean(Long id, String name, Long pid, String summary, String identify_diagnose, String prevent, int orderid, int type) {
        this.id = id;
        this.name = name;
        this.pid = pid;
        this.summary = summary;
        this.identify_diagnose = identify_diagnose;
        this.prevent = prevent;
        this.orderid = orderid;
        this.type = type;
    }
    public Xy_medical_record_category_Bean(){};
    /**
     * Reads fields in exactly the order writeToParcel writes them; a marker byte of 0 means null,
     * any other value means a long follows. E.g. id null and pid 7 are read as byte 0, name, byte
     * 1, long 7.
     */
    protected Xy_medical_record_category_Bean(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        name = in.readString();
        if (in.readByte() == 0) {
            pid = null;
        } else {
            pid = in.readLong();
        }
        summary = in.readString();
        identify_diagnose = in.readString();
        prevent = in.readString();
        orderid = in.readInt();
        type = in.readInt();
    }

    /**
     * Android's Parcelable contract rebuilds instances through this static CREATOR, and newArray
     * supplies typed arrays of the given size.
     */
    public static final Creator<Xy_medical_record_category_Bean> CREATOR = new Creator<Xy_medical_record_category_Bean>() {
        @Override
        public Xy_medical_record_category_Bean createFromParcel(Parcel in) {
            return new Xy_medical_record_category_Bean(in);
        }

        @Override
        public Xy_medical_record_category_Bean[] newArray(int size) {
            return new Xy_medical_record_category_Bean[size];
        }
    };

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public Long getPid() {
        return pid;
    }
    public void setPid(Long pid) {
        this.pid = pid;
    }

    public String getSummary() {
        return summary;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIdentify_diagnose() {
        return identify_diagnose;
    }
    public void setIdentify_diagnose(String identify_diagnose) {
        this.identify_diagnose = identify_diagnose;
    }

    public String getPrevent() {
        return prevent;
    }
    public void setPrevent(String prevent) {
        this.prevent = prevent;
    }

    public int getOrderid() {
        return orderid;
    }
    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Xy_medical_record_category_Bean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", pid=" + pid +
                ", summary='" + summary + '\'' +
                ", identify_diagnose='" + identify_diagnose + '\'' +
                ", prevent='" + prevent + '\'' +
                ", orderid=" + orderid +
                ", type=" + type +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong takes a primitive, so a null Long would throw when unboxed; the marker byte
        // lets null survive the round trip.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(name);
        if (pid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(pid);
        }
        dest.writeString(summary);
        dest.writeString(identify_diagnose);
        dest.writeString(prevent);
        dest.writeInt(orderid);
        dest.writeInt(type);
    }
}
