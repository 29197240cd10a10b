/*
 * Carries one template entry as a plain object, with nothing beyond constructors, getters and
 * setters. It holds a category id and name, diagnosis and treatment text fields, an article id and
 * free content. Instances are either built empty and filled through setters, or filled at once by
 * the positional fifteen-argument constructor.
 */
package dao;

/**
 * No equals, hashCode or toString is declared, so instances compare by identity and print in the
 * default Object form.
 */
public class Zy_medical_template_Bean {
    /**
     * id and cate_id are boxed Longs and can be null, while article_id is a primitive int that
     * reads 0 until set.
     */
    private Long id;
    private Long cate_id;
    private String chinese_medicine_diagnosis;
    private String western_medicine_diagnosis;
    private String treatment_method;
    private String main_party;
    private String pharmacy;
    private String subtraction;
    private String medicine;
    private String chinese_therapy;
    private String western_medicine_treatment;
    private String symptom;
    private int article_id;
    private String category_name;
    /**
     * content is kept as given; no length or format check is made here.
     */
    private String content;

    /**
     * Arguments are positional and follow the field declaration order. Adjacent String parameters
     * such as main_party, pharmacy and subtraction can be swapped without any compile error.
     */
    public Zy_medical_template_Bean(Long id, Long cate_id, String chinese_medicine_diagnosis,
                                    String western_medicine_diagnosis, String treatment_method, String main_party,
                                    String pharmacy, String subtraction, String medicine, String chinese_therapy,
                                    String western_medicine_treatment, String symptom, int article_id,
                                    String category_name, String content) {
        // Each of the fifteen fields is assigned straight from its argument, so null arguments
        // stay null.
        this.id = id;
        this.cate_id = cate_id;
        this.chinese_medicine_diagnosis = chinese_medicine_diagnosis;
        this.western_medicine_diagnosis = western_medicine_diagnosis;
        this.treatment_method = treatment_method;
        this.main_party = main_party;
        this.pharmacy = pharmacy;
        this.subtraction = subtraction;
        this.medicine = medicine;
        this.chinese_therapy = chinese_therapy;
        this.western_medicine_treatment = western_medicine_treatment;
        this.symptom = symptom;
        this.article_id = article_id;
        this.category_name = category_name;
        this.content = content;
    }

    /**
     * Leaves every object field null and article_id at 0, for code that fills the bean through
     * setters.
     */
    public Zy_medical_template_Bean() {
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCategory_name() {
        return this.category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    /**
     * Returns 0 for a template whose article id was never set.
     */
    public int getArticle_id() {
        return this.article_id;
    }

    public void setArticle_id(int article_id) {
        this.article_id = article_id;
    }

    /**
     * Returns null for a template built with the no-argument constructor and never given an id.
     */
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Like id, this can be null until setCate_id is called, and unboxing a null into a long
     * throws.
     */
    public Long getCate_id() {
        return this.cate_id;
    }

    public void setCate_id(Long cate_id) {
        this.cate_id = cate_id;
    }

    public String getChinese_medicine_diagnosis() {
        return this.chinese_medicine_diagnosis;
    }

    public void setChinese_medicine_diagnosis(String chinese_medicine_diagnosis) {
        this.chinese_medicine_diagnosis = chinese_medicine_diagnosis;
    }

    public String getWestern_medicine_diagnosis() {
        return this.western_medicine_diagnosis;
    }

    public void setWestern_medicine_diagnosis(String western_medicine_diagnosis) {
        this.western_medicine_diagnosis = western_medicine_diagnosis;
    }

    public String getTreatment_method() {
        return this.treatment_method;
    }

    public void setTreatment_method(String treatment_method) {
        this.treatment_method = treatment_method;
    }

    public String getMain_party() {
        return this.main_party;
    }

    public void setMain_party(String main_party) {
        this.main_party = main_party;
    }

    public String getPharmacy() {
        return this.pharmacy;
    }

    public void setPharmacy(String pharmacy) {
        this.pharmacy = pharmacy;
    }

    public String getSubtraction() {
        return this.subtraction;
    }

    public void setSubtraction(String subtraction) {
        this.subtraction = subtraction;
    }

    public String getMedicine() {
        return this.medicine;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public String getChinese_therapy() {
        return this.chinese_therapy;
    }

    public void setChinese_therapy(String chinese_therapy) {
        this.chinese_therapy = chinese_therapy;
    }

    public String getWestern_medicine_treatment() {
        return this.western_medicine_treatment;
    }

    public void setWestern_medicine_treatment(String western_medicine_treatment) {
        this.western_medicine_treatment = western_medicine_treatment;
    }

    public String getSymptom() {
        return this.symptom;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }


}
