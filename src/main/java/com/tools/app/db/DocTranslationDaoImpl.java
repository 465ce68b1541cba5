/*
 * Maps DocTranslation objects to and from the SQLite table `DocTranslation` over the RoomDatabase
 * given to the constructor. The constructor builds an insert-or-replace adapter, delete and update
 * adapters that match on id, and a shared statement that empties the table. Writes run their
 * statement inside a transaction that commits only if nothing throws. Reads copy all twelve
 * columns into new DocTranslation objects, leaving the nullable id and the eight text fields null
 * where the cell is SQL NULL. deleteByIds builds its IN list at call time, one placeholder per id,
 * and three methods hand their work to bodies in DocTranslationDao.DefaultImpls.
 */
package com.tools.app.db;

import android.content.Context;
import android.database.Cursor;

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

/**
 * Every field is final and set once in the constructor; the adapters and the shared statement are
 * the only state and are used by the write methods below.
 */
public final class DocTranslationDaoImpl implements DocTranslationDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<DocTranslation> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<DocTranslation> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<DocTranslation> updateAdapter;

    private final SharedSQLiteStatement clearStatement;

    public DocTranslationDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<DocTranslation>(database) {
            @Override
            public String createQuery() {
                // Twelve columns take twelve parameters in the same order; an existing row that
                // conflicts with the new one, such as one with the same id, is replaced rather
                // than causing an error.
                return "INSERT OR REPLACE INTO `DocTranslation` (`id`,`title`,`srcPath`,`dstUrl`,`format`,`dstPath`,`taskId`,`srcLang`,`dstLang`,`createTime`,`editTime`,`size`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DocTranslation entity) {
                // id is a nullable Long here, unlike the three long columns at the end, so a null
                // id is bound as SQL NULL rather than unboxed.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getId());
                }
                if (entity.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTitle());
                }
                if (entity.getSrcPath() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getSrcPath());
                }
                if (entity.getDstUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getDstUrl());
                }
                if (entity.getFormat() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getFormat());
                }
                if (entity.getDstPath() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getDstPath());
                }
                if (entity.getTaskId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getTaskId());
                }
                if (entity.getSrcLang() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getSrcLang());
                }
                if (entity.getDstLang() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getDstLang());
                }
                // createTime, editTime and size are bound directly with bindLong, with no null
                // branch.
                statement.bindLong(10, entity.getCreateTime());
                statement.bindLong(11, entity.getEditTime());
                statement.bindLong(12, entity.getSize());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DocTranslation>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `DocTranslation` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DocTranslation entity) {
                // A null id binds NULL, and `id = NULL` is never true in SQL, so deleting an
                // entity without an id removes nothing.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getId());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DocTranslation>(database) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT fails the statement on a constraint conflict; parameters 1 to 12
                // carry the new values and parameter 13 is the id in the WHERE clause.
                return "UPDATE OR ABORT `DocTranslation` SET `id` = ?,`title` = ?,`srcPath` = ?,`dstUrl` = ?,`format` = ?,`dstPath` = ?,`taskId` = ?,`srcLang` = ?,`dstLang` = ?,`createTime` = ?,`editTime` = ?,`size` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DocTranslation entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getId());
                }
                if (entity.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTitle());
                }
                if (entity.getSrcPath() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getSrcPath());
                }
                if (entity.getDstUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getDstUrl());
                }
                if (entity.getFormat() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getFormat());
                }
                if (entity.getDstPath() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getDstPath());
                }
                if (entity.getTaskId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getTaskId());
                }
                if (entity.getSrcLang() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getSrcLang());
                }
                if (entity.getDstLang() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getDstLang());
                }
                statement.bindLong(10, entity.getCreateTime());
                statement.bindLong(11, entity.getEditTime());
                statement.bindLong(12, entity.getSize());
                // The WHERE id is bound the same way as parameter 1; with a null id no row matches
                // and the update changes nothing.
                if (entity.getId() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, entity.getId());
                }
            }
        };
        // One compiled statement reused by clearAll(); each acquire must be paired with a release
        // so it can be handed out again.
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "delete from DocTranslation";
                return _query;
            }
        };
    }

    @Override
    public void insertTranslation(final DocTranslation t) {
        // Single-entity insert in its own transaction; a failure inside insert skips
        // setTransactionSuccessful, and endTransaction then rolls the insert back.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(t);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteByIds(final List<Long> ids) {
        this.database.assertNotSuspendingTransaction();
        // The SQL text depends on the list size, so it cannot use a shared statement and is built
        // for each call: three ids give `delete from DocTranslation where id in (?,?,?)`.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("delete from DocTranslation where id in (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled for this call only and not cached, since the next call may need a different
        // number of placeholders.
        final SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
        int _argIndex = 1;
        // Arguments are bound in list order starting at 1, matching the placeholders one for one;
        // a null element binds NULL, which matches no row, and a repeated id only deletes its row
        // once.
        for (Long _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // The transaction covers only the execution; building, compiling and binding happen before
        // it begins.
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void clearAll() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back even when the delete throws.
        final SupportSQLiteStatement _stmt = this.clearStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearStatement.release(_stmt);
        }
    }

    @Override
    public List<DocTranslation> getAllTranslations() {
        // Every row, most recently edited first, with no paging; the whole table is loaded into
        // the list at once.
        final String _sql = "select * from DocTranslation order by editTime desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The blocking read asserts first that it is not inside a suspending transaction; false
        // and null tell DBUtil not to copy the cursor and that the query cannot be cancelled.
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop; a missing column throws
            // instead of reading the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfSrcPath = CursorUtil.getColumnIndexOrThrow(_cursor, "srcPath");
            final int _cursorIndexOfDstUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dstUrl");
            final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "format");
            final int _cursorIndexOfDstPath = CursorUtil.getColumnIndexOrThrow(_cursor, "dstPath");
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
            final int _cursorIndexOfSrcLang = CursorUtil.getColumnIndexOrThrow(_cursor, "srcLang");
            final int _cursorIndexOfDstLang = CursorUtil.getColumnIndexOrThrow(_cursor, "dstLang");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final int _cursorIndexOfEditTime = CursorUtil.getColumnIndexOrThrow(_cursor, "editTime");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            // Presized to the cursor's row count, so the list holds one entry per stored
            // translation.
            final List<DocTranslation> _result = new ArrayList<DocTranslation>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DocTranslation _item;
                _item = new DocTranslation();
                // id goes through a temporary Long so a NULL cell becomes a null id on the object.
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                // Each text column is checked for SQL NULL first so that a NULL cell explicitly
                // sets the field to null.
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.setTitle(null);
                } else {
                    _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                }
                if (_cursor.isNull(_cursorIndexOfSrcPath)) {
                    _item.setSrcPath(null);
                } else {
                    _item.setSrcPath(_cursor.getString(_cursorIndexOfSrcPath));
                }
                if (_cursor.isNull(_cursorIndexOfDstUrl)) {
                    _item.setDstUrl(null);
                } else {
                    _item.setDstUrl(_cursor.getString(_cursorIndexOfDstUrl));
                }
                if (_cursor.isNull(_cursorIndexOfFormat)) {
                    _item.setFormat(null);
                } else {
                    _item.setFormat(_cursor.getString(_cursorIndexOfFormat));
                }
                if (_cursor.isNull(_cursorIndexOfDstPath)) {
                    _item.setDstPath(null);
                } else {
                    _item.setDstPath(_cursor.getString(_cursorIndexOfDstPath));
                }
                if (_cursor.isNull(_cursorIndexOfTaskId)) {
                    _item.setTaskId(null);
                } else {
                    _item.setTaskId(_cursor.getString(_cursorIndexOfTaskId));
                }
                if (_cursor.isNull(_cursorIndexOfSrcLang)) {
                    _item.setSrcLang(null);
                } else {
                    _item.setSrcLang(_cursor.getString(_cursorIndexOfSrcLang));
                }
                if (_cursor.isNull(_cursorIndexOfDstLang)) {
                    _item.setDstLang(null);
                } else {
                    _item.setDstLang(_cursor.getString(_cursorIndexOfDstLang));
                }
                // The three long columns are read without a NULL check, matching how they are
                // bound on write.
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setEditTime(_cursor.getLong(_cursorIndexOfEditTime));
                _item.setSize(_cursor.getLong(_cursorIndexOfSize));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public DocTranslation getTranslationById(final long id) {
        // Looks up one row by id; the column indexes are still resolved when no row matches,
        // because they come from the query's column names.
        final String _sql = "select * from DocTranslation where id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfSrcPath = CursorUtil.getColumnIndexOrThrow(_cursor, "srcPath");
            final int _cursorIndexOfDstUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dstUrl");
            final int _cursorIndexOfFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "format");
            final int _cursorIndexOfDstPath = CursorUtil.getColumnIndexOrThrow(_cursor, "dstPath");
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
            final int _cursorIndexOfSrcLang = CursorUtil.getColumnIndexOrThrow(_cursor, "srcLang");
            final int _cursorIndexOfDstLang = CursorUtil.getColumnIndexOrThrow(_cursor, "dstLang");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final int _cursorIndexOfEditTime = CursorUtil.getColumnIndexOrThrow(_cursor, "editTime");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final DocTranslation _result;
            // Only the first row is mapped; with no matching row the method returns null rather
            // than throwing, so callers must check the result.
            if (_cursor.moveToFirst()) {
                _result = new DocTranslation();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.setTitle(null);
                } else {
                    _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
                }
                if (_cursor.isNull(_cursorIndexOfSrcPath)) {
                    _result.setSrcPath(null);
                } else {
                    _result.setSrcPath(_cursor.getString(_cursorIndexOfSrcPath));
                }
                if (_cursor.isNull(_cursorIndexOfDstUrl)) {
                    _result.setDstUrl(null);
                } else {
                    _result.setDstUrl(_cursor.getString(_cursorIndexOfDstUrl));
                }
                if (_cursor.isNull(_cursorIndexOfFormat)) {
                    _result.setFormat(null);
                } else {
                    _result.setFormat(_cursor.getString(_cursorIndexOfFormat));
                }
                if (_cursor.isNull(_cursorIndexOfDstPath)) {
                    _result.setDstPath(null);
                } else {
                    _result.setDstPath(_cursor.getString(_cursorIndexOfDstPath));
                }
                if (_cursor.isNull(_cursorIndexOfTaskId)) {
                    _result.setTaskId(null);
                } else {
                    _result.setTaskId(_cursor.getString(_cursorIndexOfTaskId));
                }
                if (_cursor.isNull(_cursorIndexOfSrcLang)) {
                    _result.setSrcLang(null);
                } else {
                    _result.setSrcLang(_cursor.getString(_cursorIndexOfSrcLang));
                }
                if (_cursor.isNull(_cursorIndexOfDstLang)) {
                    _result.setDstLang(null);
                } else {
                    _result.setDstLang(_cursor.getString(_cursorIndexOfDstLang));
                }
                _result.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _result.setEditTime(_cursor.getLong(_cursorIndexOfEditTime));
                _result.setSize(_cursor.getLong(_cursorIndexOfSize));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * DocTranslation needs no type converters, since every column above is read and written as a
     * long or a string.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void deleteTranslations(final List<Long> ids) {
        // The body lives in DocTranslationDao.DefaultImpls, which receives this instance along
        // with the id list.
        DocTranslationDao.DefaultImpls.deleteTranslations(this, ids);
    }

    @Override
    public void deleteAll(final Context context) {
        // The Context is passed through unchanged to the default body together with this instance.
        DocTranslationDao.DefaultImpls.deleteAll(this, context);
    }

    @Override
    public void saveTranslation(final DocTranslation translation) {
        // Delegates to the default body, passing this instance along with the translation.
        DocTranslationDao.DefaultImpls.saveTranslation(this, translation);
    }
}
