/*
 * Stores and reads bus stops, reminders and favorite buses in a Room database, and reads the
 * bus_routes table for service numbers, route listings, terminal stops and directions. The
 * constructor builds one reusable insert or delete adapter per write shape, plus a shared
 * delete-by-id statement, and every write method runs its SQL between beginTransaction and
 * endTransaction inside a Callable. Each read method acquires a RoomSQLiteQuery and binds its
 * arguments before handing a Callable to CoroutinesRoom.execute. That Callable opens a cursor,
 * maps rows to model objects, then closes the cursor and releases the query. Every method takes a
 * Kotlin Continuation and returns Object, the shape a suspending interface method has when
 * implemented in Java.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.syleren.sgbuses.data.BusStop;

import app.bus.model.BusStopQueryItem;
import app.bus.model.FavoriteBus;
import app.bus.model.Reminder;
import app.bus.model.RouteItem;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.room.coroutines.CoroutinesRoom;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class BusDaoImpl implements BusDao {
    /**
     * The one database that all adapters, statements and queries here run against; write methods
     * bracket their work with its beginTransaction and endTransaction calls.
     */
    public final RoomDatabase __db;
    /**
     * Built once and reused by every insertStops call; bind fills placeholders 1 to 5 in the
     * column order of its INSERT, so any change to the column list needs the same change to the
     * bind indexes.
     */
    public final EntityInsertionAdapter<BusStop> __insertionAdapterOfBusStop;
    public final EntityInsertionAdapter<Reminder> __insertionAdapterOfReminder;
    /**
     * Inserts a stop code and bus number pair; the deletion adapter below matches on the same two
     * columns.
     */
    public final EntityInsertionAdapter<FavoriteBus> __insertionAdapterOfFavoriteBus;
    /**
     * Deletes by the two-column match on busStopCode and busNumber; its handle call returns the
     * number of rows removed, which deleteFavorite passes back to the caller.
     */
    public final EntityDeletionOrUpdateAdapter<FavoriteBus> __deletionAdapterOfFavoriteBus;
    /**
     * One compiled DELETE shared across calls; each acquire must be paired with a release, as
     * deleteReminder does in its finally block.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteReminder;

    /**
     * Builds all write adapters up front so each write call reuses a prepared SQL shape instead of
     * creating one per call.
     */
    public BusDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Each anonymous adapter pairs a bind method, which fills placeholders from an entity,
        // with createQuery, which supplies the SQL that Room compiles once and then reuses.
        this.__insertionAdapterOfBusStop = new EntityInsertionAdapter<BusStop>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement stmt, BusStop entity) {
                // Nullable string fields are bound as SQL NULL rather than passed to bindString;
                // the same branch repeats for every String column in the adapters below.
                if (entity.getCode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.getCode());
                }
                if (entity.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getName());
                }
                if (entity.getRoad() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getRoad());
                }
                // Latitude and longitude are primitive doubles bound directly with no null branch,
                // so these columns always get a numeric value.
                stmt.bindDouble(4, entity.getLatitude());
                stmt.bindDouble(5, entity.getLongitude());
            }

            @Override
            public String createQuery() {
                // OR REPLACE means a row that clashes on a unique or primary-key column replaces
                // the stored one rather than raising a constraint error, so loading a batch that
                // overlaps existing stops does not fail.
                return "INSERT OR REPLACE INTO `bus_stop_details` (`code`,`name`,`road`,`latitude`,`longitude`) VALUES (?,?,?,?,?)";
            }
        };
        this.__insertionAdapterOfReminder = new EntityInsertionAdapter<Reminder>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement stmt, Reminder entity) {
                if (entity.getBusNumber() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.getBusNumber());
                }
                if (entity.getBusStopCode() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getBusStopCode());
                }
                if (entity.getBusStopName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getBusStopName());
                }
                // The minute-of-day bounds are bound as longs; getRemindersAt later compares a
                // single minute against both of them.
                stmt.bindLong(4, entity.getFromMinOfDay());
                stmt.bindLong(5, entity.getToMinOfDay());
                // The id is bound last, matching the final placeholder, which the SQL wraps in
                // nullif.
                stmt.bindLong(6, entity.getId());
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL and leaves any other id as given: id 0
                // is inserted as NULL, id 7 as 7. If id is a unique or primary key, a second save
                // with id 7 replaces the first row through OR REPLACE instead of adding another.
                return "INSERT OR REPLACE INTO `reminders` (`busNumber`,`busStopCode`,`busStopName`,`fromMinOfDay`,`toMinOfDay`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
            }
        };
        this.__insertionAdapterOfFavoriteBus = new EntityInsertionAdapter<FavoriteBus>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement stmt, FavoriteBus entity) {
                if (entity.getBusStopCode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.getBusStopCode());
                }
                if (entity.getBusNumber() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getBusNumber());
                }
            }

            @Override
            public String createQuery() {
                // With OR REPLACE, saving a pair that clashes on a unique key replaces the stored
                // row instead of raising a constraint error.
                return "INSERT OR REPLACE INTO `favorite_buses` (`busStopCode`,`busNumber`) VALUES (?,?)";
            }
        };
        this.__deletionAdapterOfFavoriteBus = new EntityDeletionOrUpdateAdapter<FavoriteBus>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement stmt, FavoriteBus entity) {
                if (entity.getBusStopCode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.getBusStopCode());
                }
                if (entity.getBusNumber() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.getBusNumber());
                }
            }

            @Override
            public String createQuery() {
                // A NULL in either bound value makes the = comparison unknown, so an entity with a
                // null field deletes no rows.
                return "DELETE FROM `favorite_buses` WHERE `busStopCode` = ? AND `busNumber` = ?";
            }
        };
        this.__preparedStmtOfDeleteReminder = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Its single placeholder is filled with the reminder id by deleteReminder before
                // each run.
                return "DELETE FROM reminders WHERE id = ?";
            }
        };
    }

    @Override
    public Object insertStops(final List<BusStop> stops, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                BusDaoImpl.this.__db.beginTransaction();
                try {
                    // insert with a list binds and runs the same compiled statement once per stop.
                    BusDaoImpl.this.__insertionAdapterOfBusStop.insert(stops);
                    // Must come after the insert and before endTransaction, which commits only
                    // when this call has been made.
                    BusDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Runs on both success and exception, so the transaction is never left open.
                    BusDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object saveReminder(final Reminder reminder, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                BusDaoImpl.this.__db.beginTransaction();
                try {
                    BusDaoImpl.this.__insertionAdapterOfReminder.insert(reminder);
                    BusDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BusDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object saveFavorite(final FavoriteBus favoriteBus, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                BusDaoImpl.this.__db.beginTransaction();
                try {
                    BusDaoImpl.this.__insertionAdapterOfFavoriteBus.insert(favoriteBus);
                    BusDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BusDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteReminder(final long id, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // Acquired inside the callable, so acquire, bind, execute and release all happen
                // on whichever thread runs the call.
                SupportSQLiteStatement statement = BusDaoImpl.this.__preparedStmtOfDeleteReminder.acquire();
                statement.bindLong(1, id);
                BusDaoImpl.this.__db.beginTransaction();
                try {
                    // executeUpdateDelete returns the affected row count, but this method drops it
                    // and returns Unit.
                    statement.executeUpdateDelete();
                    BusDaoImpl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    BusDaoImpl.this.__db.endTransaction();
                    // Released after endTransaction and inside finally, so the shared statement
                    // goes back for reuse even when the delete throws.
                    BusDaoImpl.this.__preparedStmtOfDeleteReminder.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteFavorite(final FavoriteBus favoriteBus, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {
            @Override
            public Integer call() {
                BusDaoImpl.this.__db.beginTransaction();
                try {
                    // The count starts at 0 and adds the result of handle; for a single entity it
                    // is just the number of rows that DELETE removed.
                    int deleted = 0 + BusDaoImpl.this.__deletionAdapterOfFavoriteBus.handle(favoriteBus);
                    BusDaoImpl.this.__db.setTransactionSuccessful();
                    return Integer.valueOf(deleted);
                } finally {
                    BusDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object findReminderById(long id, Continuation<? super Reminder> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM reminders WHERE id = ?", 1);
        statement.bindLong(1, id);
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable<Reminder>() {
            @Override
            public Reminder call() {
                Reminder reminder = null;
                // false means the cursor is used as returned rather than copied into memory first;
                // the last argument is the cancellation signal, passed here as null.
                Cursor cursor = DBUtil.query(BusDaoImpl.this.__db, statement, false, null);
                try {
                    // Column positions are looked up by name once, before any row is read;
                    // getColumnIndexOrThrow throws if a column is missing, so a renamed column
                    // fails here instead of yielding wrong fields.
                    int busNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "busNumber");
                    int busStopCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "busStopCode");
                    int busStopNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "busStopName");
                    int fromMinOfDayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fromMinOfDay");
                    int toMinOfDayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "toMinOfDay");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    // Only the first row is mapped and any further rows are ignored; with no rows,
                    // reminder stays null and null is returned.
                    if (cursor.moveToFirst()) {
                        reminder = new Reminder(cursor.isNull(busNumberIndex) ? null : cursor.getString(busNumberIndex), cursor.isNull(busStopCodeIndex) ? null : cursor.getString(busStopCodeIndex), cursor.isNull(busStopNameIndex) ? null : cursor.getString(busStopNameIndex), cursor.getInt(fromMinOfDayIndex), cursor.getInt(toMinOfDayIndex));
                        // The id is not a constructor argument, so it is copied onto the object
                        // after construction.
                        reminder.setId(cursor.getLong(idIndex));
                    }
                    return reminder;
                } finally {
                    // The cursor is closed first, then the query goes back to Room's pool; both
                    // run even if mapping throws.
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getBusStop(final String code, Continuation<? super BusStop> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM bus_stop_details WHERE code = ?", 1);
        if (code == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, code);
        }
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable<BusStop>() {
            @Override
            public BusStop call() {
                BusStop busStop;
                Cursor cursor = DBUtil.query(BusDaoImpl.this.__db, statement, false, null);
                try {
                    int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int roadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "road");
                    int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
                    int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
                    // Only the first row is mapped; an empty result takes the else branch and
                    // yields null.
                    if (cursor.moveToFirst()) {
                        busStop = new BusStop(cursor.isNull(codeIndex) ? null : cursor.getString(codeIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.isNull(roadIndex) ? null : cursor.getString(roadIndex), cursor.getDouble(latitudeIndex), cursor.getDouble(longitudeIndex));
                    } else {
                        busStop = null;
                    }
                    return busStop;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAllStops(Continuation<? super List<BusStop>> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM bus_stop_details", 0);
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable<List<BusStop>>() {
            @Override
            public List<BusStop> call() {
                Cursor cursor = DBUtil.query(BusDaoImpl.this.__db, statement, false, null);
                try {
                    int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int roadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "road");
                    int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
                    int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
                    // getCount sizes the list once to the number of rows, so it does not regrow
                    // while filling.
                    ArrayList<BusStop> result = new ArrayList<>(cursor.getCount());
                    // The cursor starts before the first row, so an empty table skips the loop and
                    // returns an empty list, never null.
                    while (cursor.moveToNext()) {
                        result.add(new BusStop(cursor.isNull(codeIndex) ? null : cursor.getString(codeIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.isNull(roadIndex) ? null : cursor.getString(roadIndex), cursor.getDouble(latitudeIndex), cursor.getDouble(longitudeIndex)));
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAllReminders(Continuation<? super List<Reminder>> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM reminders", 0);
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable<List<Reminder>>() {
            @Override
            public List<Reminder> call() {
                Cursor cursor = DBUtil.query(BusDaoImpl.this.__db, statement, false, null);
                try {
                    int busNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "busNumber");
                    int busStopCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "busStopCode");
                    int busStopNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "busStopName");
                    int fromMinOfDayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fromMinOfDay");
                    int toMinOfDayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "toMinOfDay");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    ArrayList<Reminder> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Reminder reminder = new Reminder(cursor.isNull(busNumberIndex) ? null : cursor.getString(busNumberIndex), cursor.isNull(busStopCodeIndex) ? null : cursor.getString(busStopCodeIndex), cursor.isNull(busStopNameIndex) ? null : cursor.getString(busStopNameIndex), cursor.getInt(fromMinOfDayIndex), cursor.getInt(toMinOfDayIndex));
                        reminder.setId(cursor.getLong(idIndex));
                        result.add(reminder);
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns each distinct service number once; the value is read from position 0, as the result
     * has only that one column.
     */
    @Override
    public Object getServiceNumbers(Continuation<? super List<String>> continuation) {
        // Ordered by the stored value without a cast. If serviceNo holds text, "10" sorts before
        // "2", unlike getServiceNumbersMatching.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT DISTINCT(serviceNo) FROM bus_routes ORDER BY serviceNo", 0);
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable<List<String>>() {
            @Override
            public List<String> call() {
                Cursor cursor = DBUtil.query(BusDaoImpl.this.__db, statement, false, null);
                try {
                    ArrayList<String> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // A NULL serviceNo would appear once as a null entry, since DISTINCT
                        // treats NULLs as duplicates of each other.
                        result.add(cursor.isNull(0) ? null : cursor.getString(0));
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getServiceNumbersMatching(final String pattern, Continuation<? super List<String>> continuation) {
        // CAST to INTEGER sorts on the leading digits: "2" becomes 2 and comes before "10" as 10,
        // while "12A" becomes 12 and ties with "12", so the order between those two is not fixed.
        // Text with no leading digits casts to 0 and sorts first.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT DISTINCT(serviceNo) AS busNumbers FROM bus_routes WHERE serviceNo LIKE ? ORDER BY CAST(busNumbers AS INTEGER)", 1);
        if (pattern == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, pattern);
        }
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable<List<String>>() {
            @Override
            public List<String> call() {
                Cursor cursor = DBUtil.query(BusDaoImpl.this.__db, statement, false, null);
                try {
                    ArrayList<String> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        result.add(cursor.isNull(0) ? null : cursor.getString(0));
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getRoute(final String serviceNo, final int direction, Continuation<? super List<RouteItem>> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT stopSequence, busStopCode, S.name, S.road, distance FROM bus_routes R, bus_stop_details S WHERE serviceNo = ? AND direction = ? AND busStopCode = S.code ORDER BY stopSequence", 2);
        if (serviceNo == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, serviceNo);
        }
        // Direction is bound as a long and compared as an integer with the stored direction.
        statement.bindLong(2, direction);
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable<List<RouteItem>>() {
            @Override
            public List<RouteItem> call() {
                Cursor cursor = DBUtil.query(BusDaoImpl.this.__db, statement, false, null);
                try {
                    int stopSequenceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stopSequence");
                    int busStopCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "busStopCode");
                    // The selected columns S.name and S.road are found here under their bare
                    // names, name and road.
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int roadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "road");
                    int distanceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "distance");
                    ArrayList<RouteItem> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        int stopSequence = cursor.getInt(stopSequenceIndex);
                        String busStopCode = cursor.isNull(busStopCodeIndex) ? null : cursor.getString(busStopCodeIndex);
                        String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                        String road = cursor.isNull(roadIndex) ? null : cursor.getString(roadIndex);
                        // distance is read with getFloat, so a stored double value is narrowed to
                        // float precision.
                        float distance = cursor.getFloat(distanceIndex);
                        result.add(new RouteItem(stopSequence, busStopCode, name, road, distance));
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getTerminalStops(final String serviceNo, final int direction, Continuation<? super List<BusStopQueryItem>> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT serviceNo, busStopCode, stopSequence, name FROM bus_routes R, (SELECT MIN(stopSequence) AS first, MAX(stopSequence) AS last FROM bus_routes WHERE serviceNo = ? AND direction = ?) AS VAL, bus_stop_details S WHERE direction = ? AND serviceNo = ? AND (stopSequence = VAL.first OR stopSequence = VAL.last) AND busStopCode = S.code ORDER BY stopSequence", 4);
        if (serviceNo == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, serviceNo);
        }
        // In SQL text order the placeholders are serviceNo and direction for the subquery, then
        // direction and serviceNo for the outer WHERE, so each value is bound twice in that
        // crossed order.
        long directionValue = direction;
        statement.bindLong(2, directionValue);
        statement.bindLong(3, directionValue);
        // Same null handling as placeholder 1; both copies must carry the same value so the
        // subquery and the outer query look at the same service.
        if (serviceNo == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, serviceNo);
        }
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable<List<BusStopQueryItem>>() {
            @Override
            public List<BusStopQueryItem> call() {
                Cursor cursor = DBUtil.query(BusDaoImpl.this.__db, statement, false, null);
                try {
                    int serviceNoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serviceNo");
                    int busStopCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "busStopCode");
                    int stopSequenceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stopSequence");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    ArrayList<BusStopQueryItem> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String service = cursor.isNull(serviceNoIndex) ? null : cursor.getString(serviceNoIndex);
                        String busStopCode = cursor.isNull(busStopCodeIndex) ? null : cursor.getString(busStopCodeIndex);
                        int stopSequence = cursor.getInt(stopSequenceIndex);
                        String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                        result.add(new BusStopQueryItem(service, busStopCode, stopSequence, name));
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getFirstStopsAt(final int direction, Continuation<? super List<BusStopQueryItem>> continuation) {
        // The MIN is taken after the join, so if a service's lowest-sequence stop has no
        // bus_stop_details row, the lowest sequence that does join is reported instead.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT serviceNo, busStopCode, MIN(stopSequence) AS stopSequence, name FROM bus_routes R, bus_stop_details S WHERE direction = ? AND busStopCode = S.code GROUP BY serviceNo", 1);
        statement.bindLong(1, direction);
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable<List<BusStopQueryItem>>() {
            @Override
            public List<BusStopQueryItem> call() {
                Cursor cursor = DBUtil.query(BusDaoImpl.this.__db, statement, false, null);
                try {
                    int serviceNoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serviceNo");
                    int busStopCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "busStopCode");
                    int stopSequenceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stopSequence");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    ArrayList<BusStopQueryItem> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String service = cursor.isNull(serviceNoIndex) ? null : cursor.getString(serviceNoIndex);
                        String busStopCode = cursor.isNull(busStopCodeIndex) ? null : cursor.getString(busStopCodeIndex);
                        int stopSequence = cursor.getInt(stopSequenceIndex);
                        String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                        result.add(new BusStopQueryItem(service, busStopCode, stopSequence, name));
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getLastStopsAt(final int direction, Continuation<? super List<BusStopQueryItem>> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT serviceNo, busStopCode, MAX(stopSequence) AS stopSequence, name FROM bus_routes R, bus_stop_details S WHERE direction = ? AND busStopCode = S.code GROUP BY serviceNo", 1);
        statement.bindLong(1, direction);
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable<List<BusStopQueryItem>>() {
            @Override
            public List<BusStopQueryItem> call() {
                Cursor cursor = DBUtil.query(BusDaoImpl.this.__db, statement, false, null);
                try {
                    int serviceNoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serviceNo");
                    int busStopCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "busStopCode");
                    int stopSequenceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stopSequence");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    ArrayList<BusStopQueryItem> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String service = cursor.isNull(serviceNoIndex) ? null : cursor.getString(serviceNoIndex);
                        String busStopCode = cursor.isNull(busStopCodeIndex) ? null : cursor.getString(busStopCodeIndex);
                        int stopSequence = cursor.getInt(stopSequenceIndex);
                        String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                        result.add(new BusStopQueryItem(service, busStopCode, stopSequence, name));
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getFavorites(final String busStopCode, final String busNumber, Continuation<? super List<FavoriteBus>> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM favorite_buses WHERE busStopCode = ? AND busNumber = ?", 2);
        if (busStopCode == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, busStopCode);
        }
        statement.bindString(2, busNumber);
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable<List<FavoriteBus>>() {
            @Override
            public List<FavoriteBus> call() {
                Cursor cursor = DBUtil.query(BusDaoImpl.this.__db, statement, false, null);
                try {
                    int busStopCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "busStopCode");
                    int busNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "busNumber");
                    ArrayList<FavoriteBus> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String stopCode = cursor.isNull(busStopCodeIndex) ? null : cursor.getString(busStopCodeIndex);
                        String number = cursor.isNull(busNumberIndex) ? null : cursor.getString(busNumberIndex);
                        result.add(new FavoriteBus(stopCode, number));
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAllFavorites(Continuation<? super List<FavoriteBus>> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM favorite_buses", 0);
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable<List<FavoriteBus>>() {
            @Override
            public List<FavoriteBus> call() {
                Cursor cursor = DBUtil.query(BusDaoImpl.this.__db, statement, false, null);
                try {
                    int busStopCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "busStopCode");
                    int busNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "busNumber");
                    ArrayList<FavoriteBus> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String stopCode = cursor.isNull(busStopCodeIndex) ? null : cursor.getString(busStopCodeIndex);
                        String number = cursor.isNull(busNumberIndex) ? null : cursor.getString(busNumberIndex);
                        result.add(new FavoriteBus(stopCode, number));
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getStopsMatchingCode(final String pattern, final int limit, Continuation<? super List<BusStop>> continuation) {
        // ORDER BY is applied before LIMIT, so the rows kept are the lowest codes that match, not
        // an arbitrary subset.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM bus_stop_details WHERE code LIKE ? ORDER BY code LIMIT ?", 2);
        if (pattern == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, pattern);
        }
        statement.bindLong(2, limit);
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable<List<BusStop>>() {
            @Override
            public List<BusStop> call() {
                Cursor cursor = DBUtil.query(BusDaoImpl.this.__db, statement, false, null);
                try {
                    int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int roadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "road");
                    int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
                    int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
                    ArrayList<BusStop> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        result.add(new BusStop(cursor.isNull(codeIndex) ? null : cursor.getString(codeIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.isNull(roadIndex) ? null : cursor.getString(roadIndex), cursor.getDouble(latitudeIndex), cursor.getDouble(longitudeIndex)));
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getStopsMatchingName(final String pattern, Continuation<? super List<BusStop>> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM bus_stop_details WHERE name LIKE ? ORDER BY name", 1);
        if (pattern == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, pattern);
        }
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable<List<BusStop>>() {
            @Override
            public List<BusStop> call() {
                Cursor cursor = DBUtil.query(BusDaoImpl.this.__db, statement, false, null);
                try {
                    int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int roadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "road");
                    int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
                    int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
                    ArrayList<BusStop> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        result.add(new BusStop(cursor.isNull(codeIndex) ? null : cursor.getString(codeIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.isNull(roadIndex) ? null : cursor.getString(roadIndex), cursor.getDouble(latitudeIndex), cursor.getDouble(longitudeIndex)));
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getRemindersAt(final int minOfDay, Continuation<? super List<Reminder>> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM reminders WHERE ? >= fromMinOfDay AND ? <= toMinOfDay", 2);
        // Widened to long once and bound to both placeholders, because the SQL uses the minute
        // twice, once against each bound.
        long minute = minOfDay;
        statement.bindLong(1, minute);
        statement.bindLong(2, minute);
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable<List<Reminder>>() {
            @Override
            public List<Reminder> call() {
                Cursor cursor = DBUtil.query(BusDaoImpl.this.__db, statement, false, null);
                try {
                    int busNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "busNumber");
                    int busStopCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "busStopCode");
                    int busStopNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "busStopName");
                    int fromMinOfDayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fromMinOfDay");
                    int toMinOfDayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "toMinOfDay");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    ArrayList<Reminder> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Reminder reminder = new Reminder(cursor.isNull(busNumberIndex) ? null : cursor.getString(busNumberIndex), cursor.isNull(busStopCodeIndex) ? null : cursor.getString(busStopCodeIndex), cursor.isNull(busStopNameIndex) ? null : cursor.getString(busStopNameIndex), cursor.getInt(fromMinOfDayIndex), cursor.getInt(toMinOfDayIndex));
                        reminder.setId(cursor.getLong(idIndex));
                        result.add(reminder);
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getDirection(final String serviceNo, final String busStopCode, Continuation<? super Integer> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT direction FROM bus_routes WHERE serviceNo = ? AND busStopCode = ?", 2);
        if (serviceNo == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, serviceNo);
        }
        if (busStopCode == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, busStopCode);
        }
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable<Integer>() {
            @Override
            public Integer call() {
                Integer direction = null;
                Cursor cursor = DBUtil.query(BusDaoImpl.this.__db, statement, false, null);
                try {
                    // moveToFirst is false for an empty result, and the isNull check keeps a
                    // stored NULL from being read as 0 by getInt.
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        direction = Integer.valueOf(cursor.getInt(0));
                    }
                    return direction;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getStopsMatchingRoad(final String pattern, Continuation<? super List<BusStop>> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM bus_stop_details WHERE road LIKE ? ORDER BY road", 1);
        if (pattern == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, pattern);
        }
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable<List<BusStop>>() {
            @Override
            public List<BusStop> call() {
                Cursor cursor = DBUtil.query(BusDaoImpl.this.__db, statement, false, null);
                try {
                    int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int roadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "road");
                    int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
                    int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
                    ArrayList<BusStop> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        result.add(new BusStop(cursor.isNull(codeIndex) ? null : cursor.getString(codeIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.isNull(roadIndex) ? null : cursor.getString(roadIndex), cursor.getDouble(latitudeIndex), cursor.getDouble(longitudeIndex)));
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }
}
