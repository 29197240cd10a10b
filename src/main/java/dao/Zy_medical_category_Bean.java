/*
 * Holds one record of eleven fields (id, a parent id pid, several text sections and a sort value
 * orderid) and moves it between Android components as a Parcel. writeToParcel and the Parcel
 * constructor, reached through CREATOR, must handle fields in the same order, and each nullable
 * number is preceded by a 0/1 presence byte. Instances sort by orderid through compareTo, and
 * toString prints every field.
 */
package dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Natural ordering uses orderid alone, so two beans with equal orderid compare as 0 even when
 * their other fields differ.
 */
public class Zy_medical_category_Bean  implements Comparable<Zy_medical_category_Bean> ,Parcelable {

    private Long id;
    private String name;
    private Long pid;
    private String summary;
    private String cause;
    private String diagnose_point;
    private String identify_diagnose;
    private String health_analysis;
    private String health_guid;
    private String health_tip;
    /**
     * orderid may be null, but getOrderid and compareTo both unbox it, so it must be set before
     * sorting or reading it through the getter.
     */
    private Integer orderid;
    /**
     * Stores every argument as given, in field order, with no checks.
     */
    public Zy_medical_category_Bean(Long id, String name, Long pid, String summary, String cause, String diagnose_point, String identify_diagnose, String health_analysis, String health_guid, String health_tip, Integer orderid) {
        this.id = id;
        this.name = name;
        this.pid = pid;
        this.summary = summary;
        this.cause = cause;
        this.diagnose_point = diagnose_point;
        this.identify_diagnose = identify_diagnose;
        this.health_analysis = health_analysis;
        this.health_guid = health_guid;
        this.health_tip = health_tip;
        this.orderid = orderid;
    }

    /**
     * The no-argument constructor leaves every field null.
     */
    public Zy_medical_category_Bean() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote. For id, pid and orderid, a leading byte of 0
     * means null and any other value means the number follows; for example, a null pid is one 0
     * byte, and a pid of 7 is byte 1 followed by the long 7.
     */
    protected Zy_medical_category_Bean(Parcel in) {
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
        cause = in.readString();
        diagnose_point = in.readString();
        identify_diagnose = in.readString();
        health_analysis = in.readString();
        health_guid = in.readString();
        health_tip = in.readString();
        if (in.readByte() == 0) {
            orderid = null;
        } else {
            orderid = in.readInt();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The presence byte lets null Long and Integer values survive, since writeLong and
        // writeInt cannot carry null; strings go through writeString, which handles null itself.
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
        dest.writeString(cause);
        dest.writeString(diagnose_point);
        dest.writeString(identify_diagnose);
        dest.writeString(health_analysis);
        dest.writeString(health_guid);
        dest.writeString(health_tip);
        if (orderid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(orderid);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild beans from a Parcel and to allocate arrays of them.
     */
    public static final Creator<Zy_medical_category_Bean> CREATOR = new Creator<Zy_medical_category_Bean>() {
        @Override
        public Zy_medical_category_Bean createFromParcel(Parcel in) {
            return new Zy_medical_category_Bean(in);
        }

        @Override
        public Zy_medical_category_Bean[] newArray(int size) {
            return new Zy_medical_category_Bean[size];
        }
    };

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getPid() {
        return this.pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDiagnose_point() {
        return this.diagnose_point;
    }

    public void setDiagnose_point(String diagnose_point) {
        this.diagnose_point = diagnose_point;
    }

    public String getIdentify_diagnose() {
        return this.identify_diagnose;
    }

    public void setIdentify_diagnose(String identify_diagnose) {
        this.identify_diagnose = identify_diagnose;
    }

    public int getOrderid() {
        return orderid;
    }

    /**
     * There are two setOrderid overloads: an int argument selects this one, while a null or an
     * Integer selects the one below.
     */
    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    @Override
    public int compareTo(Zy_medical_category_Bean o) {
        // Sorts ascending by orderid. o.getOrderid() returns an int, which is boxed again for
        // Integer.compareTo; for example, orderid 2 against 5 gives a negative result, so the
        // first bean sorts ahead.
        return this.orderid.compareTo(o.getOrderid());
    }

    public void setOrderid(Integer orderid) {
        this.orderid = orderid;
    }

    public String getHealth_analysis() {
        return health_analysis;
    }

    public void setHealth_analysis(String health_analysis) {
        this.health_analysis = health_analysis;
    }

    public String getHealth_guid() {
        return health_guid;
    }

    public void setHealth_guid(String health_guid) {
        this.health_guid = health_guid;
    }

    public String getHealth_tip() {
        return health_tip;
    }

    public void setHealth_tip(String health_tip) {
        this.health_tip = health_tip;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        // Strings are shown in single quotes and numbers bare, and null fields print as null.
        return "Zy_medical_category_Bean{" +
                "id="  + id +
                ", name='" + name + '\'' +
                ", pid=" + pid +
                ", summary='" + summary + '\'' +
                ", cause='" + cause + '\'' +
                ", diagnose_point='" + diagnose_point + '\'' +
                ", identify_diagnose='" + identify_diagnose + '\'' +
                ", health_analysis='" + health_analysis + '\'' +
                ", health_guid='" + health_guid + '\'' +
                ", health_tip='" + health_tip + '\'' +
                ", orderid=" + orderid +
                '}';
    }
}
