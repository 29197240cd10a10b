/*
 * Stores download range progress in SQLite, one thread_info row per range of a url. All instances
 * share one static DBHelper created from the application context on first construction. Methods
 * synchronize on the DAO instance, and DownloadManager and each DownloadTask construct their own
 * instance.
 */
package com.elrivia.ui.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * ThreadDAO 的实现，线程记录保存在 download.db 的 thread_info 表中
 */
public class ThreadDAOImpl implements ThreadDAO {

    /**
     * Static, so every instance writes the same download.db.
     */
    private static DBHelper sHelper;

    public ThreadDAOImpl(Context context) {
        // The class lock keeps two first constructions from creating two helpers.
        synchronized (ThreadDAOImpl.class) {
            if (sHelper == null) {
                sHelper = new DBHelper(context.getApplicationContext());
            }
        }
    }

    @Override
    public synchronized void insertThread(ThreadInfo threadInfo) {
        ContentValues values = new ContentValues();
        values.put("thread_id", threadInfo.getId());
        values.put("url", threadInfo.getUrl());
        values.put("start", threadInfo.getStart());
        values.put("end", threadInfo.getEnd());
        values.put("finished", threadInfo.getFinished());
        // No duplicate check here; DownloadTask inserts only after getThread has found no rows for
        // the url.
        sHelper.getWritableDatabase().insert("thread_info", null, values);
    }

    @Override
    public synchronized void deleteThread(String url, int thread_id) {
        sHelper.getWritableDatabase().delete("thread_info", "url = ? and thread_id = ?",
                new String[]{url, String.valueOf(thread_id)});
    }

    @Override
    public synchronized void deleteThread(String url) {
        sHelper.getWritableDatabase().delete("thread_info", "url = ?", new String[]{url});
    }

    @Override
    public synchronized void updateThread(String url, int thread_id, int finished) {
        ContentValues values = new ContentValues();
        values.put("finished", finished);
        // Changes only finished, since start and end stay fixed after insert.
        sHelper.getWritableDatabase().update("thread_info", values, "url = ? and thread_id = ?",
                new String[]{url, String.valueOf(thread_id)});
    }

    @Override
    public synchronized List<ThreadInfo> getThread(String url) {
        List<ThreadInfo> list = new ArrayList<>();
        Cursor cursor = sHelper.getReadableDatabase().query("thread_info", null, "url = ?",
                new String[]{url}, null, null, "thread_id");
        try {
            while (cursor.moveToNext()) {
                list.add(new ThreadInfo(cursor.getInt(cursor.getColumnIndexOrThrow("thread_id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("url")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("start")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("end")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("finished"))));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    @Override
    public synchronized boolean isExists(String url, int thread_id) {
        Cursor cursor = sHelper.getReadableDatabase().query("thread_info", null, "url = ? and thread_id = ?",
                new String[]{url, String.valueOf(thread_id)}, null, null, null);
        try {
            // True when at least one matching row exists.
            return cursor.moveToNext();
        } finally {
            cursor.close();
        }
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            super(context, "download.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id is the row key, while thread_id is the range index within one url, so a pair of
            // url and thread_id identifies a range.
            db.execSQL("create table thread_info(_id integer primary key autoincrement, thread_id integer, "
                    + "url text, start integer, end integer, finished integer)");
        }

        /**
         * The version stays 1, so no upgrade reaches this method.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
