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
   * The field is volatile so that the unlocked first read in getDao sees an instance fully built
   * by another thread.
   */
  private volatile HistoryDao historyDao;

  @Override
  public HistoryDao getDao() {
    if (historyDao != null) {
      return historyDao;
    } else {
      synchronized(this) {
        // The second check under the lock stops two threads from each creating an instance, so
        // every caller gets the same one.
        if(historyDao == null) {
          historyDao = new HistoryDao_Impl(this);
        }
        return historyDao;
      }
    }
  }

  @Override
  protected InvalidationTracker h() {
    // The table names here must match those in the CREATE statements below.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "history","Series");
  }

  @Override
  protected SupportSQLiteOpenHelper i(DatabaseConfiguration config) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void a(SupportSQLiteDatabase _db) {
        // Column names, types, NOT NULL flags and defaults must match what g checks. Any
        // difference makes validation fail even on a freshly created database.
        _db.y0("CREATE TABLE IF NOT EXISTS `history` (`posterId` INTEGER NOT NULL, `poster` TEXT, `timestamp` INTEGER, `completeDuration` INTEGER, `currentPosition` INTEGER, `createdAt` INTEGER DEFAULT 0, PRIMARY KEY(`posterId`))");
        _db.y0("CREATE TABLE IF NOT EXISTS `Series` (`posterId` INTEGER NOT NULL, `episode` TEXT, `episodeList` TEXT, `episodeTitles` TEXT, `seasonTitle` TEXT, `index` INTEGER NOT NULL, PRIMARY KEY(`posterId`))");
        _db.y0("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash passed to RoomOpenHelper below; change both
        // together.
        _db.y0("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '56ac51b5cc94d39843d4c55c1b3105ee')");
      }

      @Override
      public void b(SupportSQLiteDatabase _db) {
        // Both tables are dropped before the callbacks run, so the callbacks see the database
        // without them.
        _db.y0("DROP TABLE IF EXISTS `history`");
        _db.y0("DROP TABLE IF EXISTS `Series`");
        final List<? extends RoomDatabase.Callback> _callbacks = MyDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.b(_db);
          }
        }
      }

      @Override
      public void c(SupportSQLiteDatabase _db) {
        final List<? extends RoomDatabase.Callback> _callbacks = MyDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.a(_db);
          }
        }
      }

      @Override
      public void d(SupportSQLiteDatabase _db) {
        // The database is stored before y and the callbacks run, so the stored value is set when
        // they execute.
        MyDatabase_Impl.this.a = _db;
        MyDatabase_Impl.this.y(_db);
        final List<? extends RoomDatabase.Callback> _callbacks = MyDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.c(_db);
          }
        }
      }

      @Override
      public void e(SupportSQLiteDatabase _db) {
      }

      @Override
      public void f(SupportSQLiteDatabase _db) {
        DBUtil.a(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult g(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(6);
        // The arguments are name, type, NOT NULL, primary key position (1 for the sole key, 0
        // otherwise), default value and origin.
        _columnsHistory.put("posterId", new TableInfo.Column("posterId", "INTEGER", true, 1, null, 1));
        _columnsHistory.put("poster", new TableInfo.Column("poster", "TEXT", false, 0, null, 1));
        _columnsHistory.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, 1));
        _columnsHistory.put("completeDuration", new TableInfo.Column("completeDuration", "INTEGER", false, 0, null, 1));
        _columnsHistory.put("currentPosition", new TableInfo.Column("currentPosition", "INTEGER", false, 0, null, 1));
        // The default "0" mirrors DEFAULT 0 in the CREATE statement. Changing only one side breaks
        // validation.
        _columnsHistory.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0, "0", 1));
        final HashSet _foreignKeysHistory = new HashSet(0);
        final HashSet _indicesHistory = new HashSet(0);
        final TableInfo _infoHistory = new TableInfo("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final TableInfo _existingHistory = TableInfo.a(_db, "history");
        // On a mismatch, validation returns early with both the expected and the found schema, and
        // Series is not checked.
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
        // index is NOT NULL with no default, matching the CREATE statement. It is backquoted there
        // because INDEX is an SQL keyword.
        _columnsSeries.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysSeries = new HashSet(0);
        final HashSet _indicesSeries = new HashSet(0);
        final TableInfo _infoSeries = new TableInfo("Series", _columnsSeries, _foreignKeysSeries, _indicesSeries);
        final TableInfo _existingSeries = TableInfo.a(_db, "Series");
        if (!_infoSeries.equals(_existingSeries)) {
          return new RoomOpenHelper.ValidationResult(false, "Series(com.peldania.shot.entity.Series).\n"
                  + " Expected:\n" + _infoSeries + "\n"
                  + " Found:\n" + _existingSeries);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "56ac51b5cc94d39843d4c55c1b3105ee", "e6752beb8ad8c9f15a2439a97423e7aa");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.a(config.a).d(config.b).c(_openCallback).b();
    final SupportSQLiteOpenHelper _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List k(Map autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public Set q() {
    return new HashSet<>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> r() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Only HistoryDao is registered, with the converters it declares.
    _typeConvertersMap.put(HistoryDao.class, HistoryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
