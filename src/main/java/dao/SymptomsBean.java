/*
 * Plain data holder for one symptom row, which SymptomsBeanDao persists into SYMPTOMS_BEAN. The
 * four text fields may be null. pid, orderid and type are primitives stored in NOT NULL columns,
 * and SymptomsDao filters on type and sorts on orderid.
 */
package dao;

/**
 * 西医症状
 */
public class SymptomsBean {

    /**
     * Null until inserted; the DAO copies the row id in after the insert.
     */
    private Long id;
    private String name;
    private String summary;
    private String handle;
    private String performance;
    /**
     * A primitive long, so it is 0 when never set and can never be null in the table.
     */
    private long pid;
    private int orderid;
    private int type;

    /**
     * Parameter order follows the column order used by SymptomsBeanDao.readEntity.
     */
    public SymptomsBean(Long id, String name, String summary, String handle, String performance, long pid, int orderid, int type) {
        this.id = id;
        this.name = name;
        this.summary = summary;
        this.handle = handle;
        this.performance = performance;
        this.pid = pid;
        this.orderid = orderid;
        this.type = type;
    }

    public SymptomsBean() {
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

    public String getSummary() {
        return this.summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getHandle() {
        return this.handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public String getPerformance() {
        return this.performance;
    }

    public void setPerformance(String performance) {
        this.performance = performance;
    }

    public long getPid() {
        return this.pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public int getOrderid() {
        return this.orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
