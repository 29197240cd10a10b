/*
 * Plain data holder for one symptom template row: five fields, each with a getter and setter, and
 * no logic or checks.
 */
package dao;

/**
 * 症状模板
 */
public class Symptoms_template_Bean {

    /**
     * Boxed Long, so it can be null (the empty constructor leaves it null), while symptoms_id and
     * orderid are primitive ints that default to 0.
     */
    private Long id;
    private int symptoms_id;
    private String symptoms_name;
    private String disease_name;
    private int orderid;

    /**
     * Arguments are positional and two of them are Strings, so swapping symptoms_name and
     * disease_name still compiles.
     */
    public Symptoms_template_Bean(Long id, int symptoms_id, String symptoms_name, String disease_name, int orderid) {
        this.id = id;
        this.symptoms_id = symptoms_id;
        this.symptoms_name = symptoms_name;
        this.disease_name = disease_name;
        this.orderid = orderid;
    }

    public Symptoms_template_Bean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSymptoms_id() {
        return this.symptoms_id;
    }

    public void setSymptoms_id(int symptoms_id) {
        this.symptoms_id = symptoms_id;
    }

    public String getSymptoms_name() {
        return this.symptoms_name;
    }

    public void setSymptoms_name(String symptoms_name) {
        this.symptoms_name = symptoms_name;
    }

    public String getDisease_name() {
        return this.disease_name;
    }

    public void setDisease_name(String disease_name) {
        this.disease_name = disease_name;
    }

    public int getOrderid() {
        return this.orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }
}
