/*
 * Stores bus stops, favourite bus pairs, route stops and reminders in four SQLite tables through
 * Room, at schema version 2. createOpenHelper gives Room a delegate that creates the tables with a
 * stored identity hash and checks an existing file against the expected column layout. On open,
 * the delegate records the database handle and starts invalidation tracking.
 * createInvalidationTracker names the same four tables, clearAllTables empties them, and busDao
 * returns one cached BusDaoImpl built on this database. Table and column definitions repeat across
 * these methods and must be edited together.
 */
package com.syleren.sgbuses.room;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dao.BusDao;
import app.dao.BusDaoImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class BusRoomDatabase_Impl extends BusRoomDatabase
{
    /**
     * Cached DAO. It is volatile so the unlocked read in busDao sees an instance that was fully
     * built inside the lock.
     */
    public volatile BusDao _busDao;

    /**
     * Builds the helper but opens nothing itself. The delegate's hooks run later, when the
     * returned helper first opens the database file.
     */
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The first hash string after this callback is the same value createAllTables writes
        // into room_master_table, so the two must be changed together.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Column types, NOT NULL flags and primary keys created here must agree with the
                // expectations built in onValidateSchema, or onValidateSchema reports the table as
                // mismatched.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `bus_stop_details` (`code` TEXT NOT NULL, `name` TEXT NOT NULL, `road` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, PRIMARY KEY(`code`))");
                // The composite key makes each stop code and bus number pair unique, so the same
                // favourite cannot be stored twice.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `favorite_buses` (`busStopCode` TEXT NOT NULL, `busNumber` TEXT NOT NULL, PRIMARY KEY(`busStopCode`, `busNumber`))");
                // The key order is serviceNo, stopSequence, direction. That is why onValidateSchema
                // gives stopSequence key position 2 and direction position 3.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `bus_routes` (`serviceNo` TEXT NOT NULL, `direction` INTEGER NOT NULL, `stopSequence` INTEGER NOT NULL, `busStopCode` TEXT NOT NULL, `distance` REAL, PRIMARY KEY(`serviceNo`, `stopSequence`, `direction`))");
                // AUTOINCREMENT keeps SQLite from reusing the ids of deleted reminders. id is the
                // only key column, so onValidateSchema gives it key position 1.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `reminders` (`busNumber` TEXT NOT NULL, `busStopCode` TEXT NOT NULL, `busStopName` TEXT NOT NULL, `fromMinOfDay` INTEGER NOT NULL, `toMinOfDay` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // room_master_table holds the identity hash. INSERT OR REPLACE on a fixed id keeps
                // it at a single row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e30572ecd3295fb43c84903c880af7f2')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the four entity tables are dropped; room_master_table is kept.
                _db.execSQL("DROP TABLE IF EXISTS `bus_stop_details`");
                _db.execSQL("DROP TABLE IF EXISTS `favorite_buses`");
                _db.execSQL("DROP TABLE IF EXISTS `bus_routes`");
                _db.execSQL("DROP TABLE IF EXISTS `reminders`");
                if (BusRoomDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = BusRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(BusRoomDatabase_Impl.this.mCallbacks.get(_i));
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (BusRoomDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = BusRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(BusRoomDatabase_Impl.this.mCallbacks.get(_i));
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The handle is stored first, before internalInitInvalidationTracker(_db) runs and
                // each entry of mCallbacks receives the database.
                BusRoomDatabase_Impl.this.mDatabase = _db;
                BusRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
                // A null list means no callbacks were registered; otherwise they run in list
                // order.
                if (BusRoomDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = BusRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        BusRoomDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Removes any Room FTS sync triggers before migration steps run.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Compares each table's expected layout, in creation order, with what TableInfo.read
            // finds in the file. The first mismatch returns a failed result naming the table and
            // its entity class, with both layouts, and later tables are not checked.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsBusStopDetails = new HashMap<String, TableInfo.Column>(5);
                // The third argument is the NOT NULL flag and the fourth is the primary key
                // position, 0 for a non-key column. code is the only key, so it gets 1 and the
                // other four columns get 0.
                _columnsBusStopDetails.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, 1));
                _columnsBusStopDetails.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsBusStopDetails.put("road", new TableInfo.Column("road", "TEXT", true, 0, null, 1));
                _columnsBusStopDetails.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
                _columnsBusStopDetails.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBusStopDetails = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBusStopDetails = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBusStopDetails = new TableInfo("bus_stop_details", _columnsBusStopDetails, _foreignKeysBusStopDetails, _indicesBusStopDetails);
                final TableInfo _existingBusStopDetails = TableInfo.read(_db, "bus_stop_details");
                // TableInfo.equals also compares foreign keys and indices. Both sets are empty,
                // matching the lack of FOREIGN KEY clauses and indices in createAllTables.
                if (!_infoBusStopDetails.equals(_existingBusStopDetails)) {
                    return new RoomOpenHelper.ValidationResult(false, "bus_stop_details(com.syleren.sgbuses.data.BusStop).\n"
                            + " Expected:\n" + _infoBusStopDetails + "\n"
                            + " Found:\n" + _existingBusStopDetails);
                }
                final HashMap<String, TableInfo.Column> _columnsFavoriteBuses = new HashMap<String, TableInfo.Column>(2);
                _columnsFavoriteBuses.put("busStopCode", new TableInfo.Column("busStopCode", "TEXT", true, 1, null, 1));
                // Positions follow the PRIMARY KEY clause: busStopCode is first (1) and busNumber
                // second (2). Swapping them would fail against tables made by createAllTables.
                _columnsFavoriteBuses.put("busNumber", new TableInfo.Column("busNumber", "TEXT", true, 2, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteBuses = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFavoriteBuses = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFavoriteBuses = new TableInfo("favorite_buses", _columnsFavoriteBuses, _foreignKeysFavoriteBuses, _indicesFavoriteBuses);
                final TableInfo _existingFavoriteBuses = TableInfo.read(_db, "favorite_buses");
                if (!_infoFavoriteBuses.equals(_existingFavoriteBuses)) {
                    return new RoomOpenHelper.ValidationResult(false, "favorite_buses(com.syleren.sgbuses.data.FavoriteBus).\n"
                            + " Expected:\n" + _infoFavoriteBuses + "\n"
                            + " Found:\n" + _existingFavoriteBuses);
                }
                final HashMap<String, TableInfo.Column> _columnsBusRoutes = new HashMap<String, TableInfo.Column>(5);
                _columnsBusRoutes.put("serviceNo", new TableInfo.Column("serviceNo", "TEXT", true, 1, null, 1));
                _columnsBusRoutes.put("direction", new TableInfo.Column("direction", "INTEGER", true, 3, null, 1));
                _columnsBusRoutes.put("stopSequence", new TableInfo.Column("stopSequence", "INTEGER", true, 2, null, 1));
                _columnsBusRoutes.put("busStopCode", new TableInfo.Column("busStopCode", "TEXT", true, 0, null, 1));
                // distance is the only nullable column, matching REAL without NOT NULL in
                // createAllTables, so its flag is false.
                _columnsBusRoutes.put("distance", new TableInfo.Column("distance", "REAL", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBusRoutes = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBusRoutes = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBusRoutes = new TableInfo("bus_routes", _columnsBusRoutes, _foreignKeysBusRoutes, _indicesBusRoutes);
                final TableInfo _existingBusRoutes = TableInfo.read(_db, "bus_routes");
                if (!_infoBusRoutes.equals(_existingBusRoutes)) {
                    return new RoomOpenHelper.ValidationResult(false, "bus_routes(com.syleren.sgbuses.data.BusRoutes).\n"
                            + " Expected:\n" + _infoBusRoutes + "\n"
                            + " Found:\n" + _existingBusRoutes);
                }
                final HashMap<String, TableInfo.Column> _columnsReminders = new HashMap<String, TableInfo.Column>(6);
                _columnsReminders.put("busNumber", new TableInfo.Column("busNumber", "TEXT", true, 0, null, 1));
                _columnsReminders.put("busStopCode", new TableInfo.Column("busStopCode", "TEXT", true, 0, null, 1));
                _columnsReminders.put("busStopName", new TableInfo.Column("busStopName", "TEXT", true, 0, null, 1));
                _columnsReminders.put("fromMinOfDay", new TableInfo.Column("fromMinOfDay", "INTEGER", true, 0, null, 1));
                _columnsReminders.put("toMinOfDay", new TableInfo.Column("toMinOfDay", "INTEGER", true, 0, null, 1));
                _columnsReminders.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysReminders = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesReminders = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoReminders = new TableInfo("reminders", _columnsReminders, _foreignKeysReminders, _indicesReminders);
                final TableInfo _existingReminders = TableInfo.read(_db, "reminders");
                if (!_infoReminders.equals(_existingReminders)) {
                    return new RoomOpenHelper.ValidationResult(false, "reminders(com.syleren.sgbuses.data.Reminder).\n"
                            + " Expected:\n" + _infoReminders + "\n"
                            + " Found:\n" + _existingReminders);
                }
                // Reached only when all four tables match; a successful result carries a null
                // message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "e30572ecd3295fb43c84903c880af7f2", "2a08fb382cae060bda7332e0bc7cb1f2");
        final Context _context = configuration.context;
        final String _name = configuration.name;
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, _name, _openCallback, false, false);
        // The helper implementation comes from the factory in the DatabaseConfiguration, not from
        // this class.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so both maps are empty and only the four
        // listed table names are observed.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "bus_stop_details","favorite_buses","bus_routes","reminders");
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The empty list records that BusDao needs no type converters.
        _typeConvertersMap.put(BusDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    /**
     * Empties the four tables in one transaction.
     */
    @Override
    public void clearAllTables() {
        // Room's check rejects the call on the main thread unless main-thread queries were allowed
        // when the database was built.
        super.assertNotMainThread();
        // Getting the writable database opens it if needed, which runs the delegate's create or
        // validation hooks first.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If any DELETE throws, setTransactionSuccessful is skipped and endTransaction in
            // finally rolls back all four deletes, leaving the tables as they were.
            super.beginTransaction();
            // No foreign keys link the tables, so the order of the deletes has no effect.
            _db.execSQL("DELETE FROM `bus_stop_details`");
            _db.execSQL("DELETE FROM `favorite_buses`");
            _db.execSQL("DELETE FROM `bus_routes`");
            _db.execSQL("DELETE FROM `reminders`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    /**
     * The fast path returns the cached DAO without locking. Otherwise the method locks this,
     * checks again and builds BusDaoImpl once, so every call returns the same instance.
     */
    @Override
    public BusDao busDao() {
        if (_busDao != null) {
            return _busDao;
        } else {
            synchronized(this) {
                if(_busDao == null) {
                    _busDao = new BusDaoImpl(this);
                }
                return _busDao;
            }
        }
    }
}
