/*
 * A Room database over two tables, history and Series, at schema version 4. createOpenHelper wraps
 * a delegate that creates, drops and validates both tables and passes create, open and
 * destructive-migration events on to the registered callbacks. The schema in createAllTables and
 * the column specs in onValidateSchema must describe the same tables. getDao lazily builds one
 * shared HistoryDao. clearAllTables empties both tables in one transaction, then checkpoints the
 * log and compacts the file.
 */
package com.peldania.shot.base;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.HistoryDao;
import dao.HistoryDao_Impl;

public final class MyDatabase_Impl extends MyDatabase {
  /**
   * volatile so that the double-checked locking in getDao publishes a fully constructed DAO to
   * other threads.
   */
  private volatile HistoryDao historyDao;

  @Override
  public HistoryDao getDao() {
    // This is the lock-free fast path; once the field is set, every caller gets the same instance.
    if (historyDao != null) {
      return historyDao;
    } else {
      synchronized(this) {
        // This is checked again under the lock, because another thread may have set the field
        // between the first check and taking the lock; this keeps it to one HistoryDao_Impl per
        // database.
        if(historyDao == null) {
          historyDao = new HistoryDao_Impl(this);
        }
        return historyDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both tables are watched for change notifications. The two empty maps mean there are no
    // shadow tables and no views to track.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "history","Series");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 4 is the schema version. The two strings after the delegate are the identity hash and the
    // legacy hash that Room checks against the stored schema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types, NOT NULL flags and defaults must match onValidateSchema. Any
        // difference makes validation fail even on a freshly created database.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `history` (`posterId` INTEGER NOT NULL, `poster` TEXT, `timestamp` INTEGER, `completeDuration` INTEGER, `currentPosition` INTEGER, `createdAt` INTEGER DEFAULT 0, PRIMARY KEY(`posterId`))");
        // index is wrapped in backticks because INDEX is an SQL keyword. It is NOT NULL with no
        // default, so every insert must supply it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Series` (`posterId` INTEGER NOT NULL, `episode` TEXT, `episodeList` TEXT, `episodeTitles` TEXT, `seasonTitle` TEXT, `index` INTEGER NOT NULL, PRIMARY KEY(`posterId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The master table keeps the schema's identity hash in the row with fixed id 42. This is
        // the same string given to RoomOpenHelper as the identity hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '56ac51b5cc94d39843d4c55c1b3105ee')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `history`");
        _db.execSQL("DROP TABLE IF EXISTS `Series`");
        // Callbacks hear of the destructive migration only after both tables are dropped.
        final List<? extends RoomDatabase.Callback> _callbacks = MyDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        final List<? extends RoomDatabase.Callback> _callbacks = MyDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before internalInitInvalidationTracker and callbacks run, so it is set when
        // they execute.
        MyDatabase_Impl.this.mDatabase = _db;
        MyDatabase_Impl.this.internalInitInvalidationTracker(_db);
        final List<? extends RoomDatabase.Callback> _callbacks = MyDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any full-text-search sync triggers before migrations change the schema.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The Column arguments are name, type, notNull, primary-key position, default value and
        // created-from. posterId is notNull at key position 1. createdAt has default "0", matching
        // DEFAULT 0 in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(6);
        _columnsHistory.put("posterId", new TableInfo.Column("posterId", "INTEGER", true, 1, null, 1));
        _columnsHistory.put("poster", new TableInfo.Column("poster", "TEXT", false, 0, null, 1));
        _columnsHistory.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, 1));
        _columnsHistory.put("completeDuration", new TableInfo.Column("completeDuration", "INTEGER", false, 0, null, 1));
        _columnsHistory.put("currentPosition", new TableInfo.Column("currentPosition", "INTEGER", false, 0, null, 1));
        _columnsHistory.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0, "0", 1));
        final HashSet _foreignKeysHistory = new HashSet(0);
        final HashSet _indicesHistory = new HashSet(0);
        final TableInfo _infoHistory = new TableInfo("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final TableInfo _existingHistory = TableInfo.read(_db, "history");
        // TableInfo.equals compares columns, foreign keys and indices. On any mismatch, validation
        // fails with the expected and found descriptions in the message.
        if (!_infoHistory.equals(_existingHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "history(com.peldania.shot.entity.History).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsSeries = new HashMap<String, TableInfo.Column>(6);
        _columnsSeries.put("posterId", new TableInfo.Column("posterId", "INTEGER", true, 1, null, 1));
        _columnsSeries.put("episode", new TableInfo.Column("episode", "TEXT", false, 0, null, 1));
        _columnsSeries.put("episodeList", new TableInfo.Column("episodeList", "TEXT", false, 0, null, 1));
        _columnsSeries.put("episodeTitles", new TableInfo.Column("episodeTitles", "TEXT", false, 0, null, 1));
        _columnsSeries.put("seasonTitle", new TableInfo.Column("seasonTitle", "TEXT", false, 0, null, 1));
        // Key position 0 means index is not part of the primary key, but it is still NOT NULL.
        _columnsSeries.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysSeries = new HashSet(0);
        final HashSet _indicesSeries = new HashSet(0);
        final TableInfo _infoSeries = new TableInfo("Series", _columnsSeries, _foreignKeysSeries, _indicesSeries);
        final TableInfo _existingSeries = TableInfo.read(_db, "Series");
        if (!_infoSeries.equals(_existingSeries)) {
          return new RoomOpenHelper.ValidationResult(false, "Series(com.peldania.shot.entity.Series).\n"
                  + " Expected:\n" + _infoSeries + "\n"
                  + " Found:\n" + _existingSeries);
        }
        // Validation passes only when both tables match their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "56ac51b5cc94d39843d4c55c1b3105ee", "e6752beb8ad8c9f15a2439a97423e7aa");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Clearing does disk I/O, so a call on the main thread is rejected here.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `history`");
      _db.execSQL("DELETE FROM `Series`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint writes the logged pages back into the main file first. VACUUM then
      // compacts it, and it runs only when no outer transaction is still open, because VACUUM
      // cannot run inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List getAutoMigrations(Map autoMigrationSpecs) {
    // The schema has no automatic migrations.
    return new ArrayList<>();
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // These are the type converters HistoryDao_Impl needs, which must be supplied before the DAO
    // is used.
    _typeConvertersMap.put(HistoryDao.class, HistoryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
