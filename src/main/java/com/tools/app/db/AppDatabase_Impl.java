/*
 * Builds the SQLite open helper for AppDatabase. On first creation it makes the four entity tables
 * and records an identity hash in room_master_table, and on each open it stores the database
 * handle and starts change tracking. Each DAO getter creates its DaoImpl lazily with
 * double-checked locking, so all callers share one instance per DAO. clearAllTables empties every
 * table in one transaction and then compacts the file. The invalidation tracker watches the same
 * four table names, so queries observing them are told of changes.
 */
package com.tools.app.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of AppDatabase, in the shape Room 2.6.1 generates (no annotation processing
 * here). The tables hold the columns the DaoImpls read and write.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field is volatile, so a DAO assigned inside the lock is seen fully built by threads
   * that read it outside the lock.
   */
  private volatile ChatDao _chatDao;

  private volatile TranslateDao _translateDao;

  private volatile DocTranslationDao _docTranslationDao;

  private volatile PicTranslationDao _picTranslationDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The version given to the delegate, 1, is compared with the version stored in the database
    // file when it is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `Chat` (`id` INTEGER NOT NULL, `fromLang` TEXT, `toLang` TEXT, `source` TEXT, `target` TEXT, `targetTTS` TEXT, `direction` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Translate` (`id` INTEGER NOT NULL, `fromLang` TEXT, `toLang` TEXT, `source` TEXT, `target` TEXT, `targetTTS` TEXT, `createTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // DocTranslation and PicTranslation ids autoincrement, so an insert with a null id gets
        // the next row id. Chat and Translate ids must be supplied by the caller.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DocTranslation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `srcPath` TEXT, `dstUrl` TEXT, `format` TEXT, `dstPath` TEXT, `taskId` TEXT, `srcLang` TEXT, `dstLang` TEXT, `createTime` INTEGER NOT NULL, `editTime` INTEGER NOT NULL, `size` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `PicTranslation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `path` TEXT, `imgPath` TEXT, `content` TEXT, `type` TEXT, `savedPdfPath` TEXT, `savedWordPath` TEXT, `createTime` INTEGER NOT NULL, `editTime` INTEGER NOT NULL, `size` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 is the single row read back on later opens, to compare the stored identity hash
        // with the expected one.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a1b2c3d4e5f60718293a4b5c6d7e8f90')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `Chat`");
        db.execSQL("DROP TABLE IF EXISTS `Translate`");
        db.execSQL("DROP TABLE IF EXISTS `DocTranslation`");
        db.execSQL("DROP TABLE IF EXISTS `PicTranslation`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Room's own reference to the open database is set here, before the tracker is set up, so
        // later queries run on it.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Validation always passes, so an existing database is used as found, without its columns
        // being checked against the entities.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a1b2c3d4e5f60718293a4b5c6d7e8f90", "0f9e8d7c6b5a49382716f5e4d3c2b1a0");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow or view tables: the tracker watches exactly the four entity tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Chat", "Translate", "DocTranslation", "PicTranslation");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Chat`");
      _db.execSQL("DELETE FROM `Translate`");
      _db.execSQL("DELETE FROM `DocTranslation`");
      _db.execSQL("DELETE FROM `PicTranslation`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the deletions into the main file
      // and VACUUM shrinks it. VACUUM is skipped while an outer transaction is still open, since
      // SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO's converter list comes from its implementation class, and Room checks these lists
    // against the converters the builder was given.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ChatDao.class, ChatDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(TranslateDao.class, TranslateDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DocTranslationDao.class, DocTranslationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PicTranslationDao.class, PicTranslationDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto migrations or specs are declared, so both collections are empty.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public ChatDao chatDao() {
    // Once the DAO exists, this path returns it without locking. The second null check inside the
    // lock stops two threads from each building one.
    if (_chatDao != null) {
      return _chatDao;
    } else {
      synchronized (this) {
        if (_chatDao == null) {
          _chatDao = new ChatDaoImpl(this);
        }
        return _chatDao;
      }
    }
  }

  @Override
  public TranslateDao translateDao() {
    if (_translateDao != null) {
      return _translateDao;
    } else {
      synchronized (this) {
        if (_translateDao == null) {
          _translateDao = new TranslateDaoImpl(this);
        }
        return _translateDao;
      }
    }
  }

  @Override
  public DocTranslationDao docTranslationDao() {
    if (_docTranslationDao != null) {
      return _docTranslationDao;
    } else {
      synchronized (this) {
        if (_docTranslationDao == null) {
          _docTranslationDao = new DocTranslationDaoImpl(this);
        }
        return _docTranslationDao;
      }
    }
  }

  @Override
  public PicTranslationDao picTranslationDao() {
    if (_picTranslationDao != null) {
      return _picTranslationDao;
    } else {
      synchronized (this) {
        if (_picTranslationDao == null) {
          _picTranslationDao = new PicTranslationDaoImpl(this);
        }
        return _picTranslationDao;
      }
    }
  }
}
