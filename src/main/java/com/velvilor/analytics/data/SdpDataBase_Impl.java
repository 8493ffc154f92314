/*
 * Implements the abstract database on Room's runtime. It builds the SQLite open helper whose
 * callbacks create, drop and verify the four event tables, registers those tables for change
 * tracking, empties them on request and hands out one lazily made EventDao. RoomOpenHelper drives
 * the callbacks on open, creating tables for a new file and validating them after a migration, and
 * compares the identity hash stored in room_master_table with the one passed here.
 */
package com.velvilor.analytics.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public class SdpDataBase_Impl extends SdpDataBase {
  /**
   * Volatile so the unlocked read in getEventDao sees a fully built EventDaoImpl.
   */
  private volatile EventDao _eventDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to the delegate is the schema version the file is created at and checked against
    // when opened.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT stops SQLite from reusing ids of deleted rows, so id-bounded deletes in
        // EventDao cannot reach rows inserted later.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `events_1` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventMessage` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `events_2` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventMessage` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `events_3` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventMessage` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `events_4` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventMessage` TEXT)");
        // room_master_table keeps the schema identity hash in row 42, and INSERT OR REPLACE keeps
        // that a single row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"78ee464d2164930f25e6932dc912c4ab\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the event tables are dropped; room_master_table stays, and a later createAllTables
        // overwrites its hash row.
        _db.execSQL("DROP TABLE IF EXISTS `events_1`");
        _db.execSQL("DROP TABLE IF EXISTS `events_2`");
        _db.execSQL("DROP TABLE IF EXISTS `events_3`");
        _db.execSQL("DROP TABLE IF EXISTS `events_4`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Forwards creation to each callback registered on the database, when a callback list
        // exists.
        if (SdpDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SdpDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            SdpDataBase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Records the open connection on the base class and starts change tracking on it before
        // callbacks receive onOpen.
        SdpDataBase_Impl.this.mDatabase = _db;
        SdpDataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (SdpDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SdpDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            SdpDataBase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table, id as non-null INTEGER at primary key position
        // 1 and eventMessage as nullable TEXT, with no foreign keys or indices, and compares it
        // with what TableInfo.read finds in the file.
        final HashMap<String, TableInfo.Column> _columnsEvents1 = new HashMap<String, TableInfo.Column>(2);
        _columnsEvents1.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEvents1.put("eventMessage", new TableInfo.Column("eventMessage", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvents1 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvents1 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvents1 = new TableInfo("events_1", _columnsEvents1, _foreignKeysEvents1, _indicesEvents1);
        final TableInfo _existingEvents1 = TableInfo.read(_db, "events_1");
        // Any difference, such as a missing column or changed type, stops the open with both
        // descriptions in the message; the same check repeats for events_2 to events_4.
        if (! _infoEvents1.equals(_existingEvents1)) {
          throw new IllegalStateException("Migration didn't properly handle events_1(com.velvilor.analytics.data.EventDataOne).\n"
                  + " Expected:\n" + _infoEvents1 + "\n"
                  + " Found:\n" + _existingEvents1);
        }
        final HashMap<String, TableInfo.Column> _columnsEvents2 = new HashMap<String, TableInfo.Column>(2);
        _columnsEvents2.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEvents2.put("eventMessage", new TableInfo.Column("eventMessage", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvents2 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvents2 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvents2 = new TableInfo("events_2", _columnsEvents2, _foreignKeysEvents2, _indicesEvents2);
        final TableInfo _existingEvents2 = TableInfo.read(_db, "events_2");
        if (! _infoEvents2.equals(_existingEvents2)) {
          throw new IllegalStateException("Migration didn't properly handle events_2(com.velvilor.analytics.data.EventDataTwo).\n"
                  + " Expected:\n" + _infoEvents2 + "\n"
                  + " Found:\n" + _existingEvents2);
        }
        final HashMap<String, TableInfo.Column> _columnsEvents3 = new HashMap<String, TableInfo.Column>(2);
        _columnsEvents3.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEvents3.put("eventMessage", new TableInfo.Column("eventMessage", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvents3 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvents3 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvents3 = new TableInfo("events_3", _columnsEvents3, _foreignKeysEvents3, _indicesEvents3);
        final TableInfo _existingEvents3 = TableInfo.read(_db, "events_3");
        if (! _infoEvents3.equals(_existingEvents3)) {
          throw new IllegalStateException("Migration didn't properly handle events_3(com.velvilor.analytics.data.EventDataThree).\n"
                  + " Expected:\n" + _infoEvents3 + "\n"
                  + " Found:\n" + _existingEvents3);
        }
        final HashMap<String, TableInfo.Column> _columnsEvents4 = new HashMap<String, TableInfo.Column>(2);
        _columnsEvents4.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEvents4.put("eventMessage", new TableInfo.Column("eventMessage", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvents4 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvents4 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvents4 = new TableInfo("events_4", _columnsEvents4, _foreignKeysEvents4, _indicesEvents4);
        final TableInfo _existingEvents4 = TableInfo.read(_db, "events_4");
        if (! _infoEvents4.equals(_existingEvents4)) {
          throw new IllegalStateException("Migration didn't properly handle events_4(com.velvilor.analytics.data.EventDataFour).\n"
                  + " Expected:\n" + _infoEvents4 + "\n"
                  + " Found:\n" + _existingEvents4);
        }
      }
    }, "78ee464d2164930f25e6932dc912c4ab", "e1feb9258f50b9b29fefc66b8b564c81");
    // The open helper is set as the SQLite callback, so its delegate runs when the factory's
    // helper opens the named file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Names the tables whose writes Room watches so that observers learn of changes.
    return new InvalidationTracker(this, "events_1", "events_2", "events_3", "events_4");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes share one transaction, so an exception leaves every table as it was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `events_1`");
      _db.execSQL("DELETE FROM `events_2`");
      _db.execSQL("DELETE FROM `events_3`");
      _db.execSQL("DELETE FROM `events_4`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint and then VACUUM shrink the file; VACUUM
      // is skipped while an outer transaction is open, since SQLite rejects it there.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public EventDao getEventDao() {
    // Returns without locking once the DAO exists; the locked re-check keeps a single EventDaoImpl
    // per database.
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        if(_eventDao == null) {
          _eventDao = new EventDaoImpl(this);
        }
        return _eventDao;
      }
    }
  }
}
