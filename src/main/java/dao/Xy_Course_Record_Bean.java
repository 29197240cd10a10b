/*
 * Plain data holder for one course record: nine fields with matching getters and setters, and no
 * validation, conversion or logic.
 */
package dao;

/**
 * 西医病程记录
 */
public class Xy_Course_Record_Bean {

    /**
     * The only non-String field; as a boxed Long it stays null when the empty constructor is used.
     */
    private Long id;
    private String pid;
    private String content;
    private String img;
    /**
     * Both time fields are kept as raw Strings, so any format or ordering has to be handled by
     * whoever reads them.
     */
    private String addtime;
    private String jltime;
    private String type;
    private String doctor_hx_account;
    /**
     * A String, not a boolean, so callers compare its text rather than test a flag.
     */
    private String is_new;

    /**
     * Eight of the nine parameters are Strings in a fixed order, so passing them in the wrong
     * position compiles but stores values in the wrong fields.
     */
    public Xy_Course_Record_Bean(Long id, String pid, String content, String img, String addtime, String jltime, String type, String doctor_hx_account, String is_new) {
        this.id = id;
        this.pid = pid;
        this.content = content;
        this.img = img;
        this.addtime = addtime;
        this.jltime = jltime;
        this.type = type;
        this.doctor_hx_account = doctor_hx_account;
        this.is_new = is_new;
    }

    public Xy_Course_Record_Bean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return this.img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAddtime() {
        return this.addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getJltime() {
        return this.jltime;
    }

    public void setJltime(String jltime) {
        this.jltime = jltime;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDoctor_hx_account() {
        return this.doctor_hx_account;
    }

    public void setDoctor_hx_account(String doctor_hx_account) {
        this.doctor_hx_account = doctor_hx_account;
    }

    public String getIs_new() {
        return this.is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }
}
