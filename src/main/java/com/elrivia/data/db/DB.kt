/*
 * Defines the app's single SQLite database and builds its schema through helpers from the
 * sqlite.db package. onCreate makes health_projects directly, then calls the seven
 * createTableVersionN helpers in ascending order. onUpgrade adds three late columns to older
 * tables, then calls the same seven helpers whatever oldVersion and newVersion are. Because both
 * paths share the helpers, a new table or index belongs in a helper both paths call, and every
 * creation call must cope with objects that already exist.
 */
package com.elrivia.data.db

import android.database.sqlite.SQLiteDatabase
import com.elrivia.base.better.kotlin.sqlite.db.AUTOINCREMENT
import com.elrivia.base.better.kotlin.sqlite.db.INTEGER
import com.elrivia.base.better.kotlin.sqlite.db.ManagedSQLiteOpenHelper
import com.elrivia.base.better.kotlin.sqlite.db.PRIMARY_KEY
import com.elrivia.base.better.kotlin.sqlite.db.TEXT
import com.elrivia.base.better.kotlin.sqlite.db.UNIQUE
import com.elrivia.base.better.kotlin.sqlite.db.createColumn
import com.elrivia.base.better.kotlin.sqlite.db.createColumns
import com.elrivia.base.better.kotlin.sqlite.db.createIndex
import com.elrivia.base.better.kotlin.sqlite.db.createTable
import com.elrivia.comm.App
import com.elrivia.data.table.BookContentTable
import com.elrivia.data.table.HistoryTable
import com.elrivia.data.table.PatientFaceTable
import com.elrivia.data.table.ReadProgressTable

/**
 * As an object, one helper instance serves the whole process, and App.getContext() is read when
 * the object is first touched. Raising version is what makes the open helper call onUpgrade on
 * existing installs.
 */
object DB : ManagedSQLiteOpenHelper(App.getContext(), "doctor_defender.db", version = 16) {


    override fun onCreate(db: SQLiteDatabase) {
        // health_projects is created only here; the upgrade path never recreates it and only adds
        // create_date to it.
        db.createTable("health_projects", true,
                "_id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "bid" to TEXT + UNIQUE,
                "name" to TEXT,
                "reference" to TEXT,
                "create_date" to INTEGER)

        createTableVersion2(db)
        createTableVersion4(db)
        createTableVersion9(db)
        createTableVersion10(db)
        createTableVersion11(db)
        createTableVersion12(db)
        createTableVersion14(db)
    }

    private fun createTableVersion2(db: SQLiteDatabase) {
        db.createTable("downloads", true,
                "_id" to TEXT,
                "url" to TEXT + PRIMARY_KEY,
                "path" to TEXT,
                "title" to TEXT,
                "imageUrl" to TEXT,
                "type" to INTEGER,
                "state" to INTEGER,
                "progress" to INTEGER,
                "max" to INTEGER,
                "time" to INTEGER,
                "imagePath" to TEXT)

        // This covers a downloads table that already existed without time and imagePath. On a
        // freshly created table both columns are already present, so this call has to tolerate
        // existing columns.
        db.createColumns(arrayOf(
                "time" to INTEGER,
                "imagePath" to TEXT), "downloads", true)

        db.createTable("health_manager", true,
                "_id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "key" to TEXT,
                "type" to INTEGER,
                "disease" to TEXT,
                "health_analysis" to TEXT,
                "health_guide" to TEXT,
                "health_tip" to TEXT,
                "health_sign" to TEXT,
                "health_sign_time" to TEXT)

        db.createIndex("key_type", "health_manager", true, true, "key", "type")
    }

    private fun createTableVersion4(db: SQLiteDatabase) {
        db.createTable("exam_recorded_answers", true,
                "_id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "exam_id" to INTEGER,
                "topic_id" to INTEGER + UNIQUE,
                "right_answer" to TEXT,
                "my_answer" to TEXT)
        db.createIndex("exam_topic", "exam_recorded_answers", true, true, "exam_id", "topic_id")

        db.createTable("exam_records", true,
                "_id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "exam_id" to INTEGER + UNIQUE,
                "exam_duration" to INTEGER,
                "exam_progress" to INTEGER,
                "exam_page_position" to INTEGER,
                "topic_count" to INTEGER,
                "completed_count" to INTEGER)
    }

    private fun createTableVersion9(db: SQLiteDatabase) {
        db.createTable("HistoricalDiseases", true,
                "_id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "bid" to INTEGER,
                "type" to INTEGER,
                "disease_type" to TEXT,
                "disease_title" to TEXT,
                "disease_state1" to TEXT,
                "disease_state2" to TEXT,
                "disease_order1" to INTEGER,
                "disease_order2" to INTEGER,
                "disease_current" to TEXT,
                "disease_extras" to TEXT,
                "create_date" to INTEGER)

        db.createIndex("id_type", "HistoricalDiseases", true, true, "bid", "type")
    }

    /**
     * From this version on, column definitions come from the table classes' fields, and the index
     * takes their names back through .name.
     */
    private fun createTableVersion10(db: SQLiteDatabase) {
        db.createTable("Histories", true,
                HistoryTable.ID,
                HistoryTable.CONTENT,
                HistoryTable.TYPE,
                HistoryTable.CREATE_DATE)

        db.createIndex("type_content", "Histories", true, true, HistoryTable.TYPE.name, HistoryTable.CONTENT.name)
    }

    private fun createTableVersion11(db: SQLiteDatabase) {
        db.createTable("ReadProgress", true,
                ReadProgressTable.ID,
                ReadProgressTable.PATH,
                ReadProgressTable.POSITION,
                ReadProgressTable.LAST_READ_TIME)
    }

    private fun createTableVersion12(db: SQLiteDatabase) {
        // BookContent gets no ID column; its only index spans BOOK_PATH and BOOK_PAGE.
        db.createTable("BookContent", true,
                BookContentTable.BOOK_NAME,
                BookContentTable.BOOK_PATH,
                BookContentTable.BOOK_PAGE,
                BookContentTable.BOOK_PAGE_CONTENT)

        db.createIndex("book_path_page", "BookContent", true,
                true,
                BookContentTable.BOOK_PATH,
                BookContentTable.BOOK_PAGE)
    }

    private fun createTableVersion14(db: SQLiteDatabase){
        db.createTable("PatientFace", true,
                PatientFaceTable.ID,
                PatientFaceTable.PATIENTNAME,
                PatientFaceTable.IDCARD,
                PatientFaceTable.NUMBER,
                PatientFaceTable.MOBILE,
                PatientFaceTable.FACEPATH)
    }

    /**
     * The three createColumn calls bring tables made by older versions up to the current column
     * set before the shared helpers run. health_projects reaches old databases with create_date
     * only through the first call.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.createColumn("create_date" to INTEGER, "health_projects", true)

        db.createColumn("health_sign" to TEXT, "health_manager", true)
        db.createColumn("health_sign_time" to TEXT, "health_manager", true)

        // This is the same sequence as onCreate, repeated on every upgrade so that any table
        // missing from an older database gets created. A column added to an existing table arrives
        // through a createColumn call, as above and in createTableVersion2, not through the table
        // definition.
        createTableVersion2(db)
        createTableVersion4(db)
        createTableVersion9(db)
        createTableVersion10(db)
        createTableVersion11(db)
        createTableVersion12(db)
        createTableVersion14(db)
    }
}
