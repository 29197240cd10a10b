/*
 * Holds one in-progress diagnosis record as a process-wide singleton. The record is either a
 * Chinese-medicine template bean or a Western bean. Every method that makes one side non-null sets
 * the other to null, so at most one is held at a time. Chinese getters read through to the bean
 * but return edited text from override fields when one is set. Raw values captured at load time
 * drive the append methods and the editable checks. getDiagnosis, getTreatment and
 * getDiagnosisSubject compose display text from whichever side is present, and no method here
 * calls notifyDataChanged, so callers must trigger observers themselves.
 */
package com.elrivia.ui.homedoctor.medicalhistory;

import com.elrivia.bean.XyEndBean;
import com.elrivia.utils.byme.StringUtils;

import dao.Zy_medical_template_Bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SmartDiagnosisManager {
    /**
     * Created on the first getInstance call and then shared by every caller, so the record
     * survives across screens until clear or a new set call replaces it.
     */
    private static SmartDiagnosisManager sInstance;
    /**
     * Created lazily by the first observe call; stays null until then, which is why the other
     * observer methods check for null.
     */
    private List<DataLazyObserver> mObservers;
    private XyEndBean mWesternDiagnosisData;
    private Zy_medical_template_Bean mChineseDiagnosisData;

    private String mFirstLevel;
    private String mSecondLevel;
    /**
     * Override fields for the three Chinese treatment texts; when non-null, the matching getter
     * returns this instead of the bean value. They are reset to null whenever a non-null Chinese
     * record is loaded.
     */
    private String mChineseMedicine;
    private String mChinesePatentMedicine;
    private String mChineseOtherTreatment;

    /**
     * Snapshots of the bean's pharmacy, medicine and therapy text taken in
     * setChineseDiagnosisData. The set methods never change them, so each append starts again from
     * the loaded text and the editable checks keep seeing the loaded markers.
     */
    private String mChineseMedicineOriginal;
    private String mChinesePatentMedicineOriginal;
    private String mChineseOtherTreatmentOriginal;

    private SmartDiagnosisManager() {

    }

    /**
     * The first call creates the instance inside a class-level lock, and the inner null check
     * stops a second thread that was waiting on the lock from creating another one.
     */
    public static SmartDiagnosisManager getInstance() {
        if (sInstance == null) {
            synchronized (SmartDiagnosisManager.class) {
                if (sInstance == null) {
                    sInstance = new SmartDiagnosisManager();
                }
            }
        }
        return sInstance;
    }

    public void observe(DataLazyObserver observer) {
        if (mObservers == null) {
            mObservers = new ArrayList<>();
        }
        // Null and already-registered observers are ignored, so registering the same observer
        // twice still gives one onChanged call per notification.
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeObserver(DataLazyObserver observer) {
        if (mObservers != null && observer != null) {
            mObservers.remove(observer);
        }
    }

    /**
     * Observers are called in the order they were registered.
     */
    public void notifyDataChanged() {
        if (mObservers != null) {
            for (DataLazyObserver observer : mObservers) {
                observer.onChanged();
            }
        }
    }

    public boolean isChineseDiagnosisEmpty() {
        return mChineseDiagnosisData == null;
    }

    public boolean isWesternDiagnosisEmpty() {
        return mWesternDiagnosisData == null;
    }

    public void setFirstLevel(String firstLevel) {
        mFirstLevel = firstLevel;
    }

    public void setSecondLevel(String secondLevel) {
        mSecondLevel = secondLevel;
    }

    public void setChineseDiagnosisData(Zy_medical_template_Bean chineseData) {
        mChineseDiagnosisData = chineseData;
        // Loading Chinese data always discards any Western record, keeping the one-side-only rule.
        mWesternDiagnosisData = null;
        // Originals and overrides are refreshed only for a non-null bean; after passing null, the
        // old values stay, but every Chinese getter returns null because of the bean check.
        if (mChineseDiagnosisData != null) {
            mChineseMedicineOriginal = mChineseDiagnosisData.getPharmacy();
            mChinesePatentMedicineOriginal = mChineseDiagnosisData.getMedicine();
            mChineseOtherTreatmentOriginal = mChineseDiagnosisData.getChinese_therapy();
            mChineseMedicine = null;
            mChinesePatentMedicine = null;
            mChineseOtherTreatment = null;
        }
    }

    public void setWesternDiagnosisData(XyEndBean westernData) {
        mWesternDiagnosisData = westernData;
        // Chinese originals and overrides are left as they are; they are replaced on the next
        // non-null Chinese load.
        mChineseDiagnosisData = null;
    }

    /*
     * Chinese Items
     */
    public String getChineseFourDiagnosisDesc() {
        // Like every Chinese accessor below, this returns null and the matching setter does
        // nothing while no Chinese record is loaded.
        if (mChineseDiagnosisData == null) {
            return null;
        }
        return mChineseDiagnosisData.getSymptom();
    }

    public void setChineseFourDiagnosisDesc(String symptom) {
        if (mChineseDiagnosisData == null) {
            return;
        }
        mChineseDiagnosisData.setSymptom(symptom);
    }

    public String getChineseDiagnosis() {
        if (mChineseDiagnosisData == null) {
            return null;
        }
        return mChineseDiagnosisData.getChinese_medicine_diagnosis();
    }

    public void setChineseDiagnosis(String diagnosis) {
        if (mChineseDiagnosisData == null) {
            return;
        }
        mChineseDiagnosisData.setChinese_medicine_diagnosis(diagnosis);
    }

    public String getChineseWesternDiagnosis() {
        if (mChineseDiagnosisData == null) {
            return null;
        }
        return mChineseDiagnosisData.getWestern_medicine_diagnosis();
    }

    public void setChineseWesternDiagnosis(String diagnosis) {
        if (mChineseDiagnosisData == null) {
            return;
        }
        mChineseDiagnosisData.setWestern_medicine_diagnosis(diagnosis);
    }

    public String getChineseTreatmentMethod() {
        if (mChineseDiagnosisData == null) {
            return null;
        }
        return mChineseDiagnosisData.getTreatment_method();
    }

    public void setChineseTreatmentMethod(String treatmentMethod) {
        if (mChineseDiagnosisData == null) {
            return;
        }
        mChineseDiagnosisData.setTreatment_method(treatmentMethod);
    }

    public String getChineseMainParty() {
        if (mChineseDiagnosisData == null) {
            return null;
        }
        return mChineseDiagnosisData.getMain_party();
    }

    public void setChineseMainParty(String mainParty) {
        if (mChineseDiagnosisData == null) {
            return;
        }
        mChineseDiagnosisData.setMain_party(mainParty);
    }

    public String getChineseMedicine() {
        if (mChineseDiagnosisData == null) {
            return null;
        }
        // Appended text wins over the bean value, because the append methods write only the
        // override and not the bean.
        if (mChineseMedicine != null) {
            return mChineseMedicine;
        }
        return mChineseDiagnosisData.getPharmacy();
    }

    public void setChineseMedicine(String medicine) {
        if (mChineseDiagnosisData == null) {
            return;
        }
        // Writing both the override and the bean makes getChineseMedicine and getTreatment agree.
        mChineseMedicine = medicine;
        mChineseDiagnosisData.setPharmacy(medicine);
    }

    public void appendChineseMedicine(String append) {
        if (mChineseDiagnosisData == null) {
            return;
        }
        // Appends start from the loaded original rather than the current text, so they do not
        // stack: with original "A", appending "B" gives "AB", and a later append of "C" gives
        // "AC". No separator is inserted, unlike the other two append methods.
        String trim = mChineseMedicineOriginal == null ? mChineseDiagnosisData.getPharmacy() : mChineseMedicineOriginal;
        mChineseMedicine = StringUtils.trim((trim == null ? "" : trim) + append);
    }

    public String getChinesePatentMedicine() {
        if (mChineseDiagnosisData == null) {
            return null;
        }
        if (mChinesePatentMedicine != null) {
            return mChinesePatentMedicine;
        }
        String medicine = mChineseDiagnosisData.getMedicine();
        if (medicine == null) {
            return null;
        }
        // Strip the format markers around the stored text
        if (medicine.contains("#|")) {
            // Takes the text between the first character and the "#|" marker, for example
            // "|text#|end" gives "text". Without the marker, everything after the first "|" is
            // kept, and if there is no "|" then indexOf returns -1, the start becomes 0 and the
            // whole string is returned.
            return medicine.substring(1, medicine.indexOf("#|"));
        } else {
            return medicine.substring(medicine.indexOf("|") + 1);
        }
    }

    public String getRawChinesePatentMedicine() {
        if (mChineseDiagnosisData == null) {
            return null;
        }
        return mChinesePatentMedicineOriginal;
    }

    public boolean isChinesePatentMedicineEditable() {
        if (mChineseDiagnosisData == null) {
            return false;
        }
        // Only a loaded value that contains "#|" counts as editable, which is the same marker that
        // appendChinesePatentMedicine needs.
        return mChinesePatentMedicineOriginal != null && mChinesePatentMedicineOriginal.contains("#|");
    }

    public void setChinesePatentMedicine(String medicine) {
        if (mChineseDiagnosisData == null) {
            return;
        }
        mChinesePatentMedicine = medicine;
        // The bean receives the text exactly as given, with no markers added back.
        mChineseDiagnosisData.setMedicine(medicine);
    }

    public void appendChinesePatentMedicine(String append) {
        if (mChineseDiagnosisData == null) {
            return;
        }
        String trim = mChinesePatentMedicineOriginal == null ? mChineseDiagnosisData.getMedicine() : mChinesePatentMedicineOriginal;
        // The source string must be non-null and contain "#|", since substring is cut at its
        // index. For example "|X#|" with append "Y" gives "X\nY" before trimming.
        mChinesePatentMedicine = StringUtils.trim(trim.substring(1, trim.indexOf("#|")) + "\n" + append);
    }

    public String getChineseOtherTreatment() {
        if (mChineseDiagnosisData == null) {
            return null;
        }
        if (mChineseOtherTreatment != null) {
            return mChineseOtherTreatment;
        }
        String cTherapy = mChineseDiagnosisData.getChinese_therapy();
        // Keep only the text between the "|" prefix and the optional "#" suffix
        if (StringUtils.isNotNullOrBlank(cTherapy)) {
            // The end is the first "#", or the whole length if there is none. For example "|abc#x"
            // gives indexes 1 to 4, which is "abc". Blank or null values are returned unchanged.
            int endIndex = cTherapy.contains("#") ? cTherapy.indexOf("#") : cTherapy.length();
            return cTherapy.substring(cTherapy.indexOf("|") + 1, endIndex);
        } else {
            return cTherapy;
        }
    }

    public String getRawChineseOtherTreatment() {
        if (mChineseDiagnosisData == null) {
            return null;
        }
        return mChineseOtherTreatmentOriginal;
    }

    public boolean isChineseOtherTreatmentEditable() {
        if (mChineseDiagnosisData == null) {
            return false;
        }
        // Editable means the loaded value contains "#", the end marker that
        // appendChineseOtherTreatment cuts at.
        return mChineseOtherTreatmentOriginal != null && mChineseOtherTreatmentOriginal.contains("#");
    }

    public void setChineseOtherTreatment(String treatment) {
        if (mChineseDiagnosisData == null) {
            return;
        }
        mChineseOtherTreatment = treatment;
        mChineseDiagnosisData.setChinese_therapy(treatment);
    }

    public void appendChineseOtherTreatment(String append) {
        if (mChineseDiagnosisData == null) {
            return;
        }
        String trim = mChineseOtherTreatmentOriginal == null ? mChineseDiagnosisData.getChinese_therapy() : mChineseOtherTreatmentOriginal;
        // The source string needs both "|" and a later "#" for the substring bounds to hold. For
        // example "|abc#" with append "d" gives "abc\nd".
        mChineseOtherTreatment = StringUtils.trim(trim.substring(trim.indexOf("|") + 1, trim.indexOf("#")) + "\n" + append);
    }

    public String getChineseWesternTreatment() {
        if (mChineseDiagnosisData == null) {
            return null;
        }
        return mChineseDiagnosisData.getWestern_medicine_treatment();
    }

    public void setChineseWesternTreatment(String treatment) {
        if (mChineseDiagnosisData == null) {
            return;
        }
        mChineseDiagnosisData.setWestern_medicine_treatment(treatment);
    }

    public String getChineseSubtraction() {
        if (mChineseDiagnosisData == null) {
            return null;
        }
        return mChineseDiagnosisData.getSubtraction();
    }

    public boolean isChineseMedicineEditable() {
        if (mChineseDiagnosisData == null) {
            return false;
        }
        // Editability of the herbal medicine depends on the subtraction field being non-blank, not
        // on any marker inside the pharmacy text.
        return StringUtils.isNotNullOrBlank(mChineseDiagnosisData.getSubtraction());
    }

    /*
     * Western Items
     */
    public String getWesternDiagnosis() {
        if (mWesternDiagnosisData == null) {
            return null;
        }
        return mWesternDiagnosisData.getDiagnosis();
    }

    public void setWesternDiagnosis(String diagnosis) {
        if (mWesternDiagnosisData == null) {
            // Western setters create a bean when none exists and drop any Chinese record, so any
            // Western edit switches the manager to Western mode.
            mWesternDiagnosisData = new XyEndBean();
        }
        mChineseDiagnosisData = null;
        mWesternDiagnosisData.setDiagnosis(diagnosis);
    }

    public String getWesternTreatment() {
        if (mWesternDiagnosisData == null) {
            return null;
        }
        return mWesternDiagnosisData.getYy_yongyao();
    }

    public void setWesternTreatment(String treatment) {
        if (mWesternDiagnosisData == null) {
            mWesternDiagnosisData = new XyEndBean();
        }
        mChineseDiagnosisData = null;
        mWesternDiagnosisData.setYy_yongyao(treatment);
    }

    public String getWesternOtherTreatment() {
        if (mWesternDiagnosisData == null) {
            return null;
        }
        return mWesternDiagnosisData.getYy_qt();
    }

    public void setWesternOtherTreatment(String treatment) {
        if (mWesternDiagnosisData == null) {
            mWesternDiagnosisData = new XyEndBean();
        }
        mChineseDiagnosisData = null;
        mWesternDiagnosisData.setYy_qt(treatment);
    }

    /**
     * 诊断
     */
    public String getDiagnosis() {
        // Western data is checked first. Because at most one side is non-null, the order only
        // matters when both are null, and then the method returns null.
        if (mWesternDiagnosisData != null) {
            return mWesternDiagnosisData.getDiagnosis();
        } else if (mChineseDiagnosisData != null) {
            StringBuilder builder = new StringBuilder();
            String cDiagnosis = mChineseDiagnosisData.getChinese_medicine_diagnosis();
            String wDiagnosis = mChineseDiagnosisData.getWestern_medicine_diagnosis();
            // The section labels appear only when both diagnoses are present: "A" and "B" give the
            // Chinese label, "A", a newline, the Western label and "B". With only "A" present, the
            // plain "A" is returned.
            if (StringUtils.isNotNullOrBlank(cDiagnosis)) {
                if (StringUtils.isNotNullOrBlank(wDiagnosis)) {
                    builder.append("中医诊断：");
                }
                builder.append(cDiagnosis);
            }
            if (StringUtils.isNotNullOrBlank(wDiagnosis)) {
                if (StringUtils.isNotNullOrBlank(cDiagnosis)) {
                    builder.append("\n");
                    builder.append("西医诊断：");
                }
                builder.append(wDiagnosis);
            }
            return builder.toString().trim();
        }
        return null;
    }

    /**
     * 治疗
     */
    public String getTreatment() {
        // Medication comes first, then other treatment on a new line. If only the other treatment
        // exists, the final trim removes its leading newline.
        if (mWesternDiagnosisData != null) {
            StringBuilder builder = new StringBuilder();
            String treatment = mWesternDiagnosisData.getYy_yongyao();
            String other = mWesternDiagnosisData.getYy_qt();
            if (StringUtils.isNotNullOrBlank(treatment)) {
                builder.append(StringUtils.trim(treatment));
            }
            if (StringUtils.isNotNullOrBlank(other)) {
                builder.append("\n");
                builder.append(StringUtils.trim(other));
            }
            return builder.toString().trim();
        } else if (mChineseDiagnosisData != null) {
            // Reads the bean fields directly, not the override fields, so appended text that was
            // never passed to a setter does not appear here. Pharmacy, medicine and therapy are
            // trimmed but not stripped of their markers. Each present field gets its own label on
            // a new line, and the final trim drops a leading newline when the treatment method is
            // blank.
            StringBuilder builder = new StringBuilder();
            String treatmentMethod = mChineseDiagnosisData.getTreatment_method();
            String mainParty = mChineseDiagnosisData.getMain_party();
            String pharmacy = mChineseDiagnosisData.getPharmacy();
            String medicine = mChineseDiagnosisData.getMedicine();
            String cTherapy = mChineseDiagnosisData.getChinese_therapy();
            String wTreatment = mChineseDiagnosisData.getWestern_medicine_treatment();
            if (StringUtils.isNotNullOrBlank(treatmentMethod)) {
                builder.append("治法：");
                builder.append(StringUtils.trim(treatmentMethod));
            }
            if (StringUtils.isNotNullOrBlank(mainParty)) {
                builder.append("\n");
                builder.append("主方：");
                builder.append(StringUtils.trim(mainParty));
            }
            if (StringUtils.isNotNullOrBlank(pharmacy)) {
                builder.append("\n");
                builder.append("中药、用法、用量：");
                builder.append(StringUtils.trim(pharmacy));
            }
            if (StringUtils.isNotNullOrBlank(medicine)) {
                builder.append("\n");
                builder.append("中成药、用法、用量：");
                builder.append(StringUtils.trim(medicine));
            }
            if (StringUtils.isNotNullOrBlank(cTherapy)) {
                builder.append("\n");
                builder.append("中医其他疗法：");
                builder.append(StringUtils.trim(cTherapy));
            }
            if (StringUtils.isNotNullOrBlank(wTreatment)) {
                builder.append("\n");
                builder.append("西医治疗：");
                builder.append(StringUtils.trim(wTreatment));
            }
            return builder.toString().trim();
        }
        return null;
    }

    /**
     * 类型
     * <p>
     * 一级 ➞ 二级 ➞ 中医诊断（如果有）
     */
    public String getDiagnosisSubject() {
        // Both levels are required, otherwise the result is null. For example levels "X" and "Y"
        // give "X ➞ Y", and a non-blank Chinese diagnosis "Z" gives "X ➞ Y ➞ Z".
        if (mFirstLevel != null && mSecondLevel != null) {
            String singleDisease = null;
            if (mChineseDiagnosisData != null) {
                singleDisease = mChineseDiagnosisData.getChinese_medicine_diagnosis();
            }
            if (StringUtils.isNullOrBlank(singleDisease)) {
                return String.format(Locale.getDefault(), "%1$s ➞ %2$s", mFirstLevel, mSecondLevel);
            } else {
                return String.format(Locale.getDefault(), "%1$s ➞ %2$s ➞ %3$s", mFirstLevel, mSecondLevel, singleDisease);
            }
        }
        return null;
    }

    /**
     * Resets the Chinese record, both levels and the three overrides. Western data, the loaded
     * originals and the registered observers are kept.
     */
    public void clear() {
        mChineseDiagnosisData = null;
        mFirstLevel = null;
        mSecondLevel = null;
        mChineseMedicine = null;
        mChinesePatentMedicine = null;
        mChineseOtherTreatment = null;
    }

    /**
     * Callback that notifyDataChanged calls with no arguments, so observers must read the current
     * state back from the manager.
     */
    public interface DataLazyObserver {
        void onChanged();
    }
}
