/*
 * Room data-access implementation over four parallel event tables, events_1 to events_4, each
 * holding an id and a nullable eventMessage. For each table it can insert a batch, count rows,
 * read up to a given number of rows as EventData, and delete every row whose id is at or below a
 * cutoff. The constructor builds one insertion adapter and one reusable delete statement per table
 * against the shared RoomDatabase, while selects and counts acquire a pooled query per call.
 * Inserts and deletes run inside a transaction that commits only when the statement completes;
 * reads run without one.
 */
package com.velvilor.analytics.data;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class EventDaoImpl implements EventDao {

    private final RoomDatabase database;
    /**
     * One insertion adapter per table; each is a shared statement, so its INSERT OR REPLACE is
     * compiled once and reused across insert calls.
     */
    private final EntityInsertionAdapter eventOneInsertAdapter;
    private final EntityInsertionAdapter eventTwoInsertAdapter;
    private final EntityInsertionAdapter eventThreeInsertAdapter;
    private final EntityInsertionAdapter eventFourInsertAdapter;
    /**
     * One delete statement per table, reused across calls; each use must acquire it and release it
     * afterwards, as the delete methods do in their finally blocks.
     */
    private final SharedSQLiteStatement deleteEventsOneStatement;
    private final SharedSQLiteStatement deleteEventsTwoStatement;
    private final SharedSQLiteStatement deleteEventsThreeStatement;
    private final SharedSQLiteStatement deleteEventsFourStatement;

    public EventDaoImpl(final RoomDatabase database) {
        this.database = database;
        // nullif(?, 0) turns an id of 0 into NULL, which lets SQLite generate the key when id is
        // an integer primary key; a nonzero id targets that exact row, and REPLACE overwrites a
        // row already holding it, so id 5 replaces row 5 rather than failing.
        eventOneInsertAdapter = new EntityInsertionAdapter<EventDataOne>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `events_1`(`id`,`eventMessage`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EventDataOne value) {
                // Indexes are 1-based and follow the column list: 1 is id, 2 is eventMessage.
                stmt.bindLong(1, value.getId());
                // A null message must go through bindNull, because bindString does not accept
                // null.
                if (value.getEventMessage() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getEventMessage());
                }
            }
        };

        // Same binding as the events_1 adapter, so id 0 again means a generated key; only the
        // target table differs.
        eventTwoInsertAdapter = new EntityInsertionAdapter<EventDataTwo>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `events_2`(`id`,`eventMessage`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EventDataTwo value) {
                stmt.bindLong(1, value.getId());
                if (value.getEventMessage() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getEventMessage());
                }
            }
        };

        // Same pattern for events_3; a row written here is independent of rows with the same id in
        // the other tables.
        eventThreeInsertAdapter = new EntityInsertionAdapter<EventDataThree>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `events_3`(`id`,`eventMessage`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EventDataThree value) {
                stmt.bindLong(1, value.getId());
                if (value.getEventMessage() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getEventMessage());
                }
            }
        };

        eventFourInsertAdapter = new EntityInsertionAdapter<EventDataFour>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `events_4`(`id`,`eventMessage`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EventDataFour value) {
                stmt.bindLong(1, value.getId());
                if (value.getEventMessage() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getEventMessage());
                }
            }
        };

        // Deletion is inclusive and ignores gaps: a cutoff of 10 removes every row with id 10 or
        // lower, leaving ids 11 and up.
        deleteEventsOneStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM events_1 WHERE id <= ?";
            }
        };

        deleteEventsTwoStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM events_2 WHERE id <= ?";
            }
        };

        deleteEventsThreeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM events_3 WHERE id <= ?";
            }
        };

        deleteEventsFourStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM events_4 WHERE id <= ?";
            }
        };
    }

    /**
     * Reads at most num rows from events_4 and maps each to EventData; the pooled query is
     * released in finally together with the cursor, even if mapping throws.
     */
    @Override
    public List<EventData> selectEventsFour(int num) {
        // Without ORDER BY, which rows fill the limit is up to SQLite; in SQLite a limit of 0
        // yields no rows and a negative limit yields all rows.
        final String _sql = "SELECT * FROM events_4 limit ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, num);
        final Cursor _cursor = database.query(_statement);
        try {
            // Column positions are resolved once by name before the loop; getColumnIndexOrThrow
            // throws IllegalArgumentException if either column is absent.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfEventMessage = _cursor.getColumnIndexOrThrow("eventMessage");
            // getCount sizes the list to the number of rows returned, so it never grows during the
            // loop.
            final List<EventData> _result = new ArrayList<EventData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EventData _item;
                _item = new EventData();
                final int _tmpId;
                // id is read with getInt, so a stored value outside the int range does not come
                // back unchanged.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpEventMessage;
                // getString returns null for a NULL column, so a message stored as null reads back
                // as null.
                _tmpEventMessage = _cursor.getString(_cursorIndexOfEventMessage);
                _item.setEventMessage(_tmpEventMessage);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Writes the whole varargs batch in one transaction: if any row fails,
     * setTransactionSuccessful is skipped and endTransaction rolls all of them back; an empty call
     * commits with nothing written.
     */
    @Override
    public void insertEventOne(EventDataOne... eventDataOnes) {
        database.beginTransaction();
        try {
            eventOneInsertAdapter.insert(eventDataOnes);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Counts rows in events_1 with an aggregate query that binds nothing, hence acquire with an
     * argument count of 0.
     */
    @Override
    public int countEventsOne() {
        // COUNT(id) counts only rows whose id is not NULL.
        final String _sql = "SELECT COUNT(id) FROM events_1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _result;
            // An aggregate without GROUP BY always yields one row, so the 0 fallback applies only
            // if the cursor is somehow empty.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Acquires the shared statement before beginning the transaction and, in finally, ends the
     * transaction before releasing the statement, so it returns to reuse whether the delete
     * succeeds or throws.
     */
    @Override
    public int deleteEventsFour(int id) {
        final SupportSQLiteStatement stmt = deleteEventsFourStatement.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            stmt.bindLong(_argIndex, id);
            // executeUpdateDelete returns the count of removed rows: with ids 1 to 6 stored and a
            // cutoff of 4, it returns 4.
            final int _result = stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            deleteEventsFourStatement.release(stmt);
        }
    }

    /**
     * Same mapping as selectEventsFour, applied to events_3; the same limit rules hold.
     */
    @Override
    public List<EventData> selectEventsThree(int num) {
        final String _sql = "SELECT * FROM events_3 limit ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, num);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfEventMessage = _cursor.getColumnIndexOrThrow("eventMessage");
            final List<EventData> _result = new ArrayList<EventData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EventData _item;
                _item = new EventData();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpEventMessage;
                _tmpEventMessage = _cursor.getString(_cursorIndexOfEventMessage);
                _item.setEventMessage(_tmpEventMessage);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same all-or-nothing batch as insertEventOne, writing to events_4 through its own adapter.
     */
    @Override
    public void insertEventFour(EventDataFour... eventDataFours) {
        database.beginTransaction();
        try {
            eventFourInsertAdapter.insert(eventDataFours);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same count as countEventsOne, on events_4; an empty table gives 0 from COUNT itself.
     */
    @Override
    public int countEventsFour() {
        final String _sql = "SELECT COUNT(id) FROM events_4";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same acquire, transaction and release order as deleteEventsFour; a cutoff below every stored
     * id deletes nothing and returns 0.
     */
    @Override
    public int deleteEventsOne(int id) {
        final SupportSQLiteStatement stmt = deleteEventsOneStatement.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            stmt.bindLong(_argIndex, id);
            final int _result = stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            deleteEventsOneStatement.release(stmt);
        }
    }

    /**
     * Same count, on events_3.
     */
    @Override
    public int countEventsThree() {
        final String _sql = "SELECT COUNT(id) FROM events_3";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same inclusive delete, on events_2.
     */
    @Override
    public int deleteEventsTwo(int id) {
        final SupportSQLiteStatement stmt = deleteEventsTwoStatement.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            stmt.bindLong(_argIndex, id);
            final int _result = stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            deleteEventsTwoStatement.release(stmt);
        }
    }

    /**
     * Same transactional batch insert, on events_2.
     */
    @Override
    public void insertEventTwo(EventDataTwo... eventDataTwos) {
        database.beginTransaction();
        try {
            eventTwoInsertAdapter.insert(eventDataTwos);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same bounded read, on events_2.
     */
    @Override
    public List<EventData> selectEventsTwo(int num) {
        final String _sql = "SELECT * FROM events_2 limit ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, num);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfEventMessage = _cursor.getColumnIndexOrThrow("eventMessage");
            final List<EventData> _result = new ArrayList<EventData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EventData _item;
                _item = new EventData();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpEventMessage;
                _tmpEventMessage = _cursor.getString(_cursorIndexOfEventMessage);
                _item.setEventMessage(_tmpEventMessage);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same transactional batch insert, on events_3.
     */
    @Override
    public void insertEventThree(EventDataThree... eventDataThrees) {
        database.beginTransaction();
        try {
            eventThreeInsertAdapter.insert(eventDataThrees);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int countEventsTwo() {
        final String _sql = "SELECT COUNT(id) FROM events_2";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same inclusive delete, on events_3.
     */
    @Override
    public int deleteEventsThree(int id) {
        final SupportSQLiteStatement stmt = deleteEventsThreeStatement.acquire();
        database.beginTransaction();
        try {
            int _argIndex = 1;
            stmt.bindLong(_argIndex, id);
            final int _result = stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            deleteEventsThreeStatement.release(stmt);
        }
    }

    /**
     * Same bounded read, on events_1; rows come back as EventData, not EventDataOne, the type
     * inserted into this table.
     */
    @Override
    public List<EventData> selectEventsOne(int num) {
        final String _sql = "SELECT * FROM events_1 limit ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, num);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfEventMessage = _cursor.getColumnIndexOrThrow("eventMessage");
            final List<EventData> _result = new ArrayList<EventData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EventData _item;
                _item = new EventData();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpEventMessage;
                _tmpEventMessage = _cursor.getString(_cursorIndexOfEventMessage);
                _item.setEventMessage(_tmpEventMessage);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
