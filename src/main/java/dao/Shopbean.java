/*
 * Plain data holder for one shopping-cart item row, which ShopbeanDao persists into the SHOPBEAN
 * table. Every field except type is a nullable reference. price and count are kept as strings, so
 * any arithmetic on them needs parsing first.
 */
package dao;

/**
 * 购物车里的商品
 */
public class Shopbean {

    /**
     * Null for an item not yet saved; ShopbeanDao writes the generated row id here after an
     * insert.
     */
    private Long id;
    private String name;
    private String price;
    /**
     * Stored as text, e.g. "3", not as a number.
     */
    private String count;
    private String lxr;
    private String image_url;
    private String product_id;
    private String hx_account;
    /**
     * Primitive, so it defaults to 0 and maps to a NOT NULL column.
     */
    private int type;

    /**
     * Argument order matches the column order that ShopbeanDao.readEntity reads in, with id first
     * and type last.
     */
    public Shopbean(Long id, String name, String price, String count, String lxr, String image_url, String product_id, String hx_account, int type) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.count = count;
        this.lxr = lxr;
        this.image_url = image_url;
        this.product_id = product_id;
        this.hx_account = hx_account;
        this.type = type;
    }

    public Shopbean() {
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

    public String getPrice() {
        return this.price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCount() {
        return this.count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getLxr() {
        return this.lxr;
    }

    public void setLxr(String lxr) {
        this.lxr = lxr;
    }

    public String getImage_url() {
        return this.image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getProduct_id() {
        return this.product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getHx_account() {
        return this.hx_account;
    }

    public void setHx_account(String hx_account) {
        this.hx_account = hx_account;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
