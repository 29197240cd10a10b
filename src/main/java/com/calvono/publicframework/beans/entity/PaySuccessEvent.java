/*
 * Carries the details of one paid order: ids for the order, its group, the goods and the supplier,
 * plus buy type, price, quantity, name, image and specifications. The constructor sets every field
 * except isManTuan, which starts false and changes only through setManTuan. Each field has a plain
 * getter and setter.
 */
package com.calvono.publicframework.beans.entity;

public class PaySuccessEvent {
    private String order_id;//订单id
    private String order_group_id;//订单组id
    private String buy_type;//购买方式
    private String goods_id;//商品id
    private String supplier_id;//供应商id
    private String goods_name;//商品名字
    private int order_number;//商品购买数量
    /**
     * An int flag with no range check here; whatever the caller passes is stored.
     */
    private int isJoinGroup;
    /**
     * Held as a float, so decimal prices such as 0.1 are stored approximately, and sums of many
     * prices can drift by small fractions.
     */
    private float buy_price;//商品价格
    private int is_sell;//商品上下架状态
    private boolean isManTuan;//true 满团 false 不满团
    private String goods_image;//商品图片地址
    private String goods_specifications;//商品规格

    /**
     * The parameter order differs from the field order. goods_id comes before supplier_id and
     * buy_type, and the ints isJoinGroup and is_sell come before the float price. Because several
     * adjacent parameters share a type, swapped arguments still compile.
     */
    public PaySuccessEvent(String order_id,
                           String order_group_id,
                           String goods_id,
                           String supplier_id,
                           String buy_type,
                           int isJoinGroup,
                           int is_sell,
                           float buy_price,
                           int order_number,
                           String goods_name,
                           String goods_image,
                           String goods_specifications){
        this.order_id=order_id;
        this.order_group_id=order_group_id;
        this.goods_id=goods_id;
        this.supplier_id=supplier_id;
        this.buy_type=buy_type;
        this.isJoinGroup = isJoinGroup;
        this.is_sell = is_sell;
        this.buy_price = buy_price;
        this.order_number = order_number;
        this.goods_name = goods_name;
        this.goods_image = goods_image;
        this.goods_specifications = goods_specifications;
    }

    /**
     * Returns the float exactly as it was passed in; no rounding is applied.
     */
    public float getBuy_price() {
        return buy_price;
    }

    public void setBuy_price(float buy_price) {
        this.buy_price = buy_price;
    }

    public int getOrder_number() {
        return order_number;
    }

    public void setOrder_number(int order_number) {
        this.order_number = order_number;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getSupplier_id() {
        return supplier_id;
    }

    public void setSupplier_id(String supplier_id) {
        this.supplier_id = supplier_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_group_id() {
        return order_group_id;
    }

    public void setOrder_group_id(String order_group_id) {
        this.order_group_id = order_group_id;
    }

    public String getBuy_type() {
        return buy_type;
    }

    public void setBuy_type(String buy_type) {
        this.buy_type = buy_type;
    }

    public int getIsJoinGroup() {
        return isJoinGroup;
    }

    public void setIsJoinGroup(int isJoinGroup) {
        this.isJoinGroup = isJoinGroup;
    }

    public int getIs_sell() {
        return is_sell;
    }

    public void setIs_sell(int is_sell) {
        this.is_sell = is_sell;
    }

    public boolean isManTuan() {
        return isManTuan;
    }

    /**
     * The setter name drops the is prefix and pairs with the getter isManTuan() rather than
     * following the field name.
     */
    public void setManTuan(boolean manTuan) {
        isManTuan = manTuan;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getGoods_specifications() {
        return goods_specifications;
    }

    public void setGoods_specifications(String goods_specifications) {
        this.goods_specifications = goods_specifications;
    }
}
