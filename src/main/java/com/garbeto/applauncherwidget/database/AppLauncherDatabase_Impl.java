/*
 * Sets up the SQLite open helper and supporting pieces of the widget database. A RoomOpenHelper
 * delegate creates, drops and validates the one data table and fires registered RoomDatabase
 * callbacks. The invalidation tracker watches only `WidgetEntity`. clearAllTables empties that
 * table in a transaction, and widgetDao hands out one shared DAO created on first use. onOpen
 * publishes the open database and starts the tracker before any callback sees it.
 */
package com.garbeto.applauncherwidget.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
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

/**
 * Room database implementation in the form Room 2.6.1 generates for AppLauncherDatabase; the
 * schema is the one WidgetDao_Impl reads and writes: table `WidgetEntity`, key appWidgetId.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppLauncherDatabase_Impl extends AppLauncherDatabase {
  // Null until the first widgetDao call; volatile so the unlocked null check in widgetDao sees a
  // DAO that another thread has finished creating.
  private volatile WidgetDao _widgetDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Schema version 1. RoomOpenHelper compares the identity hash stored in the database with the
    // first hash passed below to tell whether the file's schema matches this code; the second is
    // the legacy hash it also accepts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // IF NOT EXISTS keeps a repeated create from failing. appWidgetId is the sole primary key,
        // the four size columns are the only nullable ones, the id list is one TEXT column, and
        // flags and sizes are stored as INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS `WidgetEntity` (`appWidgetId` INTEGER NOT NULL, `app_widget_width_portrait` REAL, `app_widget_height_portrait` REAL, `app_widget_width_landscape` REAL, `app_widget_height_landscape` REAL, `row_count` INTEGER NOT NULL, `column_count` INTEGER NOT NULL, `inactive_black_white` INTEGER NOT NULL, `item_id_list` TEXT NOT NULL, `background_alpha` INTEGER NOT NULL, `background_black_white` INTEGER NOT NULL, `text_visible` INTEGER NOT NULL, `text_size` INTEGER NOT NULL, `icon_size` INTEGER NOT NULL, `sorting_method` INTEGER NOT NULL, PRIMARY KEY(`appWidgetId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps exactly one hash row, which RoomOpenHelper reads
        // on later opens to check the schema.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b705fd7684cecc29d3a1478587359360')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Room calls this when it falls back to a destructive migration. It drops the only data
        // table, then lets each callback react. mCallbacks is null when none were registered.
        db.execSQL("DROP TABLE IF EXISTS `WidgetEntity`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set and the tracker initialised before the callbacks run, so a callback
        // that queries or observes finds both ready.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Runs before any migration step touches the schema.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // No work is needed after a migration; validation follows separately.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Builds the schema this code expects so it can be compared with the real table. The
        // capacity of 15 matches the 15 columns.
        final HashMap<String, TableInfo.Column> _columnsWidgetEntity = new HashMap<String, TableInfo.Column>(15);
        // The arguments are the name, type affinity, NOT NULL flag, position in the primary key (1
        // here, 0 for every other column), and no default value.
        _columnsWidgetEntity.put("appWidgetId", new TableInfo.Column("appWidgetId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The size columns are created without NOT NULL, so their flag is false, and they match
        // only while the real table also allows nulls.
        _columnsWidgetEntity.put("app_widget_width_portrait", new TableInfo.Column("app_widget_width_portrait", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetEntity.put("app_widget_height_portrait", new TableInfo.Column("app_widget_height_portrait", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetEntity.put("app_widget_width_landscape", new TableInfo.Column("app_widget_width_landscape", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetEntity.put("app_widget_height_landscape", new TableInfo.Column("app_widget_height_landscape", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetEntity.put("row_count", new TableInfo.Column("row_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetEntity.put("column_count", new TableInfo.Column("column_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetEntity.put("inactive_black_white", new TableInfo.Column("inactive_black_white", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetEntity.put("item_id_list", new TableInfo.Column("item_id_list", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetEntity.put("background_alpha", new TableInfo.Column("background_alpha", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetEntity.put("background_black_white", new TableInfo.Column("background_black_white", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetEntity.put("text_visible", new TableInfo.Column("text_visible", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetEntity.put("text_size", new TableInfo.Column("text_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetEntity.put("icon_size", new TableInfo.Column("icon_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetEntity.put("sorting_method", new TableInfo.Column("sorting_method", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The table declares no foreign keys or indices, so the expected sets are empty; an extra
        // index in the real table makes the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysWidgetEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWidgetEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWidgetEntity = new TableInfo("WidgetEntity", _columnsWidgetEntity, _foreignKeysWidgetEntity, _indicesWidgetEntity);
        final TableInfo _existingWidgetEntity = TableInfo.read(db, "WidgetEntity");
        // On a mismatch the result carries both descriptions, and RoomOpenHelper fails the open
        // with that message instead of using a mismatched table.
        if (!_infoWidgetEntity.equals(_existingWidgetEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "WidgetEntity(com.garbeto.applauncherwidget.database.WidgetEntity).\n"
                  + " Expected:\n" + _infoWidgetEntity + "\n"
                  + " Found:\n" + _existingWidgetEntity);
        }
        // A table that matches in every checked part lets the open go on.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b705fd7684cecc29d3a1478587359360", "0c8318b096e77a34dc7d303d78813363");
    // The configured name and the callback above go into the helper config, and the factory
    // supplied in the Room configuration builds the actual helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so the tracker observes only `WidgetEntity`
    // writes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "WidgetEntity");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction, so a failure rolls it back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `WidgetEntity`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is closed even when the delete throws.
      // The checkpoint then writes the WAL back into the main file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so when clearAllTables is called within an outer
      // transaction the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Tells Room which type converters the DAO needs, so it can check them against those supplied
    // at build time.
    _typeConvertersMap.put(WidgetDao.class, WidgetDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so this set and the list below stay empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public WidgetDao widgetDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists. The second null
    // check inside the lock means two racing callers still create only one WidgetDao_Impl.
    if (_widgetDao != null) {
      return _widgetDao;
    } else {
      synchronized(this) {
        if(_widgetDao == null) {
          _widgetDao = new WidgetDao_Impl(this);
        }
        return _widgetDao;
      }
    }
  }
}
