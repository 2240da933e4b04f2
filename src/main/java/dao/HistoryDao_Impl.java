/*
 * Room-style implementation of HistoryDao's two queries. Both follow the same steps: take a pooled
 * statement, check the transaction state, run the query through DBUtil, read the cursor, then
 * close the cursor and release the statement in finally. getAll maps each row to a History,
 * keeping NULL columns as null.
 */
package dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.peldania.shot.entity.History;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HistoryDao_Impl implements HistoryDao {
  /**
   * The database this DAO reads through; it is supplied from outside.
   */
  private final RoomDatabase __db;

  public HistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public long getTotalWatchedMillis() {
    final String _sql = "SELECT COALESCE(SUM(currentPosition), 0) FROM history";
    // Zero bind arguments; the statement comes from Room's pool and goes back to it in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // No copy of the cursor and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COALESCE makes an empty table yield 0 rather than NULL; a missing row falls back to 0 too.
      return _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<History> getAll() {
    final String _sql = "SELECT * FROM history ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfPosterId = CursorUtil.getColumnIndexOrThrow(_cursor, "posterId");
      final int _cursorIndexOfPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "poster");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfCompleteDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "completeDuration");
      final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      // Sized to the row count, so the list does not need to grow while filling.
      final List<History> _result = new ArrayList<History>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // posterId is read as a plain int. The other columns go through isNull, so a SQL NULL
        // becomes a Java null rather than a number.
        _result.add(new History(_cursor.getInt(_cursorIndexOfPosterId),
            _cursor.isNull(_cursorIndexOfPoster) ? null : _cursor.getString(_cursorIndexOfPoster),
            _cursor.isNull(_cursorIndexOfTimestamp) ? null : _cursor.getLong(_cursorIndexOfTimestamp),
            _cursor.isNull(_cursorIndexOfCompleteDuration) ? null : _cursor.getLong(_cursorIndexOfCompleteDuration),
            _cursor.isNull(_cursorIndexOfCurrentPosition) ? null : _cursor.getLong(_cursorIndexOfCurrentPosition),
            _cursor.isNull(_cursorIndexOfCreatedAt) ? null : _cursor.getLong(_cursorIndexOfCreatedAt)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * This DAO needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
