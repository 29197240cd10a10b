/*
 * Tests the greenDAO local database and some record beans. Tables are made on a fresh in-memory
 * SQLite database through DaoMaster and read back through a DaoSession. UpgradeHelper.migrate is
 * run on hand-written old tables to see which rows and columns survive. The medical-record and
 * record-file beans are sent through a Parcel and read back, and a list of groups is sorted to
 * check pinned groups come first.
 */
package dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.elrivia.bean.GroupBean;
import com.google.gson.Gson;

import dao.help.UpgradeHelper;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.elrivia.testsupport.chat.ChatProgramRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The greenDAO schema written for the local database, its upgrade, and the record-file bean. */
@RunWith(ChatProgramRunner.class)
public class LocalDatabaseTest {

    private static Database memoryDb() {
        // SQLiteDatabase.create(null) opens a new in-memory database on each call, so no test sees
        // another's rows.
        return new StandardDatabase(SQLiteDatabase.create(null));
    }

    @Test
    public void schemaStoresCartConfigAndSymptoms() {
        Database db = memoryDb();
        // false creates the tables without IF NOT EXISTS, which suits a database that was just
        // made empty.
        DaoMaster.createAllTables(db, false);
        DaoSession session = new DaoMaster(db).newSession();

        // A null id lets the key be assigned on insert; the test checks it is set after reading
        // the row back.
        Shopbean item = new Shopbean(null, "Kit", "9.9", "2", "Li", "/p.jpg", "P-7", "hx7", 2);
        session.getShopbeanDao().insert(item);
        Shopbean found = session.getShopbeanDao().queryBuilder()
                .where(ShopbeanDao.Properties.Product_id.eq("P-7")).unique();
        assertEquals("2", found.getCount());
        assertTrue(found.getId() != null);

        Config config = new Config(1155443L);
        config.setXy_template_updates("12");
        session.getConfigDao().insertOrReplace(config);
        // Clearing the session empties its cache of loaded entities, so load reads the row from
        // the database instead of handing back the inserted object.
        session.clear();
        assertEquals("12", session.getConfigDao().load(1155443L).getXy_template_updates());

        // Both rows match type 2; Fever carries 1 where Cough carries 2 in the same argument
        // position, and the ascending order puts Fever first.
        session.getSymptomsBeanDao().insertInTx(
                new SymptomsBean(5L, "Cough", "s", "h", "p", 0L, 2, 2),
                new SymptomsBean(6L, "Fever", "s", "h", "p", 0L, 1, 2));
        List<SymptomsBean> byType = session.getSymptomsBeanDao().queryBuilder()
                .where(SymptomsBeanDao.Properties.Type.eq("2"))
                .orderAsc(SymptomsBeanDao.Properties.Orderid).list();
        assertEquals("Fever", byType.get(0).getName());
    }

    @Test
    public void upgradeKeepsRowsOfTheColumnsBothVersionsHave() {
        Database db = memoryDb();
        // An old SHOPBEAN table with a column the current schema lacks and without HX_ACCOUNT.
        db.execSQL("CREATE TABLE \"SHOPBEAN\" (\"_id\" INTEGER PRIMARY KEY, \"NAME\" TEXT, \"TYPE\" INTEGER NOT NULL, \"OLD_COLUMN\" TEXT)");
        db.execSQL("INSERT INTO \"SHOPBEAN\" (\"_id\", \"NAME\", \"TYPE\", \"OLD_COLUMN\") VALUES (3, 'Kit', 2, 'x')");

        // Rebuilds SHOPBEAN to the current schema of ShopbeanDao, keeping the rows.
        new UpgradeHelper().migrate(db, ShopbeanDao.class);

        Cursor cursor = db.rawQuery("SELECT \"_id\", \"NAME\", \"TYPE\", \"HX_ACCOUNT\" FROM \"SHOPBEAN\"", null);
        assertTrue(cursor.moveToFirst());
        // The shared columns keep the row's values (3, Kit, 2), and the HX_ACCOUNT column, new to
        // the table, reads null.
        assertEquals(3, cursor.getLong(0));
        assertEquals("Kit", cursor.getString(1));
        assertEquals(2, cursor.getInt(2));
        assertTrue(cursor.isNull(3));
        cursor.close();
    }

    @Test
    public void upgradeKeepsRowsWhenTheNewVersionAddsANumberColumn() {
        Database db = memoryDb();
        // The old table lacks the ARTICLE_ID column of the current schema.
        db.execSQL("CREATE TABLE \"ZY_MEDICAL_TEMPLATE__BEAN\" (\"_id\" INTEGER PRIMARY KEY, \"CATE_ID\" INTEGER, \"SYMPTOM\" TEXT)");
        db.execSQL("INSERT INTO \"ZY_MEDICAL_TEMPLATE__BEAN\" (\"_id\", \"CATE_ID\", \"SYMPTOM\") VALUES (4, 3, 'Cough')");

        new UpgradeHelper().migrate(db, Zy_medical_template_BeanDao.class);

        Cursor cursor = db.rawQuery("SELECT \"_id\", \"SYMPTOM\", \"ARTICLE_ID\" FROM \"ZY_MEDICAL_TEMPLATE__BEAN\"", null);
        assertTrue(cursor.moveToFirst());
        assertEquals(4, cursor.getLong(0));
        assertEquals("Cough", cursor.getString(1));
        // The kept row (4, Cough) reads 0 for the new number column.
        assertEquals(0, cursor.getInt(2));
        cursor.close();
    }

    @Test
    public void medicalRecordKeepsItsCreationTimeThroughAnIntent() {
        NiceMedicalHistoryBean record = new Gson().fromJson(
                "{\"id\":\"8\",\"addtime\":\"3600\",\"y_time\":\"86400\"}", NiceMedicalHistoryBean.class);

        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is reset before the copy is read.
        parcel.setDataPosition(0);
        NiceMedicalHistoryBean copy = NiceMedicalHistoryBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // 86400000 is y_time 86400 times 1000, so after the round trip the value comes from y_time
        // in milliseconds, not from addtime.
        assertEquals(86400000L, copy.getTimeLongValue());
    }

    @Test
    public void recordFileTravelsInIntentsWithItsServerOnlyFields() {
        RecordFileBean file = new RecordFileBean();
        file.setId("17");
        // number "0" is what makes isSample true on the copy, and marriage "1" gives the
        // description 已婚.
        file.setNumber("0");
        file.setMarriage("1");
        file.setHeadImage("/face/17.jpg");
        file.setNoRead(3);

        Parcel parcel = Parcel.obtain();
        file.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RecordFileBean copy = RecordFileBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("17", copy.getId());
        assertEquals("/face/17.jpg", copy.getHeadImage());
        assertEquals(3, copy.getNoRead());
        assertTrue(copy.isSample());
        assertEquals("已婚", copy.getMarriageDesc());
    }

    @Test
    public void pinnedGroupsComeFirstLatestPinFirst() {
        // a stays unpinned; b and c are pinned below with times 100 and 200.
        GroupBean a = new GroupBean("1", "", "A", "3", "", "1", "o", "0", "0", "", 0, "0", 1);
        GroupBean b = new GroupBean("2", "", "B", "3", "", "1", "o", "0", "0", "", 1, "0", 1);
        GroupBean c = new GroupBean("3", "", "C", "3", "", "1", "o", "0", "0", "", 2, "0", 1);
        b.setTop(1);
        b.setTime(100L);
        c.setTop(1);
        c.setTime(200L);
        List<GroupBean> groups = new ArrayList<>(Arrays.asList(a, b, c));

        Collections.sort(groups);

        // Pinned groups come first, the later pin time (c at 200) ahead of the earlier (b at 100),
        // then the unpinned a.
        assertEquals(Arrays.asList(c, b, a), groups);
    }
}
