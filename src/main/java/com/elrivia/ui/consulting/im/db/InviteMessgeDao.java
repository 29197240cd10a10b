/*
 * Reads saved group application and invitation messages from one SQLite table in invite_msgs.db. A
 * process-wide DbHelper singleton creates the schema on first open. getMessagesList turns each row
 * into an InviteMessage, decoding the status column as an enum ordinal.
 */
package com.elrivia.ui.consulting.im.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrivia.ui.consulting.im.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机保存的群组申请/邀请消息
 */
public class InviteMessgeDao {
    /**
     * Package-visible names shared by the schema in DbHelper.onCreate and the query below, so
     * table and column names stay in one place.
     */
    static final String TABLE_NAME = "new_friends_msgs";
    static final String COLUMN_NAME_FROM = "username";
    static final String COLUMN_NAME_GROUP_ID = "groupid";
    static final String COLUMN_NAME_GROUP_NAME = "groupname";
    static final String COLUMN_NAME_STATUS = "status";

    private final DbHelper helper;

    public InviteMessgeDao(Context context) {
        // The application context is handed over so the long-lived singleton holds no activity.
        helper = DbHelper.getInstance(context.getApplicationContext());
    }

    /**
     * 全部消息，先收到的在前
     */
    public List<InviteMessage> getMessagesList() {
        List<InviteMessage> msgs = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // id is an autoincrement key, so ascending id order is insertion order.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " order by id", null);
        try {
            while (cursor.moveToNext()) {
                InviteMessage.InviteMesageStatus status =
                        InviteMessage.InviteMesageStatus.values()[cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_STATUS))];
                msgs.add(new InviteMessage(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_FROM)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUP_ID)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUP_NAME)), status));
            }
        } finally {
            // Closed in finally so the cursor is released even if a row fails to decode.
            cursor.close();
        }
        return msgs;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        private static DbHelper instance;

        /**
         * Synchronized lazy creation gives one helper per process; the context of the first call
         * is the one kept.
         */
        static synchronized DbHelper getInstance(Context context) {
            if (instance == null) {
                instance = new DbHelper(context);
            }
            return instance;
        }

        private DbHelper(Context context) {
            // Version 1 of the schema; onCreate runs only when the database file does not yet
            // exist.
            super(context, "invite_msgs.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + TABLE_NAME + " (id integer primary key autoincrement, "
                    + COLUMN_NAME_FROM + " text, " + COLUMN_NAME_GROUP_ID + " text, "
                    + COLUMN_NAME_GROUP_NAME + " text, " + COLUMN_NAME_STATUS + " integer)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
