package com.syleren.sgbuses.room;

import android.content.Context;

import app.room.coroutines.d0_2;
import app.room.coroutines.p_2;
import app.room.coroutines.x_2;

import app.dao.BusDao;
import app.dao.BusDaoImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Database implementation. It builds the open helper, checks each table on disk against the
 * expected schema, and hands out a single BusDao.
 */
public final class BusRoomDatabase_Impl extends BusRoomDatabase
{
    public volatile BusDao _busDao;

    @Override
    public i1.c_2 d(p_2 configuration) {
        // The first hash string after this callback is the same value a() writes into
        // room_master_table, so the two must be changed together.
        final d0_2 _openCallback = new d0_2(configuration, new d0_2.a_2(2) {
            @Override
            public void a(i1.a_2 _db) {
                // Column types, NOT NULL flags and primary keys created here must agree with the
                // expectations built in g(), or g() reports the table as mismatched.
                _db.t("CREATE TABLE IF NOT EXISTS `bus_stop_details` (`code` TEXT NOT NULL, `name` TEXT NOT NULL, `road` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, PRIMARY KEY(`code`))");
                _db.t("CREATE TABLE IF NOT EXISTS `favorite_buses` (`busStopCode` TEXT NOT NULL, `busNumber` TEXT NOT NULL, PRIMARY KEY(`busStopCode`, `busNumber`))");
                // The key order is serviceNo, stopSequence, direction. That is why g() gives
                // stopSequence key position 2 and direction position 3.
                _db.t("CREATE TABLE IF NOT EXISTS `bus_routes` (`serviceNo` TEXT NOT NULL, `direction` INTEGER NOT NULL, `stopSequence` INTEGER NOT NULL, `busStopCode` TEXT NOT NULL, `distance` REAL, PRIMARY KEY(`serviceNo`, `stopSequence`, `direction`))");
                // With AUTOINCREMENT, ids of deleted reminders are not handed out again. id is
                // declared last but is the only key column.
                _db.t("CREATE TABLE IF NOT EXISTS `reminders` (`busNumber` TEXT NOT NULL, `busStopCode` TEXT NOT NULL, `busStopName` TEXT NOT NULL, `fromMinOfDay` INTEGER NOT NULL, `toMinOfDay` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                _db.t("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps this table at one row even if creation
                // runs again.
                _db.t("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e30572ecd3295fb43c84903c880af7f2')");
            }

            @Override
            public void b(i1.a_2 _db) {
                // Only the four app tables are dropped; room_master_table is left in place.
                _db.t("DROP TABLE IF EXISTS `bus_stop_details`");
                _db.t("DROP TABLE IF EXISTS `favorite_buses`");
                _db.t("DROP TABLE IF EXISTS `bus_routes`");
                _db.t("DROP TABLE IF EXISTS `reminders`");
                if (BusRoomDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = BusRoomDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        Objects.requireNonNull(BusRoomDatabase_Impl.this.h.get(_i));
                    }
                }
            }

            @Override
            public void c(i1.a_2 _db) {
                if (BusRoomDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = BusRoomDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        Objects.requireNonNull(BusRoomDatabase_Impl.this.h.get(_i));
                    }
                }
            }

            @Override
            public void d(i1.a_2 _db) {
                // The handle is stored first, before i(_db) runs and each entry of h receives the
                // database.
                BusRoomDatabase_Impl.this.a = _db;
                BusRoomDatabase_Impl.this.i(_db);
                if (BusRoomDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = BusRoomDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        BusRoomDatabase_Impl.this.h.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void f(i1.a_2 _db) {
                g1.c_2.a(_db);
            }

            @Override
            public void e(i1.a_2 _db) {
            }

            @Override
            public d0_2.b_2 g(i1.a_2 _db) {
                // Each column entry gives the type, the not-null flag and the primary-key
                // position, with 0 meaning not in the key. Tables are checked in order, and the
                // first mismatch returns false with the expected and found schema. Later tables
                // are then not checked.
                final HashMap<String, g1.d_2.a_2> _columnsBusStopDetails = new HashMap<String, g1.d_2.a_2>(5);
                _columnsBusStopDetails.put("code", new g1.d_2.a_2("code", "TEXT", true, 1, null, 1));
                _columnsBusStopDetails.put("name", new g1.d_2.a_2("name", "TEXT", true, 0, null, 1));
                _columnsBusStopDetails.put("road", new g1.d_2.a_2("road", "TEXT", true, 0, null, 1));
                _columnsBusStopDetails.put("latitude", new g1.d_2.a_2("latitude", "REAL", true, 0, null, 1));
                _columnsBusStopDetails.put("longitude", new g1.d_2.a_2("longitude", "REAL", true, 0, null, 1));
                final HashSet<g1.d_2.b_2> _foreignKeysBusStopDetails = new HashSet<g1.d_2.b_2>(0);
                final HashSet<g1.d_2.d_3> _indicesBusStopDetails = new HashSet<g1.d_2.d_3>(0);
                final g1.d_2 _infoBusStopDetails = new g1.d_2("bus_stop_details", _columnsBusStopDetails, _foreignKeysBusStopDetails, _indicesBusStopDetails);
                final g1.d_2 _existingBusStopDetails = g1.d_2.a(_db, "bus_stop_details");
                if (!_infoBusStopDetails.equals(_existingBusStopDetails)) {
                    return new d0_2.b_2(false, "bus_stop_details(com.syleren.sgbuses.data.BusStop).\n"
                            + " Expected:\n" + _infoBusStopDetails + "\n"
                            + " Found:\n" + _existingBusStopDetails);
                }
                final HashMap<String, g1.d_2.a_2> _columnsFavoriteBuses = new HashMap<String, g1.d_2.a_2>(2);
                _columnsFavoriteBuses.put("busStopCode", new g1.d_2.a_2("busStopCode", "TEXT", true, 1, null, 1));
                _columnsFavoriteBuses.put("busNumber", new g1.d_2.a_2("busNumber", "TEXT", true, 2, null, 1));
                final HashSet<g1.d_2.b_2> _foreignKeysFavoriteBuses = new HashSet<g1.d_2.b_2>(0);
                final HashSet<g1.d_2.d_3> _indicesFavoriteBuses = new HashSet<g1.d_2.d_3>(0);
                final g1.d_2 _infoFavoriteBuses = new g1.d_2("favorite_buses", _columnsFavoriteBuses, _foreignKeysFavoriteBuses, _indicesFavoriteBuses);
                final g1.d_2 _existingFavoriteBuses = g1.d_2.a(_db, "favorite_buses");
                if (!_infoFavoriteBuses.equals(_existingFavoriteBuses)) {
                    return new d0_2.b_2(false, "favorite_buses(com.syleren.sgbuses.data.FavoriteBus).\n"
                            + " Expected:\n" + _infoFavoriteBuses + "\n"
                            + " Found:\n" + _existingFavoriteBuses);
                }
                final HashMap<String, g1.d_2.a_2> _columnsBusRoutes = new HashMap<String, g1.d_2.a_2>(5);
                _columnsBusRoutes.put("serviceNo", new g1.d_2.a_2("serviceNo", "TEXT", true, 1, null, 1));
                _columnsBusRoutes.put("direction", new g1.d_2.a_2("direction", "INTEGER", true, 3, null, 1));
                _columnsBusRoutes.put("stopSequence", new g1.d_2.a_2("stopSequence", "INTEGER", true, 2, null, 1));
                _columnsBusRoutes.put("busStopCode", new g1.d_2.a_2("busStopCode", "TEXT", true, 0, null, 1));
                // distance is the only nullable column, matching its declaration without NOT NULL
                // at creation.
                _columnsBusRoutes.put("distance", new g1.d_2.a_2("distance", "REAL", false, 0, null, 1));
                final HashSet<g1.d_2.b_2> _foreignKeysBusRoutes = new HashSet<g1.d_2.b_2>(0);
                final HashSet<g1.d_2.d_3> _indicesBusRoutes = new HashSet<g1.d_2.d_3>(0);
                final g1.d_2 _infoBusRoutes = new g1.d_2("bus_routes", _columnsBusRoutes, _foreignKeysBusRoutes, _indicesBusRoutes);
                final g1.d_2 _existingBusRoutes = g1.d_2.a(_db, "bus_routes");
                if (!_infoBusRoutes.equals(_existingBusRoutes)) {
                    return new d0_2.b_2(false, "bus_routes(com.syleren.sgbuses.data.BusRoutes).\n"
                            + " Expected:\n" + _infoBusRoutes + "\n"
                            + " Found:\n" + _existingBusRoutes);
                }
                final HashMap<String, g1.d_2.a_2> _columnsReminders = new HashMap<String, g1.d_2.a_2>(6);
                _columnsReminders.put("busNumber", new g1.d_2.a_2("busNumber", "TEXT", true, 0, null, 1));
                _columnsReminders.put("busStopCode", new g1.d_2.a_2("busStopCode", "TEXT", true, 0, null, 1));
                _columnsReminders.put("busStopName", new g1.d_2.a_2("busStopName", "TEXT", true, 0, null, 1));
                _columnsReminders.put("fromMinOfDay", new g1.d_2.a_2("fromMinOfDay", "INTEGER", true, 0, null, 1));
                _columnsReminders.put("toMinOfDay", new g1.d_2.a_2("toMinOfDay", "INTEGER", true, 0, null, 1));
                // id has key position 1 because it is the sole primary key, even though it is the
                // last column created.
                _columnsReminders.put("id", new g1.d_2.a_2("id", "INTEGER", true, 1, null, 1));
                final HashSet<g1.d_2.b_2> _foreignKeysReminders = new HashSet<g1.d_2.b_2>(0);
                final HashSet<g1.d_2.d_3> _indicesReminders = new HashSet<g1.d_2.d_3>(0);
                final g1.d_2 _infoReminders = new g1.d_2("reminders", _columnsReminders, _foreignKeysReminders, _indicesReminders);
                final g1.d_2 _existingReminders = g1.d_2.a(_db, "reminders");
                if (!_infoReminders.equals(_existingReminders)) {
                    return new d0_2.b_2(false, "reminders(com.syleren.sgbuses.data.Reminder).\n"
                            + " Expected:\n" + _infoReminders + "\n"
                            + " Found:\n" + _existingReminders);
                }
                // Reached only when all four tables match.
                return new d0_2.b_2(true, null);
            }
        }, "e30572ecd3295fb43c84903c880af7f2", "2a08fb382cae060bda7332e0bc7cb1f2");
        final Context _context = configuration.b;
        final String _name = configuration.c;
        // A null context is rejected before the helper config is built. The name is passed on
        // without a check, so a null name is not caught here.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final i1.c_2.b_2 _sqliteConfig = new i1.c_2.b_2(_context, _name, _openCallback, false);
        final i1.c_2 _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public x_2 c() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Lists the four tables by name. There are no shadow tables or views, so both maps stay
        // empty.
        return new x_2(this, _shadowTablesMap, _viewTables, "bus_stop_details","favorite_buses","bus_routes","reminders");
    }

    @Override
    public Map<Class<?>, List<Class<?>>> e() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // BusDao needs no type converters, so its list is empty.
        _typeConvertersMap.put(BusDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public BusDao busDao() {
        // Once the DAO is set, the volatile read returns it without locking. The second check
        // under the lock on this keeps two threads from each creating a BusDaoImpl.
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
