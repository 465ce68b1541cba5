/*
 * Maps Chat objects to and from the SQLite table `Chat` through Room's statement helpers, over the
 * RoomDatabase passed to the constructor. The constructor prepares three entity adapters
 * (insert-or-replace, delete by id, update by id) and one shared statement that empties the table.
 * Each write method runs one of them inside a transaction that commits only when the step finishes
 * without throwing. The read methods run queries through DBUtil and copy each row's eight columns
 * into a new Chat, turning SQL NULL into null for the five text columns. All calls are blocking,
 * and each first asserts that it is not running inside a suspending transaction.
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

/**
 * Every field is final and set once in the constructor, so one instance serves every call on its
 * database without per-call setup.
 */
public final class ChatDaoImpl implements ChatDao {
    private final RoomDatabase database;

    /**
     * Writes whole rows; an incoming row that conflicts with a stored one, such as a second row
     * with the same id, replaces it rather than failing.
     */
    private final EntityInsertionAdapter<Chat> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<Chat> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<Chat> updateAdapter;

    private final SharedSQLiteStatement clearStatement;

    public ChatDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Chat>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Chat` (`id`,`fromLang`,`toLang`,`source`,`target`,`targetTTS`,`direction`,`createTime`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Chat entity) {
                // id, direction and createTime are bound directly with bindLong, while each text
                // field is bound as NULL when its getter returns null; parameter numbers 1 to 8
                // must follow the column order in the INSERT text above.
                statement.bindLong(1, entity.getId());
                if (entity.getFromLang() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getFromLang());
                }
                if (entity.getToLang() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getToLang());
                }
                if (entity.getSource() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getSource());
                }
                if (entity.getTarget() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getTarget());
                }
                if (entity.getTargetTTS() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getTargetTTS());
                }
                statement.bindLong(7, entity.getDirection());
                statement.bindLong(8, entity.getCreateTime());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Chat>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Chat` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Chat entity) {
                // Only the id is bound, so the delete matches on id alone and ignores every other
                // field of the passed Chat.
                statement.bindLong(1, entity.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Chat>(database) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT stops the statement and raises an error on a constraint conflict
                // instead of replacing rows; nine parameters are needed because the id appears
                // both in SET and in WHERE.
                return "UPDATE OR ABORT `Chat` SET `id` = ?,`fromLang` = ?,`toLang` = ?,`source` = ?,`target` = ?,`targetTTS` = ?,`direction` = ?,`createTime` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Chat entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getFromLang() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getFromLang());
                }
                if (entity.getToLang() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getToLang());
                }
                if (entity.getSource() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getSource());
                }
                if (entity.getTarget() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getTarget());
                }
                if (entity.getTargetTTS() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getTargetTTS());
                }
                statement.bindLong(7, entity.getDirection());
                statement.bindLong(8, entity.getCreateTime());
                // Parameter 9 feeds the WHERE clause with the same id written in parameter 1, so
                // the row is rewritten in place; a Chat whose id has no stored row changes
                // nothing.
                statement.bindLong(9, entity.getId());
            }
        };
        // One compiled statement reused by clear(); each acquire must be paired with a release so
        // the statement can be handed out again.
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "delete from Chat";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(final Chat... chats) {
        // The transaction wraps the whole varargs array: if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls all of them back together.
        // An empty array commits an empty transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(chats);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteChat(final Chat chat) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The count of deleted rows returned by handle is dropped, so deleting a Chat that is
            // not stored passes silently.
            this.deletionAdapter.handle(chat);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int updateChat(final Chat chat) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle returns the number of rows whose id matched, so callers get 0 when no row
            // with that id exists.
            int _total = 0;
            _total += this.updateAdapter.handle(chat);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void clear() {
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
    public List<Chat> getRecentChats(final int offset) {
        // Pages of at most 20 rows, newest createTime first; offset counts skipped rows, not
        // pages. With offset 0 the 20 newest chats come back, with offset 20 the next 20, and past
        // the end the list is empty.
        final String _sql = "select * from Chat order by createTime desc limit 20 offset ?";
        // Borrowed query object with room for one argument; it is released in finally together
        // with the cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, offset);
        this.database.assertNotSuspendingTransaction();
        // false asks DBUtil not to copy the cursor, and null means the query cannot be cancelled.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop; a missing column throws
            // instead of reading the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFromLang = CursorUtil.getColumnIndexOrThrow(_cursor, "fromLang");
            final int _cursorIndexOfToLang = CursorUtil.getColumnIndexOrThrow(_cursor, "toLang");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            final int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
            final int _cursorIndexOfTargetTTS = CursorUtil.getColumnIndexOrThrow(_cursor, "targetTTS");
            final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            // Presized to the cursor's row count, which the LIMIT keeps at 20 or fewer.
            final List<Chat> _result = new ArrayList<Chat>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Chat _item;
                _item = new Chat();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                // Each text column is checked for SQL NULL first so that a NULL cell explicitly
                // sets the Chat field to null.
                if (_cursor.isNull(_cursorIndexOfFromLang)) {
                    _item.setFromLang(null);
                } else {
                    _item.setFromLang(_cursor.getString(_cursorIndexOfFromLang));
                }
                if (_cursor.isNull(_cursorIndexOfToLang)) {
                    _item.setToLang(null);
                } else {
                    _item.setToLang(_cursor.getString(_cursorIndexOfToLang));
                }
                if (_cursor.isNull(_cursorIndexOfSource)) {
                    _item.setSource(null);
                } else {
                    _item.setSource(_cursor.getString(_cursorIndexOfSource));
                }
                if (_cursor.isNull(_cursorIndexOfTarget)) {
                    _item.setTarget(null);
                } else {
                    _item.setTarget(_cursor.getString(_cursorIndexOfTarget));
                }
                if (_cursor.isNull(_cursorIndexOfTargetTTS)) {
                    _item.setTargetTTS(null);
                } else {
                    _item.setTargetTTS(_cursor.getString(_cursorIndexOfTargetTTS));
                }
                // direction is read as an int and createTime as a long, with no NULL check, unlike
                // the text columns above.
                _item.setDirection(_cursor.getInt(_cursorIndexOfDirection));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Chat> getPinnedChats() {
        // Selects only the rows with id 1 or 2; without ORDER BY their order in the list is
        // whatever SQLite returns, and the list is empty when neither id is stored.
        final String _sql = "select * from Chat where (id = 1 or id = 2)";
        // Zero arguments are reserved because both ids are literals in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFromLang = CursorUtil.getColumnIndexOrThrow(_cursor, "fromLang");
            final int _cursorIndexOfToLang = CursorUtil.getColumnIndexOrThrow(_cursor, "toLang");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            final int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
            final int _cursorIndexOfTargetTTS = CursorUtil.getColumnIndexOrThrow(_cursor, "targetTTS");
            final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final List<Chat> _result = new ArrayList<Chat>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Chat _item;
                _item = new Chat();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                if (_cursor.isNull(_cursorIndexOfFromLang)) {
                    _item.setFromLang(null);
                } else {
                    _item.setFromLang(_cursor.getString(_cursorIndexOfFromLang));
                }
                if (_cursor.isNull(_cursorIndexOfToLang)) {
                    _item.setToLang(null);
                } else {
                    _item.setToLang(_cursor.getString(_cursorIndexOfToLang));
                }
                if (_cursor.isNull(_cursorIndexOfSource)) {
                    _item.setSource(null);
                } else {
                    _item.setSource(_cursor.getString(_cursorIndexOfSource));
                }
                if (_cursor.isNull(_cursorIndexOfTarget)) {
                    _item.setTarget(null);
                } else {
                    _item.setTarget(_cursor.getString(_cursorIndexOfTarget));
                }
                if (_cursor.isNull(_cursorIndexOfTargetTTS)) {
                    _item.setTargetTTS(null);
                } else {
                    _item.setTargetTTS(_cursor.getString(_cursorIndexOfTargetTTS));
                }
                _item.setDirection(_cursor.getInt(_cursorIndexOfDirection));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public boolean hasChat(final long id) {
        // Fetches whole rows only to test existence; the cursor is closed right after the first
        // move.
        final String _sql = "select * from Chat where id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final boolean _result;
            // Any matching row counts, id 0 included.
            if (_cursor.moveToFirst()) {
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

    /**
     * Chat needs no type converters, since every column above is read and written as a long, int
     * or string.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void saveChat(final Chat chat) {
        // The body lives in the interface's DefaultImpls, which receives this instance along with
        // the chat.
        ChatDao.DefaultImpls.saveChat(this, chat);
    }
}
