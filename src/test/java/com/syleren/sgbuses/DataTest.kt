/*
 * Runs BusViewModel and its repository against the real Room database under Robolectric. Each view
 * model gets an API pointed at a chosen base URL: DataMallServer over temporary TSV files, a bare
 * HttpServer, StandInServer, or the default URL where only local data is read. The bundled
 * database holds 17 stops, so counts are 17 plus what a refresh adds. After each test,
 * resetDatabase closes the singleton so the next test reopens it from the asset.
 */
package com.syleren.sgbuses

import androidx.work.impl.WorkManagerImpl
import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import app.bus.model.BusViewModel
import app.bus.model.Reminder
import com.sun.net.httpserver.HttpServer
import com.syleren.sgbuses.room.BusRoomDatabase
import datamall.DataMallServer
import di.AppModule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.nio.file.Files
import java.time.Clock

/**
 * The data layer on the real Room runtime, over the database the app builds from its bundled
 * asset, and against the bus data stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class DataTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun viewModel(baseUrl: String) = BusViewModel(app, AppModule.busApi(baseUrl))

    @After
    fun closeDatabase() = resetDatabase()

    @Test
    fun refreshStoresEveryPageAndSpacesNames() = runBlocking {
        // 1001 stops: two full pages of 500 and one of 1.
        val dir = Files.createTempDirectory("stops")
        // Codes run from 50000 to 51000. Stop 0 has words run together, and stop 1000 ends in a
        // digit followed by a capital.
        val rows = (0..1000).joinToString("\n") { i ->
            val name = when (i) {
                0 -> "OppBlk 5 HollandCl"
                1000 -> "Blk 40A"
                else -> "Stop $i"
            }
            "5%04d\tSome Rd\t%s\t1.3\t103.8".format(i, name)
        }
        Files.write(dir.resolve("stops.tsv"), "BusStopCode\tRoadName\tDescription\tLatitude\tLongitude\n$rows\n".toByteArray())
        // The routes file has only its header, so no routes are served.
        Files.write(dir.resolve("routes.tsv"), "ServiceNo\tOperator\tDirection\tStopSequence\tBusStopCode\tDistance\tFirstBus\tLastBus\tHeadway\n".toByteArray())
        // Port 0 lets the system pick a free port, which baseUrl then reports.
        val server = DataMallServer(dir, Clock.systemUTC()).start(0)
        try {
            val vm = viewModel(server.baseUrl())
            vm.refreshNewBusStopDetails()

            val dao = vm.repository.dao
            // All three pages landed: 17 bundled stops plus 500, 500 and 1. Losing the last page
            // would give 1017.
            assertEquals(17 + 1001, dao.getAllStops().size)
            // A space goes in wherever a lower-case letter meets a capital, turning "OppBlk" and
            // "HollandCl" into "Opp Blk" and "Holland Cl".
            assertEquals("Opp Blk 5 Holland Cl", dao.getBusStop("50000")!!.name)
            // Code 50500 is the first row of the second page, so paging went past 500.
            assertEquals("Stop 500", dao.getBusStop("50500")!!.name)
            // Only a lower-case letter before a capital gets the space.
            assertEquals("Blk 40A", dao.getBusStop("51000")!!.name)
            assertEquals("Holland Village", vm.getBusStop("11261")!!.name)
        } finally {
            server.stop()
        }
    }

    @Test
    fun refreshEndsWhenAPageFails() = runBlocking {
        // A full first page, then a reply that is not JSON.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val firstPage = exchange.requestURI.rawQuery.orEmpty().let { it.isEmpty() || it.endsWith("skip=0") }
            // Exactly 500 stops, a full page, which makes the client ask for more.
            val body = if (firstPage) (0 until 500).joinToString(",", "{\"value\":[", "]}") {
                "{\"BusStopCode\":\"6%04d\",\"RoadName\":\"Rd\",\"Description\":\"S\",\"Latitude\":1.3,\"Longitude\":103.8}".format(it)
            } else "{\"value\":["
            val bytes = body.toByteArray()
            // The length sent is the byte count, so the client reads exactly this body.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        try {
            val vm = viewModel("http://127.0.0.1:${server.address.port}/ltaodataservice/")
            vm.refreshNewBusStopDetails()
            // The refresh returns normally, keeping the 500 stops it got before the bad page.
            assertEquals(17 + 500, vm.repository.dao.getAllStops().size)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun daoCallsOfTheJobsOnTheBundledDatabase() = runBlocking {
        val vm = viewModel(AppModule.DEFAULT_BASE_URL)
        val repository = vm.repository

        // Stop lookup and the three searches.
        assertEquals(17, repository.dao.getAllStops().size)
        assertEquals("Holland Village", vm.getBusStop("11261")!!.name)
        assertNull(vm.getBusStop("99999"))
        assertEquals(listOf("11261", "11269"), repository.getBusStopsNamesMatchingQuery("Holland Village").map { it.code })
        assertEquals(listOf("13009"), repository.getBusStopsRoadsMatchingQuery("Tanglin").map { it.code })
        assertEquals(2, repository.getBusStopsMatchingCode("112", 2).size)
        // "12" matches both 12 and 12e; the result is compared as a set, so order is not checked.
        assertEquals(setOf("12", "12e"), repository.getBusNumbersMatchingQuery("12").toSet())

        // The route of service 2 in the direction that calls at Holland Village.
        val route = repository.getBusStopRoute("11261", "2")!!
        // The whole route in stop-sequence order, with the queried stop at index 2.
        assertEquals(listOf("11009", "11251", "11261", "11281", "13011", "13009"), route.map { it.busStopCode })
        assertEquals("Holland Village", route[2].name)
        // Service 106 has no route through 13019, so the result is null.
        assertNull(repository.getBusStopRoute("13019", "106"))

        // Directions: 1 from its first to its last stop, 2 likewise; a loop service has one.
        val twelve = repository.getSingleBusNumberDetails("12")!!
        assertEquals(listOf("Ghim Moh Int", "Dover Ter", "Dover Ter", "Ghim Moh Int"),
            listOf(twelve.fromBusStopClockwise, twelve.toBusStopClockwise, twelve.fromBusStopCounter, twelve.toBusStopCounter))
        // Service 12 runs one way from 11009 to 12009 and the other way back.
        assertEquals(listOf("11009", "12009", "12009", "11009"), listOf(twelve.fromCode1, twelve.toCode1, twelve.fromCode2, twelve.toCode2))
        // A one-direction service gets an empty second code, not null.
        assertEquals("", repository.getSingleBusNumberDetails("106")!!.fromCode2)
        val fourteen = repository.getBusNumbersList().single { it.serviceNo == "14" }
        assertEquals(listOf("Dover Ter", "Tanglin Int", "Tanglin Int", "Dover Ter"),
            listOf(fourteen.fromBusStopClockwise, fourteen.toBusStopClockwise, fourteen.fromBusStopCounter, fourteen.toBusStopCounter))
        assertEquals(listOf("12009", "13009", "13009", "12009"), listOf(fourteen.fromCode1, fourteen.toCode1, fourteen.fromCode2, fourteen.toCode2))

        // Favourites: a whole stop is stored under "0SGB".
        assertFalse(repository.checkIfBusStopFavorite("11261"))
        vm.addFavorite("11261", "0SGB")
        vm.addFavorite("11261", "12")
        assertTrue(repository.checkIfBusStopFavorite("11261"))
        // deleteFavorite takes the service first and the stop code second, the reverse of
        // addFavorite.
        vm.deleteFavorite("0SGB", "11261")
        // A service favourite at the stop does not make the stop a favourite, so removing the
        // "0SGB" one clears the check.
        assertFalse(repository.checkIfBusStopFavorite("11261"))
        assertEquals(listOf("12"), repository.dao.getAllFavorites().map { it.busNumber })

        // Reminders: stored with a generated id, found by the minutes they cover.
        repository.dao.saveReminder(Reminder("2", "11261", "Holland Village", 480, 540))
        val saved = repository.dao.getAllReminders().single()
        assertTrue(saved.id > 0)
        assertEquals(saved, repository.dao.findReminderById(saved.id))
        assertEquals(1, repository.dao.getRemindersAt(540).size)
        // 540 still matches, so the end is inclusive; 541 is past it.
        assertEquals(0, repository.dao.getRemindersAt(541).size)
        repository.dao.deleteReminder(saved.id)
        assertTrue(repository.dao.getAllReminders().isEmpty())
    }

    @Test
    fun migrationFromVersionOneRebuildsTheRoutesFromTheScript() = runBlocking {
        val file = app.getDatabasePath("bus_database")
        // Opening a view model and reading a stop makes the database file exist on disk.
        viewModel(AppModule.DEFAULT_BASE_URL).getBusStop("11261")
        // The Room instance is closed before the file is edited directly.
        resetDatabase()
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE).use {
            it.execSQL("DELETE FROM bus_routes")
            // An empty bus_routes at version 1 makes the next open run the migration from 1.
            it.version = 1
        }

        val repository = viewModel(AppModule.DEFAULT_BASE_URL).repository
        // Every service has routes again, listed in string order, so "106" comes before "12".
        assertEquals(listOf("106", "12", "12e", "14", "2"), repository.dao.getServiceNumbers())
        assertEquals(6, repository.getBusStopRoute("11261", "12")!!.size)
    }

    @Test
    fun arrivalsFromTheStandInCarryStopAndDestinationNames() = runBlocking {
        val vm = viewModel(StandInServer.start())

        val buses = vm.getBusStopArrivalDetails("11261")
        val two = buses.single { it.busNumber == "2" }
        // Arrivals come as local times with a +08:00 offset, the form formatArrivalTime parses.
        assertTrue(two.firstBusInfo.arrivalTime.matches(Regex("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\+08:00")))
        assertEquals("13009", two.firstBusInfo.destinationBusStopCode)
        assertEquals("Tanglin Int", two.destinationBusStopName)
        buses.forEach { assertEquals("Holland Village", it.busStopName) }
        // An unknown stop gives an empty list rather than an error.
        assertTrue(vm.getBusStopArrivalDetails("99999").isEmpty())
    }

    companion object {
        /** Closes the app's database, so that the next test opens a fresh copy of the asset. */
        @JvmStatic
        fun resetDatabase() {
            // The singleton sits in a private static field named instance, so reflection is used
            // to reach it.
            val field = BusRoomDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
            (field.get(null) as BusRoomDatabase?)?.close()
            // With the field null, the next database open builds a new instance.
            field.set(null, null)
        }

        /** Drops WorkManager's instance, kept in statics; the next test's application makes a new one. */
        @JvmStatic
        fun resetWorkManager() {
            // Both static fields are cleared; leaving either set would hand the next test a
            // WorkManager bound to the old application.
            for (name in listOf("sDelegatedInstance", "sDefaultInstance"))
                WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }
}
