/*
 * A mutable data holder with ten fields. It has an all-argument constructor, a no-argument
 * constructor, plain getters and setters for every field except one (category_name, category and
 * article_id have theirs listed first), and a toString that prints all fields. None of the methods
 * validate or convert values, so whatever a setter or the constructor receives is stored as given.
 */
package dao;

public class Xy_medical_record_template_Bean {
    
    public static final int TYPE_LOVE = 2;
    /**
     * id is the only wrapper-typed field and can be null. The int fields fall back to 0 when not
     * set.
     */
    private Long id;

    private int cate_id;
    
    private String treatment;
    
    private String pharmacy;
    
    private String other_treatment;

    private String other_pharmacy;
    
    private int type;
    
    private String category_name;
    
    private  int category;
    
    private String article_id;

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    /**
     * Arguments are assigned positionally. cate_id, type and category are all ints, so mixing up
     * their order compiles without error but stores wrong values.
     */
    public Xy_medical_record_template_Bean(Long id, int cate_id, String treatment, String pharmacy, String other_treatment, String other_pharmacy, int type, String category_name, int category, String article_id) {
        this.id = id;
        this.cate_id = cate_id;
        this.treatment = treatment;
        this.pharmacy = pharmacy;
        this.other_treatment = other_treatment;
        this.other_pharmacy = other_pharmacy;
        this.type = type;
        this.category_name = category_name;
        this.category = category;
        this.article_id = article_id;
    }

    /**
     * Leaves id and every String field null, and cate_id, type and category at 0, until the
     * setters are called.
     */
    public Xy_medical_record_template_Bean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCate_id() {
        return cate_id;
    }

    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    public String getTreatment() {
        return treatment;
    }

    public void setTreatment(String treatment) {
        this.treatment = treatment;
    }

    public String getPharmacy() {
        return pharmacy;
    }

    public void setPharmacy(String pharmacy) {
        this.pharmacy = pharmacy;
    }

    public String getOther_treatment() {
        return other_treatment;
    }

    public void setOther_treatment(String other_treatment) {
        this.other_treatment = other_treatment;
    }

    public String getOther_pharmacy() {
        return other_pharmacy;
    }

    public void setOther_pharmacy(String other_pharmacy) {
        this.other_pharmacy = other_pharmacy;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and int fields are not. For example,
        // treatment "x" prints as treatment='x', and a null String prints as 'null'.
        return "Xy_medical_record_template_Bean{" +
                "id=" + id +
                ", cate_id=" + cate_id +
                ", treatment='" + treatment + '\'' +
                ", pharmacy='" + pharmacy + '\'' +
                ", other_treatment='" + other_treatment + '\'' +
                ", other_pharmacy='" + other_pharmacy + '\'' +
                ", type=" + type +
                ", category_name='" + category_name + '\'' +
                ", category=" + category +
                ", article_id='" + article_id + '\'' +
                '}';
    }
}
