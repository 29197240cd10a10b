/*
 * Feeds fixed JSON text through JsonUtils and checks the beans that come out, then round-trips a
 * string through DES. The ad case checks that relative picture and link paths are made absolute
 * with absUrl while full addresses and empty links pass through. The list case covers getListType,
 * a TypeToken, the abstract key and JsonObject built from text and from a bean. The intent case
 * covers a bean stored directly, one stored as a string map and a missing extra.
 */
package com.elrivia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elrivia.bean.ArticleBean;
import com.elrivia.bean.GuanggaoBean;
import com.elrivia.bean.ProductBean;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.database.DES;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.elrivia.testsupport.chat.ChatProgramRunner;

import java.util.HashMap;
import java.util.List;

/** Server answers mapped onto the doctor program's beans, and the fields it stores encrypted. */
@RunWith(ChatProgramRunner.class)
public class ServerJsonMappingTest {

    @Test
    public void adListGivesAbsolutePictureAndLinkAddresses() {
        // orderid is a number in the first ad and absent from the second, so both shapes must
        // parse.
        GuanggaoBean ads = JsonUtils.fromJson(
                "{\"status\":1,\"dataList\":[{\"id\":\"3\",\"pic\":\"/upload/ad/1.jpg\",\"link_url\":\"/news/7\",\"orderid\":2},"
                        + "{\"id\":\"4\",\"pic\":\"http://cdn.example/2.jpg\",\"link_url\":\"\"}]}",
                GuanggaoBean.class);

        List<GuanggaoBean.DataListBean> list = ads.getDataList();
        assertEquals(2, list.size());
        // Expected values are built with absUrl itself, so the test does not depend on the server
        // address.
        assertEquals(ConfigUtilsKt.absUrl("/upload/ad/1.jpg"), list.get(0).getAbsPic());
        assertEquals(ConfigUtilsKt.absUrl("/news/7"), list.get(0).getAbsLinkUrl());
        assertEquals(2, list.get(0).getOrderid());
        assertEquals("http://cdn.example/2.jpg", list.get(1).getAbsPic());
        // An empty link stays empty instead of becoming a bare server address.
        assertEquals("", list.get(1).getAbsLinkUrl());
    }

    @Test
    public void listsTypeTokensAndTheAbstractKeyMap() {
        // The second article has no dir or is_free; only the first one's values are checked.
        List<ArticleBean> articles = JsonUtils.fromJson(
                "[{\"id\":9,\"title\":\"Flu\",\"dir\":28,\"is_free\":1},{\"id\":10,\"title\":\"Cold\"}]",
                JsonUtils.getListType(ArticleBean.class));
        assertEquals(2, articles.size());
        assertEquals(28, articles.get(0).getDir());
        assertEquals(1, articles.get(0).getIs_free());
        assertEquals("Cold", articles.get(1).getTitle());

        // abstract is a Java keyword, so the bean exposes that key through getAbstractX.
        ProductBean products = JsonUtils.fromJson(
                "{\"dataList\":[{\"id\":\"1\",\"product_name\":\"Kit\",\"abstract\":\"short text\"}]}",
                new TypeToken<ProductBean>() {});
        assertEquals("short text", products.getDataList().get(0).getAbstractX());

        JsonObject parsed = JsonUtils.toJsonObject("{\"code\":104,\"msg\":\"device\"}");
        assertEquals(104, parsed.get("code").getAsInt());
        // A bean turned back into a JsonObject keeps its field names, so title reads back as Flu.
        assertEquals("Flu", JsonUtils.toJsonObject(articles.get(0)).get("title").getAsString());
    }

    @Test
    public void beanFromIntentIsTakenAsIsOrConvertedFromAMap() {
        PatientFileBean bean = new PatientFileBean();
        bean.setPatient_name("Wang");
        Intent direct = new Intent().putExtra("patientbean", bean);
        // A bean put in directly is returned with its fields.
        assertEquals("Wang", JsonUtils.getbeanFromMap(direct, "patientbean", PatientFileBean.class).getPatient_name());

        HashMap<String, String> map = new HashMap<>();
        map.put("patient_name", "Zhao");
        // A HashMap extra keyed by the field names is converted into the bean.
        Intent fromMap = new Intent().putExtra("patientbean", map);
        assertEquals("Zhao", JsonUtils.getbeanFromMap(fromMap, "patientbean", PatientFileBean.class).getPatient_name());

        // With no such extra the result is null rather than an empty bean.
        assertNull(JsonUtils.getbeanFromMap(new Intent(), "patientbean", PatientFileBean.class));
    }

    @Test
    public void storedAccountFieldsRoundTripThroughDes() throws Exception {
        // The stored form must not contain the plain text, and decrypting with the same key must
        // give it back.
        String stored = DES.encryptDES("doctor01", DES.KEY);

        assertTrue(!stored.contains("doctor01"));
        assertEquals("doctor01", DES.decryptDES(stored, DES.KEY));
    }
}
