/*
 * Holds one reply record as eight string fields, set together by the constructor and read or
 * replaced one at a time through getters and setters. Because the class is Serializable, instances
 * can travel as Intent or Bundle extras. No serialVersionUID is declared, so Java derives one from
 * the class shape, and changing the fields breaks reading older serialized copies.
 */
package com.elrivia.ui.consulting;

import java.io.Serializable;

public class ReplyInfoBean implements Serializable {
    private String id;
    private String rid;
    private String mid;
    private String pic;
    private String remark;
    private String sign;
    private String addtime;
    private String is_new;
    /**
     * Assigns each field as given, with no parsing or null checks, so times and flags stay in
     * their raw string form.
     */
    public ReplyInfoBean(String id,String rid,String mid,String pic,String remark,String sign,String addtime,String is_new){
        this.id=id;
        this.rid=rid;
        this.mid=mid;
        this.pic=pic;
        this.remark=remark;
        this.sign=sign;
        this.addtime=addtime;
        this.is_new=is_new;
    }
    public void setId(String id){
        this.id=id;
    }
    public String getId(){
        return id;
    }
    public void setRid(String rid){
        this.rid=rid;
    }
    public String getRid(){
        return rid;
    }
    public void setMid(String mid){
        this.mid=mid;
    }
    public String getMid(){
        return mid;
    }
    public void setPic(String pic){
        this.pic=pic;
    }
    public String getPic(){
        return pic;
    }
    public void setRemark(String remark){
        this.remark=remark;
    }
    public String getRemark(){
        return remark;
    }
    public void setSign(String sign){
        this.sign=sign;
    }
    public String getSign(){
        return sign;
    }
    public void setAddtime(String addtime){
        this.addtime=addtime;
    }
    public String getAddtime(){
        return addtime;
    }
    public void setIs_new(String is_new){
        this.is_new=is_new;
    }
    public String getIs_new(){
        return is_new;
    }
}
