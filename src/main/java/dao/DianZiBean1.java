/*
 * Entity mapped by DianZiBean1Dao to one row of the DIAN_ZI_BEAN1 table. The DAO builds it with
 * the all-fields constructor when reading and calls its getters when writing.
 */
package dao;

public class DianZiBean1 {
    /**
     * Boxed so that null can mean the row has not been inserted yet; the DAO then lets the
     * database assign the key and writes it back through setId.
     */
    private Long id;

    private String LocalAddress;//本地地址

    private String Urlddress;//网络地址

    private int moren;//是否写默认;

    private int yuanc_moren;//是否写默认;

    /**
     * Argument order matches the column order the DAO reads from a cursor.
     */
    public DianZiBean1(Long id, String LocalAddress, String Urlddress, int moren,
            int yuanc_moren) {
        this.id = id;
        this.LocalAddress = LocalAddress;
        this.Urlddress = Urlddress;
        this.moren = moren;
        this.yuanc_moren = yuanc_moren;
    }

    public DianZiBean1() {
    }

    public Long getId() {
        return this.id;
    }

    public int getYuanc_moren() {
        return yuanc_moren;
    }

    public void setYuanc_moren(int yuanc_moren) {
        this.yuanc_moren = yuanc_moren;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLocalAddress() {
        return this.LocalAddress;
    }

    public void setLocalAddress(String LocalAddress) {
        this.LocalAddress = LocalAddress;
    }

    public String getUrlddress() {
        return this.Urlddress;
    }

    public void setUrlddress(String Urlddress) {
        this.Urlddress = Urlddress;
    }

    public int getMoren() {
        return this.moren;
    }

    public void setMoren(int moren) {
        this.moren = moren;
    }

    public void setId(Long id) {
        this.id = id;
    }


    /**
     * Lists every field, for logging and debugging output.
     */
    @Override
    public String toString() {
        return "DianZiBean1{" +
                "id=" + id +
                ", LocalAddress='" + LocalAddress + '\'' +
                ", Urlddress='" + Urlddress + '\'' +
                ", moren=" + moren +
                ", yuanc_moren=" + yuanc_moren +
                '}';
    }
}
