/*
 * Keeps translation history in the Translate table of a Room database and reads it back as a
 * single id check, a live list of recent entries or fixed-size pages. The constructor prepares the
 * insert, delete, update and clear statements once. insert, delete, update, clear and deleteByIds
 * each run inside a transaction that commits only if no exception escapes. exists and getPage run
 * a blocking query and release their pooled statement when done. observeRecent returns a Flow that
 * re-runs its query whenever the Translate table changes, and it releases its statement only when
 * that query's callable is finalized. The id is read and bound as a plain long, with no null
 * checks.
 */
package com.tools.app.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings("unchecked")
public final class TranslateDaoImpl implements TranslateDao {
  /**
   * Every transaction, query and Flow below runs against this database.
   */
  private final RoomDatabase database;

  /**
   * Writes all seven columns. A row that conflicts on a unique constraint is replaced rather than
   * failing the insert.
   */
  private final EntityInsertionAdapter<Translate> __insertionAdapterOfTranslate;

  /**
   * Used by delete, and matches rows by id alone.
   */
  private final EntityDeletionOrUpdateAdapter<Translate> __deletionAdapterOfTranslate;

  /**
   * Rewrites all columns of the row whose id equals the record's id.
   */
  private final EntityDeletionOrUpdateAdapter<Translate> __updateAdapterOfTranslate;

  /**
   * Compiled once and reused by clear through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public TranslateDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.__insertionAdapterOfTranslate = new EntityInsertionAdapter<Translate>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Translate` (`id`,`fromLang`,`toLang`,`source`,`target`,`targetTTS`,`createTime`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Translate value) {
        // id is bound as a long with no null branch, unlike the text columns that follow.
        statement.bindLong(1, value.getId());
        if (value.getFromLang() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getFromLang());
        }
        if (value.getToLang() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getToLang());
        }
        if (value.getSource() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getSource());
        }
        if (value.getTarget() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getTarget());
        }
        if (value.getTargetTTS() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getTargetTTS());
        }
        statement.bindLong(7, value.getCreateTime());
      }
    };
    this.__deletionAdapterOfTranslate = new EntityDeletionOrUpdateAdapter<Translate>(__db) {
      @Override
      public String createQuery() {
        // Only position 1 is bound, so the record's other fields play no part in choosing which
        // row is removed.
        return "DELETE FROM `Translate` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Translate value) {
        statement.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTranslate = new EntityDeletionOrUpdateAdapter<Translate>(__db) {
      @Override
      public String createQuery() {
        // Position 8 is the WHERE id and position 1 writes the same id back, so the row's key
        // stays unchanged. OR ABORT makes a constraint failure throw and undo this statement.
        return "UPDATE OR ABORT `Translate` SET `id` = ?,`fromLang` = ?,`toLang` = ?,`source` = ?,`target` = ?,`targetTTS` = ?,`createTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Translate value) {
        statement.bindLong(1, value.getId());
        if (value.getFromLang() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getFromLang());
        }
        if (value.getToLang() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getToLang());
        }
        if (value.getSource() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getSource());
        }
        if (value.getTarget() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getTarget());
        }
        if (value.getTargetTTS() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getTargetTTS());
        }
        statement.bindLong(7, value.getCreateTime());
        statement.bindLong(8, value.getId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so the whole history table is emptied.
        final String _query = "delete from Translate";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Translate record) {
    // Refuses to run inside a suspending transaction before starting the blocking transaction.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // If this throws, the commit flag is never set and endTransaction rolls the insert back.
      __insertionAdapterOfTranslate.insert(record);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(final Translate record) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // A record whose id matches no row deletes nothing, and the transaction still commits.
      __deletionAdapterOfTranslate.handle(record);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int update(final Translate record) {
    database.assertNotSuspendingTransaction();
    int _total = 0;
    database.beginTransaction();
    try {
      // Adds the changed-row count: 1 when the id exists, 0 when it does not.
      _total +=__updateAdapterOfTranslate.handle(record);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void clear() {
    database.assertNotSuspendingTransaction();
    // Taken before the transaction and released in finally after endTransaction, so the next clear
    // can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public boolean exists(final long id) {
    final String _sql = "select * from Translate where id = ?";
    // The query has one argument slot, filled below with the id at position 1; exists(42) looks
    // for id = 42.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final boolean _result;
      // The result is true when a row with this id exists, id 0 included. If no row matches, the
      // result is false.
      if(_cursor.moveToFirst()) {
        _result = true;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flow<List<Translate>> observeRecent() {
    // Returns the three most recent entries by createTime. With four rows at times 1, 2, 3 and 4,
    // the list is 4, 3, 2.
    final String _sql = "select * from Translate order by createTime desc limit 3";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the query is not wrapped in a transaction. The table list makes Room run call()
    // again and emit a fresh list each time Translate is written to.
    return CoroutinesRoom.createFlow(database, false, new String[] {"Translate"}, new Callable<List<Translate>>() {
      @Override
      public List<Translate> call() {
        // The same statement is queried on every emission, so only the cursor is closed in
        // finally.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFromLang = CursorUtil.getColumnIndexOrThrow(_cursor, "fromLang");
          final int _cursorIndexOfToLang = CursorUtil.getColumnIndexOrThrow(_cursor, "toLang");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
          final int _cursorIndexOfTargetTTS = CursorUtil.getColumnIndexOrThrow(_cursor, "targetTTS");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          // Rows become Translate objects in query order, so each emitted list stays newest first.
          // An empty table emits an empty list.
          final List<Translate> _result = new ArrayList<Translate>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Translate _item;
            _item = new Translate();
            final long _tmpId;
            // id and createTime are read as long without isNull checks. The text columns below are
            // checked, and a NULL becomes null.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpFromLang;
            if (_cursor.isNull(_cursorIndexOfFromLang)) {
              _tmpFromLang = null;
            } else {
              _tmpFromLang = _cursor.getString(_cursorIndexOfFromLang);
            }
            _item.setFromLang(_tmpFromLang);
            final String _tmpToLang;
            if (_cursor.isNull(_cursorIndexOfToLang)) {
              _tmpToLang = null;
            } else {
              _tmpToLang = _cursor.getString(_cursorIndexOfToLang);
            }
            _item.setToLang(_tmpToLang);
            final String _tmpSource;
            if (_cursor.isNull(_cursorIndexOfSource)) {
              _tmpSource = null;
            } else {
              _tmpSource = _cursor.getString(_cursorIndexOfSource);
            }
            _item.setSource(_tmpSource);
            final String _tmpTarget;
            if (_cursor.isNull(_cursorIndexOfTarget)) {
              _tmpTarget = null;
            } else {
              _tmpTarget = _cursor.getString(_cursorIndexOfTarget);
            }
            _item.setTarget(_tmpTarget);
            final String _tmpTargetTTS;
            if (_cursor.isNull(_cursorIndexOfTargetTTS)) {
              _tmpTargetTTS = null;
            } else {
              _tmpTargetTTS = _cursor.getString(_cursorIndexOfTargetTTS);
            }
            _item.setTargetTTS(_tmpTargetTTS);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.setCreateTime(_tmpCreateTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released only when this callable is finalized, because each
        // emission reuses it.
        _statement.release();
      }
    });
  }

  @Override
  public List<Translate> getPage(final int offset) {
    // Returns fixed pages of 50 with the newest first. Offset 0 gives rows 1 to 50 and offset 50
    // gives rows 51 to 100; an offset past the end gives an empty list.
    final String _sql = "select * from Translate order by createTime desc limit 50 offset ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int offset is widened to long for binding.
    _statement.bindLong(_argIndex, offset);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indices are found once by name, so a missing column throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFromLang = CursorUtil.getColumnIndexOrThrow(_cursor, "fromLang");
      final int _cursorIndexOfToLang = CursorUtil.getColumnIndexOrThrow(_cursor, "toLang");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
      final int _cursorIndexOfTargetTTS = CursorUtil.getColumnIndexOrThrow(_cursor, "targetTTS");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final List<Translate> _result = new ArrayList<Translate>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Translate _item;
        _item = new Translate();
        final long _tmpId;
        // The primitive columns are read directly, while each text column below goes through
        // isNull so that a NULL becomes null.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpFromLang;
        if (_cursor.isNull(_cursorIndexOfFromLang)) {
          _tmpFromLang = null;
        } else {
          _tmpFromLang = _cursor.getString(_cursorIndexOfFromLang);
        }
        _item.setFromLang(_tmpFromLang);
        final String _tmpToLang;
        if (_cursor.isNull(_cursorIndexOfToLang)) {
          _tmpToLang = null;
        } else {
          _tmpToLang = _cursor.getString(_cursorIndexOfToLang);
        }
        _item.setToLang(_tmpToLang);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        _item.setSource(_tmpSource);
        final String _tmpTarget;
        if (_cursor.isNull(_cursorIndexOfTarget)) {
          _tmpTarget = null;
        } else {
          _tmpTarget = _cursor.getString(_cursorIndexOfTarget);
        }
        _item.setTarget(_tmpTarget);
        final String _tmpTargetTTS;
        if (_cursor.isNull(_cursorIndexOfTargetTTS)) {
          _tmpTargetTTS = null;
        } else {
          _tmpTargetTTS = _cursor.getString(_cursorIndexOfTargetTTS);
        }
        _item.setTargetTTS(_tmpTargetTTS);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query to the pool on both return and exception.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByIds(final List<Long> ids) {
    database.assertNotSuspendingTransaction();
    // The number of placeholders depends on the list, so the SQL is built and compiled on each
    // call rather than shared.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from Translate where id in (");
    final int _inputSize = ids.size();
    // Appends one comma-separated ? per id; for ids [3, 7, 9] the SQL is delete from Translate
    // where id in (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    // Bind positions start at 1 and follow the list order. A null element is bound as NULL, which
    // matches no row under IN.
    for (Long _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Binding happens before the transaction begins, and only the execution runs inside it, so
    // either all matching rows are deleted together or none are.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns an empty list: this DAO's columns need no converter classes.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void upsert(final Translate record) {
    // Delegates to the interface's default implementation
    TranslateDao.DefaultImpls.upsert(this, record);
  }
}
