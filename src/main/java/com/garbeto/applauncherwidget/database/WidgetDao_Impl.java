/*
 * Stores and reads widget settings rows in the SQLite table WidgetEntity through Room. Writes use
 * two adapters built once in the constructor, one for insert and one for update. Each adapter
 * binds the fifteen columns of a WidgetEntity in a fixed order, and insert and update run them
 * inside a transaction. The get and getAll reads return Flows that rerun their query whenever the
 * widgetentity table changes, while isExistingId queries once on the calling thread. The two
 * delete methods build an IN or NOT IN list sized to the given ids, and a shared Converters
 * instance turns the item id list into one text column and back.
 */
package com.garbeto.applauncherwidget.database;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garbeto.common.database.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Every method that touches storage goes through the single __db passed to the constructor, and
 * the adapters and converter are created once and reused across calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WidgetDao_Impl implements WidgetDao {
  // Database handle used for every query, compiled statement and transaction in this class; both
  // adapters are bound to it as well.
  private final RoomDatabase __db;

  // Holds the INSERT statement and its binding rules for one WidgetEntity; insert wraps its use in
  // a transaction.
  private final EntityInsertionAdapter<WidgetEntity> __insertionAdapterOfWidgetEntity;

  // Holds the UPDATE statement keyed on appWidgetId; handle changes the row whose id equals the
  // entity's own id.
  private final EntityDeletionOrUpdateAdapter<WidgetEntity> __updateAdapterOfWidgetEntity;

  // Flattens the item id list to one string column on write and splits it back on read; the same
  // instance serves both adapters and every read path.
  private final Converters __converters = new Converters();

  // Both adapters are built here, so their SQL text and binding order stay fixed for the life of
  // this object.
  public WidgetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWidgetEntity = new EntityInsertionAdapter<WidgetEntity>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT means a constraint conflict, for example a uniqueness clash, stops this
        // statement and raises an SQLite error rather than replacing the row; the surrounding
        // transaction in insert then rolls back.
        return "INSERT OR ABORT INTO `WidgetEntity` (`appWidgetId`,`app_widget_width_portrait`,`app_widget_height_portrait`,`app_widget_width_landscape`,`app_widget_height_landscape`,`row_count`,`column_count`,`inactive_black_white`,`item_id_list`,`background_alpha`,`background_black_white`,`text_visible`,`text_size`,`icon_size`,`sorting_method`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder positions follow the column list in createQuery exactly, 1 through 15, so
      // adding or reordering a column means changing both together.
      @Override
      protected void bind(SupportSQLiteStatement stmt, WidgetEntity value) {
        stmt.bindLong(1, value.getAppWidgetId());
        // The four size fields are nullable Float values: null becomes SQL NULL, otherwise the
        // float is widened to double for binding, and the read paths narrow it back with getFloat.
        if (value.getAppWidgetWidthPortrait() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, value.getAppWidgetWidthPortrait());
        }
        if (value.getAppWidgetHeightPortrait() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getAppWidgetHeightPortrait());
        }
        if (value.getAppWidgetWidthLandscape() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getAppWidgetWidthLandscape());
        }
        if (value.getAppWidgetHeightLandscape() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getAppWidgetHeightLandscape());
        }
        // Counts and the other int settings are bound as 64-bit integers with no range check, so
        // any int value is stored as given.
        stmt.bindLong(6, value.getRowCount());
        stmt.bindLong(7, value.getColumnCount());
        stmt.bindLong(8, value.getInactiveBlackWhite());
        // The converter turns the list into a single string before it is bound to position 9.
        final String _tmp = __converters.fromList(value.getItemIdList());
        stmt.bindString(9, _tmp);
        stmt.bindLong(10, value.getBackgroundAlpha());
        stmt.bindLong(11, value.getBackgroundBlackWhite());
        // SQLite has no boolean type, so text visibility is stored as 1 for true and 0 for false.
        final int _tmp_1 = value.getTextVisible() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        stmt.bindLong(13, value.getTextSize());
        stmt.bindLong(14, value.getIconSize());
        stmt.bindLong(15, value.getSortMethod());
      }
    };
    this.__updateAdapterOfWidgetEntity = new EntityDeletionOrUpdateAdapter<WidgetEntity>(__db) {
      @Override
      protected String createQuery() {
        // The entity's id is both written back to appWidgetId and used in the WHERE clause, so an
        // update never moves a row to another id, and an entity whose id has no row changes
        // nothing.
        return "UPDATE OR ABORT `WidgetEntity` SET `appWidgetId` = ?,`app_widget_width_portrait` = ?,`app_widget_height_portrait` = ?,`app_widget_width_landscape` = ?,`app_widget_height_landscape` = ?,`row_count` = ?,`column_count` = ?,`inactive_black_white` = ?,`item_id_list` = ?,`background_alpha` = ?,`background_black_white` = ?,`text_visible` = ?,`text_size` = ?,`icon_size` = ?,`sorting_method` = ? WHERE `appWidgetId` = ?";
      }

      // Positions 1 to 15 mirror the insert binding; position 16 feeds the WHERE clause.
      @Override
      protected void bind(SupportSQLiteStatement stmt, WidgetEntity value) {
        stmt.bindLong(1, value.getAppWidgetId());
        if (value.getAppWidgetWidthPortrait() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, value.getAppWidgetWidthPortrait());
        }
        if (value.getAppWidgetHeightPortrait() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getAppWidgetHeightPortrait());
        }
        if (value.getAppWidgetWidthLandscape() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getAppWidgetWidthLandscape());
        }
        if (value.getAppWidgetHeightLandscape() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getAppWidgetHeightLandscape());
        }
        stmt.bindLong(6, value.getRowCount());
        stmt.bindLong(7, value.getColumnCount());
        stmt.bindLong(8, value.getInactiveBlackWhite());
        final String _tmp = __converters.fromList(value.getItemIdList());
        stmt.bindString(9, _tmp);
        stmt.bindLong(10, value.getBackgroundAlpha());
        stmt.bindLong(11, value.getBackgroundBlackWhite());
        final int _tmp_1 = value.getTextVisible() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        stmt.bindLong(13, value.getTextSize());
        stmt.bindLong(14, value.getIconSize());
        stmt.bindLong(15, value.getSortMethod());
        // Same id as position 1, selecting the row the SET applies to.
        stmt.bindLong(16, value.getAppWidgetId());
      }
    };
  }

  // Runs the insert on the calling thread inside a transaction; an exception from the adapter
  // skips setTransactionSuccessful, so endTransaction rolls the insert back.
  @Override
  public void insert(final WidgetEntity widget) {
    // Room's guard against running this blocking call while a suspending transaction is in
    // progress.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWidgetEntity.insert(widget);
      __db.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, committing only if setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  // Same transaction pattern as insert; handle runs the keyed UPDATE for the one entity and its
  // affected-row count is not used.
  @Override
  public void update(final WidgetEntity widget) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfWidgetEntity.handle(widget);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns a Flow that emits the widget with the given id, or null when no row matches, and emits
  // again each time Room marks the widgetentity table as changed.
  @Override
  public Flow<WidgetEntity> get(final int id) {
    // IS compares like = here because the bound id is never NULL.
    final String _sql = "SELECT * FROM widgetentity WHERE appWidgetId IS (?)";
    // The statement is acquired and bound once before the Flow is built, so every rerun of the
    // query uses the same id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // false means the query is not wrapped in a transaction; the table name array is what Room
    // watches to decide when to rerun the Callable.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"widgetentity"}, new Callable<WidgetEntity>() {
      @Override
      public WidgetEntity call() throws Exception {
        // Runs once per emission; the cursor is closed in finally even if reading a column throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name on each run; a missing column throws
          // IllegalArgumentException instead of reading the wrong slot.
          final int _cursorIndexOfAppWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "appWidgetId");
          final int _cursorIndexOfAppWidgetWidthPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_width_portrait");
          final int _cursorIndexOfAppWidgetHeightPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_height_portrait");
          final int _cursorIndexOfAppWidgetWidthLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_width_landscape");
          final int _cursorIndexOfAppWidgetHeightLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_height_landscape");
          final int _cursorIndexOfRowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "row_count");
          final int _cursorIndexOfColumnCount = CursorUtil.getColumnIndexOrThrow(_cursor, "column_count");
          final int _cursorIndexOfInactiveBlackWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "inactive_black_white");
          final int _cursorIndexOfItemIdList = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id_list");
          final int _cursorIndexOfBackgroundAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "background_alpha");
          final int _cursorIndexOfBackgroundBlackWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "background_black_white");
          final int _cursorIndexOfTextVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "text_visible");
          final int _cursorIndexOfTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "text_size");
          final int _cursorIndexOfIconSize = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_size");
          final int _cursorIndexOfSortMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "sorting_method");
          final WidgetEntity _result;
          // Only the first row is read; with no row the Flow emits null.
          if(_cursor.moveToFirst()) {
            final int _tmpAppWidgetId;
            _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId);
            final Float _tmpAppWidgetWidthPortrait;
            // A NULL size column stays null instead of becoming 0.0.
            if (_cursor.isNull(_cursorIndexOfAppWidgetWidthPortrait)) {
              _tmpAppWidgetWidthPortrait = null;
            } else {
              _tmpAppWidgetWidthPortrait = _cursor.getFloat(_cursorIndexOfAppWidgetWidthPortrait);
            }
            final Float _tmpAppWidgetHeightPortrait;
            if (_cursor.isNull(_cursorIndexOfAppWidgetHeightPortrait)) {
              _tmpAppWidgetHeightPortrait = null;
            } else {
              _tmpAppWidgetHeightPortrait = _cursor.getFloat(_cursorIndexOfAppWidgetHeightPortrait);
            }
            final Float _tmpAppWidgetWidthLandscape;
            if (_cursor.isNull(_cursorIndexOfAppWidgetWidthLandscape)) {
              _tmpAppWidgetWidthLandscape = null;
            } else {
              _tmpAppWidgetWidthLandscape = _cursor.getFloat(_cursorIndexOfAppWidgetWidthLandscape);
            }
            final Float _tmpAppWidgetHeightLandscape;
            if (_cursor.isNull(_cursorIndexOfAppWidgetHeightLandscape)) {
              _tmpAppWidgetHeightLandscape = null;
            } else {
              _tmpAppWidgetHeightLandscape = _cursor.getFloat(_cursorIndexOfAppWidgetHeightLandscape);
            }
            final int _tmpRowCount;
            _tmpRowCount = _cursor.getInt(_cursorIndexOfRowCount);
            final int _tmpColumnCount;
            _tmpColumnCount = _cursor.getInt(_cursorIndexOfColumnCount);
            final int _tmpInactiveBlackWhite;
            _tmpInactiveBlackWhite = _cursor.getInt(_cursorIndexOfInactiveBlackWhite);
            final List<String> _tmpItemIdList;
            final String _tmp;
            // The item id list comes back as text and the converter turns it into the entity's
            // list.
            _tmp = _cursor.getString(_cursorIndexOfItemIdList);
            _tmpItemIdList = __converters.fromString(_tmp);
            final int _tmpBackgroundAlpha;
            _tmpBackgroundAlpha = _cursor.getInt(_cursorIndexOfBackgroundAlpha);
            final int _tmpBackgroundBlackWhite;
            _tmpBackgroundBlackWhite = _cursor.getInt(_cursorIndexOfBackgroundBlackWhite);
            final boolean _tmpTextVisible;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfTextVisible);
            // Any nonzero stored value reads as true, so 1 and 2 both give true and only 0 gives
            // false.
            _tmpTextVisible = _tmp_1 != 0;
            final int _tmpTextSize;
            _tmpTextSize = _cursor.getInt(_cursorIndexOfTextSize);
            final int _tmpIconSize;
            _tmpIconSize = _cursor.getInt(_cursorIndexOfIconSize);
            final int _tmpSortMethod;
            _tmpSortMethod = _cursor.getInt(_cursorIndexOfSortMethod);
            // Constructor arguments follow the same column order as the insert binding.
            _result = new WidgetEntity(_tmpAppWidgetId,_tmpAppWidgetWidthPortrait,_tmpAppWidgetHeightPortrait,_tmpAppWidgetWidthLandscape,_tmpAppWidgetHeightLandscape,_tmpRowCount,_tmpColumnCount,_tmpInactiveBlackWhite,_tmpItemIdList,_tmpBackgroundAlpha,_tmpBackgroundBlackWhite,_tmpTextVisible,_tmpTextSize,_tmpIconSize,_tmpSortMethod);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is released only when this Callable is garbage-collected, because the
      // Flow may rerun it for as long as it is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits every widget whose id is in ids, in whatever order SQLite returns the rows rather than
  // the order of ids; ids with no row are absent from the list.
  @Override
  public Flow<List<WidgetEntity>> get(final List<Integer> ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM widgetentity WHERE appWidgetId IN (");
    final int _inputSize = ids.size();
    // One placeholder per id, so ids of [3, 7] give IN (?,?) with 3 bound at position 1 and 7 at
    // position 2; an empty list gives IN (), which SQLite treats as matching no row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size because the query has no other placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Each Integer is unboxed here, so a null element throws NullPointerException before any query
    // runs.
    for (int _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    return CoroutinesRoom.createFlow(__db, false, new String[]{"widgetentity"}, new Callable<List<WidgetEntity>>() {
      @Override
      public List<WidgetEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAppWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "appWidgetId");
          final int _cursorIndexOfAppWidgetWidthPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_width_portrait");
          final int _cursorIndexOfAppWidgetHeightPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_height_portrait");
          final int _cursorIndexOfAppWidgetWidthLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_width_landscape");
          final int _cursorIndexOfAppWidgetHeightLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_height_landscape");
          final int _cursorIndexOfRowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "row_count");
          final int _cursorIndexOfColumnCount = CursorUtil.getColumnIndexOrThrow(_cursor, "column_count");
          final int _cursorIndexOfInactiveBlackWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "inactive_black_white");
          final int _cursorIndexOfItemIdList = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id_list");
          final int _cursorIndexOfBackgroundAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "background_alpha");
          final int _cursorIndexOfBackgroundBlackWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "background_black_white");
          final int _cursorIndexOfTextVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "text_visible");
          final int _cursorIndexOfTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "text_size");
          final int _cursorIndexOfIconSize = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_size");
          final int _cursorIndexOfSortMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "sorting_method");
          // Capacity is the cursor's row count, so the list does not grow while rows are added.
          final List<WidgetEntity> _result = new ArrayList<WidgetEntity>(_cursor.getCount());
          // Each matching row becomes one entity, read column by column the same way as in the
          // single-id query.
          while(_cursor.moveToNext()) {
            final WidgetEntity _item;
            final int _tmpAppWidgetId;
            _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId);
            final Float _tmpAppWidgetWidthPortrait;
            if (_cursor.isNull(_cursorIndexOfAppWidgetWidthPortrait)) {
              _tmpAppWidgetWidthPortrait = null;
            } else {
              _tmpAppWidgetWidthPortrait = _cursor.getFloat(_cursorIndexOfAppWidgetWidthPortrait);
            }
            final Float _tmpAppWidgetHeightPortrait;
            if (_cursor.isNull(_cursorIndexOfAppWidgetHeightPortrait)) {
              _tmpAppWidgetHeightPortrait = null;
            } else {
              _tmpAppWidgetHeightPortrait = _cursor.getFloat(_cursorIndexOfAppWidgetHeightPortrait);
            }
            final Float _tmpAppWidgetWidthLandscape;
            if (_cursor.isNull(_cursorIndexOfAppWidgetWidthLandscape)) {
              _tmpAppWidgetWidthLandscape = null;
            } else {
              _tmpAppWidgetWidthLandscape = _cursor.getFloat(_cursorIndexOfAppWidgetWidthLandscape);
            }
            final Float _tmpAppWidgetHeightLandscape;
            if (_cursor.isNull(_cursorIndexOfAppWidgetHeightLandscape)) {
              _tmpAppWidgetHeightLandscape = null;
            } else {
              _tmpAppWidgetHeightLandscape = _cursor.getFloat(_cursorIndexOfAppWidgetHeightLandscape);
            }
            final int _tmpRowCount;
            _tmpRowCount = _cursor.getInt(_cursorIndexOfRowCount);
            final int _tmpColumnCount;
            _tmpColumnCount = _cursor.getInt(_cursorIndexOfColumnCount);
            final int _tmpInactiveBlackWhite;
            _tmpInactiveBlackWhite = _cursor.getInt(_cursorIndexOfInactiveBlackWhite);
            final List<String> _tmpItemIdList;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfItemIdList);
            _tmpItemIdList = __converters.fromString(_tmp);
            final int _tmpBackgroundAlpha;
            _tmpBackgroundAlpha = _cursor.getInt(_cursorIndexOfBackgroundAlpha);
            final int _tmpBackgroundBlackWhite;
            _tmpBackgroundBlackWhite = _cursor.getInt(_cursorIndexOfBackgroundBlackWhite);
            final boolean _tmpTextVisible;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfTextVisible);
            _tmpTextVisible = _tmp_1 != 0;
            final int _tmpTextSize;
            _tmpTextSize = _cursor.getInt(_cursorIndexOfTextSize);
            final int _tmpIconSize;
            _tmpIconSize = _cursor.getInt(_cursorIndexOfIconSize);
            final int _tmpSortMethod;
            _tmpSortMethod = _cursor.getInt(_cursorIndexOfSortMethod);
            _item = new WidgetEntity(_tmpAppWidgetId,_tmpAppWidgetWidthPortrait,_tmpAppWidgetHeightPortrait,_tmpAppWidgetWidthLandscape,_tmpAppWidgetHeightLandscape,_tmpRowCount,_tmpColumnCount,_tmpInactiveBlackWhite,_tmpItemIdList,_tmpBackgroundAlpha,_tmpBackgroundBlackWhite,_tmpTextVisible,_tmpTextSize,_tmpIconSize,_tmpSortMethod);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the statement once this Callable is collected, as in the single-id query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits every stored widget and queries again each time the table changes; an empty table emits
  // an empty list.
  @Override
  public Flow<List<WidgetEntity>> getAll() {
    final String _sql = "SELECT * FROM widgetentity";
    // There are no placeholders, so the statement is acquired with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"widgetentity"}, new Callable<List<WidgetEntity>>() {
      @Override
      public List<WidgetEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAppWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "appWidgetId");
          final int _cursorIndexOfAppWidgetWidthPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_width_portrait");
          final int _cursorIndexOfAppWidgetHeightPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_height_portrait");
          final int _cursorIndexOfAppWidgetWidthLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_width_landscape");
          final int _cursorIndexOfAppWidgetHeightLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_height_landscape");
          final int _cursorIndexOfRowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "row_count");
          final int _cursorIndexOfColumnCount = CursorUtil.getColumnIndexOrThrow(_cursor, "column_count");
          final int _cursorIndexOfInactiveBlackWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "inactive_black_white");
          final int _cursorIndexOfItemIdList = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id_list");
          final int _cursorIndexOfBackgroundAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "background_alpha");
          final int _cursorIndexOfBackgroundBlackWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "background_black_white");
          final int _cursorIndexOfTextVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "text_visible");
          final int _cursorIndexOfTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "text_size");
          final int _cursorIndexOfIconSize = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_size");
          final int _cursorIndexOfSortMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "sorting_method");
          final List<WidgetEntity> _result = new ArrayList<WidgetEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WidgetEntity _item;
            final int _tmpAppWidgetId;
            _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId);
            final Float _tmpAppWidgetWidthPortrait;
            if (_cursor.isNull(_cursorIndexOfAppWidgetWidthPortrait)) {
              _tmpAppWidgetWidthPortrait = null;
            } else {
              _tmpAppWidgetWidthPortrait = _cursor.getFloat(_cursorIndexOfAppWidgetWidthPortrait);
            }
            final Float _tmpAppWidgetHeightPortrait;
            if (_cursor.isNull(_cursorIndexOfAppWidgetHeightPortrait)) {
              _tmpAppWidgetHeightPortrait = null;
            } else {
              _tmpAppWidgetHeightPortrait = _cursor.getFloat(_cursorIndexOfAppWidgetHeightPortrait);
            }
            final Float _tmpAppWidgetWidthLandscape;
            if (_cursor.isNull(_cursorIndexOfAppWidgetWidthLandscape)) {
              _tmpAppWidgetWidthLandscape = null;
            } else {
              _tmpAppWidgetWidthLandscape = _cursor.getFloat(_cursorIndexOfAppWidgetWidthLandscape);
            }
            final Float _tmpAppWidgetHeightLandscape;
            if (_cursor.isNull(_cursorIndexOfAppWidgetHeightLandscape)) {
              _tmpAppWidgetHeightLandscape = null;
            } else {
              _tmpAppWidgetHeightLandscape = _cursor.getFloat(_cursorIndexOfAppWidgetHeightLandscape);
            }
            final int _tmpRowCount;
            _tmpRowCount = _cursor.getInt(_cursorIndexOfRowCount);
            final int _tmpColumnCount;
            _tmpColumnCount = _cursor.getInt(_cursorIndexOfColumnCount);
            final int _tmpInactiveBlackWhite;
            _tmpInactiveBlackWhite = _cursor.getInt(_cursorIndexOfInactiveBlackWhite);
            final List<String> _tmpItemIdList;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfItemIdList);
            _tmpItemIdList = __converters.fromString(_tmp);
            final int _tmpBackgroundAlpha;
            _tmpBackgroundAlpha = _cursor.getInt(_cursorIndexOfBackgroundAlpha);
            final int _tmpBackgroundBlackWhite;
            _tmpBackgroundBlackWhite = _cursor.getInt(_cursorIndexOfBackgroundBlackWhite);
            final boolean _tmpTextVisible;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfTextVisible);
            _tmpTextVisible = _tmp_1 != 0;
            final int _tmpTextSize;
            _tmpTextSize = _cursor.getInt(_cursorIndexOfTextSize);
            final int _tmpIconSize;
            _tmpIconSize = _cursor.getInt(_cursorIndexOfIconSize);
            final int _tmpSortMethod;
            _tmpSortMethod = _cursor.getInt(_cursorIndexOfSortMethod);
            _item = new WidgetEntity(_tmpAppWidgetId,_tmpAppWidgetWidthPortrait,_tmpAppWidgetHeightPortrait,_tmpAppWidgetWidthLandscape,_tmpAppWidgetHeightLandscape,_tmpRowCount,_tmpColumnCount,_tmpInactiveBlackWhite,_tmpItemIdList,_tmpBackgroundAlpha,_tmpBackgroundBlackWhite,_tmpTextVisible,_tmpTextSize,_tmpIconSize,_tmpSortMethod);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Answers on the calling thread whether a row with this id exists, blocking until the query
  // finishes, unlike the Flow-based reads.
  @Override
  public boolean isExistingId(final int id) {
    // EXISTS yields one row holding 1 or 0, which is why the result is read from column 0.
    final String _sql = "SELECT EXISTS(SELECT * FROM widgetentity WHERE appWidgetId = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // EXISTS always yields a row, so the false branch only covers an empty cursor.
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after use because no Flow keeps this statement.
      _statement.release();
    }
  }

  // Deletes every row whose id appears in ids; an empty array builds IN () and deletes nothing.
  @Override
  public void deleteIfContainedIn(final int[] ids) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM widgetentity where appWidgetId IN (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The placeholder count depends on the array length, so the statement is compiled fresh for
    // each call rather than taken from a pool.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (int _item : ids) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // Only the execution runs inside the transaction; a failure rolls back any partial delete.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Keeps only the widgets whose ids are in ids and deletes all other rows; an empty array builds
  // NOT IN (), which is true for every row, so the whole table is cleared.
  @Override
  public void deleteIfNotContainedIn(final int[] ids) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // For example, ids of [4, 9] leave the rows for 4 and 9 and remove every other row.
    _stringBuilder.append("DELETE FROM widgetentity where appWidgetId NOT IN (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (int _item : ids) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns an empty list, so no outside type converters are declared here; the Converters
  // instance is created directly in the field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
