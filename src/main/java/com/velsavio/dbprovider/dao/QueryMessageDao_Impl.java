/*
 * Fills and clears the QueryMessages table through Android Room. The constructor prepares two
 * things on the shared RoomDatabase: an insert-or-replace adapter that maps sixteen entity fields
 * onto columns, and a shared statement that deletes every row. insertAll and deleteAll each assert
 * that they are not inside a suspending transaction, then run their statement in a single
 * transaction.
 */
package com.velsavio.dbprovider.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.velsavio.dbprovider.Converters;
import java.util.List;
import com.velsavio.dbprovider.entity.QueryMessageEntity;

/**
 * Room DAO implementation over the QueryMessages table: the messages found by the last search.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class QueryMessageDao_Impl implements QueryMessageDao {
  private final RoomDatabase __db;

  // Used only for the timestamp, which is stored as a long. A null date, or a null conversion
  // result, is written as NULL.
  private final Converters __converters = new Converters();

  private final EntityInsertionAdapter<QueryMessageEntity> __insertionAdapterOfQueryMessageEntityReplace;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public QueryMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQueryMessageEntityReplace = new EntityInsertionAdapter<QueryMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // The sixteen placeholders are filled by position in bind below. Adding or reordering a
        // column means changing both this list and every later index in bind.
        return "INSERT OR REPLACE INTO `QueryMessages` (`attachmentUid`,`currentUser`,`file`,`fileName`,`filePath`,`fileType`,`messageId`,`mimeType`,`sender`,`text`,`isOOO`,`threadName`,`timestamp`,`toJid`,`type`,`vers`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QueryMessageEntity value) {
        if (value.getAttachmentUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAttachmentUid());
        }
        // The boolean fields currentUser, file and isOOO are stored as 1 for true and 0 for false,
        // with no null case.
        stmt.bindLong(2, value.getCurrentUser() ? 1 : 0);
        stmt.bindLong(3, value.getFile() ? 1 : 0);
        if (value.getFileName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFileName());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFilePath());
        }
        if (value.getFileType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFileType());
        }
        if (value.getMessageId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMessageId());
        }
        if (value.getMimeType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMimeType());
        }
        if (value.getSender() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSender());
        }
        if (value.getText() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getText());
        }
        stmt.bindLong(11, value.isOOO() ? 1 : 0);
        if (value.getThreadName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getThreadName());
        }
        // timestamp is the only field that goes through Converters; every other field is bound as
        // it is.
        final Long _tmp13 = __converters.dateToLong(value.getTimestamp());
        if (_tmp13 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp13);
        }
        if (value.getToJid() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getToJid());
        }
        if (value.getType() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getType());
        }
        // vers is bound as a plain number, with no null branch like the string columns have.
        stmt.bindLong(16, value.getVers());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM QueryMessages";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<QueryMessageEntity> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // The whole list is inserted in one transaction, so a failure on any element rolls back the
    // elements before it, and an empty list commits without writing anything.
    try {
      __insertionAdapterOfQueryMessageEntityReplace.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired once and released in finally, so the compiled delete goes back for
    // reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    int _argIndex = 1;
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
