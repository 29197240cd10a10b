/*
 * Pairs a constitution name with a short description and builds the fixed list of nine such pairs.
 * Fields are set once in the constructor and have no setters.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 中医体质：名称和特征
 */
public class TiZhiBean implements Serializable {

    private String title;
    private String msg;

    public TiZhiBean(String title, String msg) {
        this.title = title;
        this.msg = msg;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * 九种体质
     */
    public static List<TiZhiBean> getListTiZhiBean() {
        // A new ArrayList is built on each call, so callers may add to or reorder their copy
        // without affecting later calls; entries always come back in this order.
        List<TiZhiBean> list = new ArrayList<>();
        list.add(new TiZhiBean("平和质", "阴阳气血调和，体态适中，面色红润，精力充沛"));
        list.add(new TiZhiBean("气虚质", "元气不足，疲乏、气短、自汗"));
        list.add(new TiZhiBean("阳虚质", "阳气不足，畏寒怕冷、手足不温"));
        list.add(new TiZhiBean("阴虚质", "阴液亏少，口燥咽干、手足心热"));
        list.add(new TiZhiBean("痰湿质", "痰湿凝聚，形体肥胖、腹部肥满、口黏苔腻"));
        list.add(new TiZhiBean("湿热质", "湿热内蕴，面垢油光、口苦、苔黄腻"));
        list.add(new TiZhiBean("血瘀质", "血行不畅，肤色晦暗、舌质紫暗"));
        list.add(new TiZhiBean("气郁质", "气机郁滞，神情抑郁、忧虑脆弱"));
        list.add(new TiZhiBean("特禀质", "先天失常，以过敏反应等为主"));
        return list;
    }
}
