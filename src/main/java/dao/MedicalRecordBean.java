/*
 * Holds one mutable int type code, 1 until set, which subclasses can also reach directly.
 */
package dao;

public class MedicalRecordBean {
    protected int MedicalRecordtype= 1;

    public int getMedicalRecordtype() {
        return MedicalRecordtype;
    }

    public void setMedicalRecordtype(int medicalRecordtype) {
        MedicalRecordtype = medicalRecordtype;
    }
}
