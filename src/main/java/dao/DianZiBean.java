/*
 * Plain holder for an id, two address strings and an int flag named moren, with a no-argument
 * constructor and an all-fields one.
 */
package dao;

public class DianZiBean {
    private long id;
    private String LocalAddress;//本地地址

    private String Urlddress;//网络地址

    private int moren;//是否写默认;

    public DianZiBean(long id, String LocalAddress, String Urlddress, int moren) {
        this.id = id;
        this.LocalAddress = LocalAddress;
        this.Urlddress = Urlddress;
        this.moren = moren;
    }

    public DianZiBean() {
    }

    /**
     * Boxes the primitive field, so this never returns null; an id that was never set reads as 0.
     */
    public Long getId() {
        return this.id;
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

    /**
     * Unboxes its argument into the primitive field, so passing null throws NullPointerException.
     */
    public void setId(Long id) {
        this.id = id;
    }


}
