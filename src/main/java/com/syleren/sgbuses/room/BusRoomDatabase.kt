/*
 * Defines the app's Room database over reminders, favourites, bus stops and bus routes, and hands
 * out one shared instance. On first creation the database is copied from a bundled asset file. A
 * version-1 database is upgraded by rebuilding the routes table from an SQL asset.
 */
package com.syleren.sgbuses.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.syleren.sgbuses.data.BusRoutes
import com.syleren.sgbuses.data.BusStop
import app.dao.BusDao
import app.bus.model.FavoriteBus
import app.bus.model.Reminder

/**
 * Version 2 must match the Migration(1, 2) target below, or Room cannot find an upgrade path from
 * version 1.
 */
@Database(entities = [Reminder::class, FavoriteBus::class, BusStop::class, BusRoutes::class], version = 2, exportSchema = false)
abstract class BusRoomDatabase : RoomDatabase() {

    abstract fun busDao(): BusDao

    companion object {
        // Rebuilds the bus routes table from the bundled SQL script, one statement per line
        private class RoutesMigration(val context: Context) : Migration(1, 2) {

            override fun migrate(database: SupportSQLiteDatabase) {
                // The old table is dropped first, so the script runs with no existing bus_routes
                // table in the way.
                database.execSQL("DROP TABLE IF EXISTS bus_routes")
                // Each line is passed to execSQL by itself, so a statement split across lines
                // would fail.
                context.assets.open("sg_nextbus_routes_v2.sql").bufferedReader().forEachLine { line ->
                    database.execSQL(line)
                }
            }
        }

        @Volatile
        private var instance: BusRoomDatabase? = null

        fun getInstance(context: Context): BusRoomDatabase {
            val currentInstance = instance
            // Once the database is built, this fast path returns it without taking the lock.
            if (currentInstance != null) return currentInstance
            synchronized(this) {
                // The check is repeated under the lock, so two threads that both saw null do not
                // build two databases.
                instance?.let { return it }
                // The application context is used so the singleton does not keep an Activity
                // alive.
                val database = Room.databaseBuilder(
                        context.applicationContext, BusRoomDatabase::class.java, "bus_database")
                        .createFromAsset("bus_routes.db")
                        .addMigrations(RoutesMigration(context.applicationContext))
                        .build()
                instance = database
                return database
            }
        }
    }
}
