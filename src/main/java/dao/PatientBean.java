/*
 * Plain bean with a nullable Long key and three String fields. The fields are set all at once
 * through the four-argument constructor, or one at a time through the setters after the
 * no-argument constructor, which leaves every field null.
 */
package dao;

/**
 * 患者
 */
public class PatientBean {

    private Long id;
    private String name;
    private String sex;
    private String ceshi;

    public PatientBean(Long id, String name, String sex, String ceshi) {
        this.id = id;
        this.name = name;
        this.sex = sex;
        this.ceshi = ceshi;
    }

    public PatientBean() {
    }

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

    public String getSex() {
        return this.sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCeshi() {
        return this.ceshi;
    }

    public void setCeshi(String ceshi) {
        this.ceshi = ceshi;
    }
}
