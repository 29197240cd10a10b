/*
 * Open helper for the generated greenDAO DaoMaster that moves upgrades of the schema version over
 * to UpgradeHelper. GreenDaoHelper builds it for both of its database files.
 */
package dao.help;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import dao.DaoMaster;
import dao.MessageBeanDao;
import dao.PatientBeanDao;
import dao.ShopbeanDao;
import dao.SymptomsBeanDao;
import dao.Symptoms_template_BeanDao;
import dao.Xy_medical_record_BeanDao;
import dao.Xy_medical_record_category_BeanDao;
import dao.Xy_medical_record_return_BeanDao;
import dao.Xy_medical_record_template_BeanDao;
import dao.Zy_medical_category_BeanDao;
import dao.Zy_medical_record_BeanDao;
import dao.Zy_medical_record_return_BeanDao;
import dao.Zy_medical_template_BeanDao;

import org.greenrobot.greendao.database.Database;

public class MigrationHelper extends DaoMaster.DevOpenHelper {

	private final String TAG = "MigrationHelper";

	public MigrationHelper(Context context, String name) {
		super(context, name);
	}

	public MigrationHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory);
	}

	@Override
	public void onUpgrade(Database db, int oldVersion, int newVersion) {
		// Runs only when the version rises; a downgrade or an equal version does nothing here. The
		// listed DAO classes are the tables that UpgradeHelper.migrate carries over to the new
		// schema, so a new entity must be added to this list to be included in upgrades.
		if (newVersion > oldVersion) {
			new UpgradeHelper().migrate(db, MessageBeanDao.class, ShopbeanDao.class, PatientBeanDao.class,
					Symptoms_template_BeanDao.class, SymptomsBeanDao.class, Xy_medical_record_BeanDao.class,
					Xy_medical_record_category_BeanDao.class, Xy_medical_record_return_BeanDao.class,
					Xy_medical_record_template_BeanDao.class, Zy_medical_category_BeanDao.class,
					Zy_medical_record_BeanDao.class, Zy_medical_record_return_BeanDao.class,
					Zy_medical_template_BeanDao.class);
		}
	}
}
