/*
 * Stores picture-translation records in the PicTranslation table of a Room database and reads them
 * back. The constructor builds one statement holder per write, each tied to the shared database.
 * save, update and deleteAll each run their statement inside a transaction that commits only when
 * the statement returns without throwing. getAll maps every row, ordered by editTime with the
 * newest first, into PicTranslation objects. save, update, deleteAll and getAll each block the
 * calling thread and first check that they are not running inside a suspending transaction.
 */
package com.tools.app.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class PicTranslationDaoImpl implements PicTranslationDao {
  /**
   * Every adapter, statement and cursor of this DAO goes through this database, and so does each
   * transaction.
   */
  private final RoomDatabase database;

  /**
   * Writes a full row; with INSERT OR REPLACE, a row that conflicts with an existing one on a
   * unique constraint replaces it instead of failing the insert.
   */
  private final EntityInsertionAdapter<PicTranslation> __insertionAdapterOfPicTranslation;

  private final EntityDeletionOrUpdateAdapter<PicTranslation> __deletionAdapterOfPicTranslation;

  /**
   * Rewrites every column of the row whose id matches the record's id.
   */
  private final EntityDeletionOrUpdateAdapter<PicTranslation> __updateAdapterOfPicTranslation;

  /**
   * One compiled statement that deleteAll reuses across calls through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PicTranslationDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.__insertionAdapterOfPicTranslation = new EntityInsertionAdapter<PicTranslation>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind positions 1 to 11 used in bind below.
        return "INSERT OR REPLACE INTO `PicTranslation` (`id`,`title`,`path`,`imgPath`,`content`,`type`,`savedPdfPath`,`savedWordPath`,`createTime`,`editTime`,`size`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PicTranslation value) {
        // id is a nullable Long, so a null id is bound as SQL NULL; passing it straight to
        // bindLong would unbox null and throw.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        if (value.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getTitle());
        }
        if (value.getPath() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getPath());
        }
        if (value.getImgPath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getImgPath());
        }
        if (value.getContent() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getContent());
        }
        if (value.getType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getType());
        }
        if (value.getSavedPdfPath() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getSavedPdfPath());
        }
        if (value.getSavedWordPath() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getSavedWordPath());
        }
        // Positions 9 to 11 are written unconditionally, so this adapter never stores NULL in
        // these three columns.
        statement.bindLong(9, value.getCreateTime());
        statement.bindLong(10, value.getEditTime());
        statement.bindLong(11, value.getSize());
      }
    };
    this.__deletionAdapterOfPicTranslation = new EntityDeletionOrUpdateAdapter<PicTranslation>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PicTranslation` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PicTranslation value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfPicTranslation = new EntityDeletionOrUpdateAdapter<PicTranslation>(__db) {
      @Override
      public String createQuery() {
        // Position 12 feeds the WHERE clause, so the row is found by the record's id while
        // position 1 writes that same id back. OR ABORT makes a constraint violation throw and
        // undo the statement.
        return "UPDATE OR ABORT `PicTranslation` SET `id` = ?,`title` = ?,`path` = ?,`imgPath` = ?,`content` = ?,`type` = ?,`savedPdfPath` = ?,`savedWordPath` = ?,`createTime` = ?,`editTime` = ?,`size` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PicTranslation value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        if (value.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getTitle());
        }
        if (value.getPath() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getPath());
        }
        if (value.getImgPath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getImgPath());
        }
        if (value.getContent() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getContent());
        }
        if (value.getType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getType());
        }
        if (value.getSavedPdfPath() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getSavedPdfPath());
        }
        if (value.getSavedWordPath() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getSavedWordPath());
        }
        statement.bindLong(9, value.getCreateTime());
        statement.bindLong(10, value.getEditTime());
        statement.bindLong(11, value.getSize());
        // The id is bound a second time for WHERE. With a null id, `id = NULL` is never true in
        // SQL, so no row changes and update returns 0.
        if (value.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row of the table is removed.
        final String _query = "delete from PicTranslation";
        return _query;
      }
    };
  }

  @Override
  public void save(final PicTranslation record) {
    // Rejects the call when the thread is inside a suspending transaction, before any blocking
    // work starts.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped, and endTransaction in finally
      // rolls the write back.
      __insertionAdapterOfPicTranslation.insert(record);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int update(final PicTranslation record) {
    database.assertNotSuspendingTransaction();
    int _total = 0;
    database.beginTransaction();
    try {
      // handle returns the number of rows changed: 1 when a row with this id existed, 0 otherwise.
      _total +=__updateAdapterOfPicTranslation.handle(record);
      database.setTransactionSuccessful();
      // Returning inside try still runs finally, so endTransaction commits before the caller
      // receives the count.
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    // The statement is taken before the transaction and given back in finally only after
    // endTransaction, so a later call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<PicTranslation> getAll() {
    // Newest edit first: rows with editTime 300, 100 and 200 come back as 300, 200, 100.
    final String _sql = "select * from PicTranslation order by editTime desc";
    // The query takes zero arguments, and the pooled query object is handed back by release in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Each index is looked up once by name before the loop, so a missing column throws here
      // rather than partway through reading.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfImgPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imgPath");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSavedPdfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "savedPdfPath");
      final int _cursorIndexOfSavedWordPath = CursorUtil.getColumnIndexOrThrow(_cursor, "savedWordPath");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfEditTime = CursorUtil.getColumnIndexOrThrow(_cursor, "editTime");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      // The list is sized to the row count so it does not grow while filling. With no rows the
      // result is an empty list, never null.
      final List<PicTranslation> _result = new ArrayList<PicTranslation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PicTranslation _item;
        _item = new PicTranslation();
        final Long _tmpId;
        // Each text column and the id are checked with isNull first, so a stored NULL becomes a
        // null field rather than a default value.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        _item.setPath(_tmpPath);
        final String _tmpImgPath;
        if (_cursor.isNull(_cursorIndexOfImgPath)) {
          _tmpImgPath = null;
        } else {
          _tmpImgPath = _cursor.getString(_cursorIndexOfImgPath);
        }
        _item.setImgPath(_tmpImgPath);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        final String _tmpSavedPdfPath;
        if (_cursor.isNull(_cursorIndexOfSavedPdfPath)) {
          _tmpSavedPdfPath = null;
        } else {
          _tmpSavedPdfPath = _cursor.getString(_cursorIndexOfSavedPdfPath);
        }
        _item.setSavedPdfPath(_tmpSavedPdfPath);
        final String _tmpSavedWordPath;
        if (_cursor.isNull(_cursorIndexOfSavedWordPath)) {
          _tmpSavedWordPath = null;
        } else {
          _tmpSavedWordPath = _cursor.getString(_cursorIndexOfSavedWordPath);
        }
        _item.setSavedWordPath(_tmpSavedWordPath);
        // The three numeric columns are read directly, with no isNull check.
        _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _item.setEditTime(_cursor.getLong(_cursorIndexOfEditTime));
        _item.setSize(_cursor.getLong(_cursorIndexOfSize));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both return and exception, closing the cursor before releasing the query.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list: this DAO's columns need no converter classes.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void upsert(final PicTranslation record) {
    // Delegates to the interface's default implementation
    PicTranslationDao.DefaultImpls.upsert(this, record);
  }
}
