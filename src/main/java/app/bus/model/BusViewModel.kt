/*
 * Serves a bus-arrival app's screens by joining a Room-backed repository with a remote bus API: it
 * runs stop searches, fills in stop names on arrival results, builds favorite and reminder lists,
 * and finds the stops nearest a location. It also turns each minute of day that has reminders into
 * one unique daily WorkManager job, and cancels the job once no reminder covers that minute. A
 * mutex lets only one such rebuild run at a time. Reminder writes and deletes must reach the
 * database before the rebuild runs, because it re-queries reminders minute by minute. Separately,
 * it reads purse records and transaction logs from a CEPAS card over NFC IsoDep, and reshapes a
 * card's transaction list for display.
 */
package app.bus.model

import android.app.Application
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.syleren.sgbuses.data.Bus
import com.syleren.sgbuses.data.BusStop
import com.syleren.sgbuses.data.ListItemKind
import com.syleren.sgbuses.data.ResultKind
import com.syleren.sgbuses.reminders.LiveAlertsWorker
import com.syleren.sgbuses.room.BusRoomDatabase
import app.card.CardRecord
import app.card.Transaction
import app.card.TransactionList
import app.card.CepasException
import app.card.CepasProtocol
import talritix.card.CepasCard
import talritix.card.TalriTixCard
import talritix.card.TalriTixTransaction
import utils.ActivityUtils
import api.BusApi
import app.dao.BusRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class BusViewModel(application: Application, private val busClient: BusApi) : AndroidViewModel(application) {

    /**
     * Built once in init from the Room DAO; the methods below call either its helpers or its dao
     * directly.
     */
    val repository: BusRepository

    /**
     * Held for the whole of refreshScheduledWorkers, so overlapping refreshes cannot interleave
     * cancel and enqueue calls for the same per-minute work names.
     */
    private val refreshMutex = Mutex()

    init {
        val busDao = BusRoomDatabase.getInstance(application).busDao()
        repository = BusRepository(busDao)
    }

    /**
     * FavoriteBus takes the stop code first and the bus number second, while this method's
     * parameters come in the opposite order.
     */
    suspend fun deleteFavorite(busNo: String, busStopCode: String) {
        repository.dao.deleteFavorite(FavoriteBus(busStopCode, busNo))
    }

    /**
     * Mutates the given card in two passes and returns the same object: first it merges
     * refund/payment pairs, then it inserts day headers. Call it once per card, because a second
     * pass would add another header in front of each existing one.
     */
    fun processTransactions(card: TalriTixCard): TalriTixCard {
        val transactions: MutableList<TalriTixTransaction> = arrayListOf()
        var index = 0
        while (index < card.transactions.size) {
            // A bus refund followed by a transaction of the same day and stop is merged into one bus trip
            if (card.transactions.get(index).mode == TalriTixTransaction.TransactionMode.BUS_REFUND && index != card.transactions.size - 1) {
                val refund = card.transactions.get(index)
                val payment = card.transactions.get(index + 1)
                if (ActivityUtils.formatDate(refund.fromTimeStamp) == ActivityUtils.formatDate(payment.fromTimeStamp) && refund.from == payment.from) {
                    // The merged BUS row takes the payment's timestamp as its first time and the
                    // refund's as its second, and its fare is the sum of both; for example, fares
                    // of 150 and -60 give 90.
                    transactions.add(TalriTixTransaction(payment.fromTimeStamp, refund.fromTimeStamp, TalriTixTransaction.TransactionMode.BUS, refund.fare + payment.fare, payment.from, payment.to))
                    // Skips the consumed payment, so together with the loop's own increment the
                    // index moves by two.
                    index++
                } else {
                    transactions.add(card.transactions.get(index))
                }
            } else {
                transactions.add(card.transactions.get(index))
            }
            index++
        }

        card.transactions = transactions

        // Insert a date header before the first transaction of each day
        val transactionsWithDate: MutableList<TalriTixTransaction> = arrayListOf()
        var currentDate = ""
        for (transaction in card.transactions) {
            val date = ActivityUtils.formatDate(transaction.fromTimeStamp)
            if (date != currentDate) {
                // A header row has -1 as its second timestamp, a fare of 0 and empty stops.
                // Headers depend on consecutive dates, so a day that reappears after another day
                // gets a second header.
                transactionsWithDate.add(TalriTixTransaction(transaction.fromTimeStamp, -1, TalriTixTransaction.TransactionMode.DATE, 0, "", ""))
                currentDate = date
            }
            transactionsWithDate.add(transaction)
        }

        card.transactions = transactionsWithDate
        return card
    }

    suspend fun addFavorite(busStopCode: String, busNo: String) {
        repository.dao.saveFavorite(FavoriteBus(busStopCode, busNo))
    }

    /**
     * The delete runs first so that the per-minute query in the refresh no longer sees this
     * reminder and can cancel minutes left empty.
     */
    suspend fun deleteReminder(reminder: Reminder) {
        repository.dao.deleteReminder(reminder.id)
        refreshScheduledWorkers(reminder)
    }

    suspend fun getBusStopArrivalDetails(busStopCode: String): MutableList<Bus> {
        // A null result from the repository becomes an empty list, so callers never receive null.
        val busList = repository.getBusStopArrivalDetails(busClient, busStopCode) ?: arrayListOf()

        // Set busStopName for each bus from local database
        val busStop = repository.getBusStop(busStopCode)
        for (bus in busList) {
            // Each bus costs one extra database lookup for its destination. A stop missing from
            // the database gives an empty name instead of failing.
            val destinationBusStop = getBusStop(bus.firstBusInfo.destinationBusStopCode)
            bus.busStopName = busStop?.name ?: ""
            bus.destinationBusStopName = destinationBusStop?.name ?: ""
        }

        return busList
    }

    /**
     * Builds up to three sections in a fixed order: codes, names, then roads. Each section gets a
     * title row only when it has matches, and a stop that matches in several ways appears in each
     * of those sections.
     */
    suspend fun getBusStopSearchResultsMatchingQuery(query: String, searchBusStopByCode: Boolean, searchBusStopByName: Boolean, searchBusStopByRoad: Boolean): List<SearchResult> {
        val searchResult: MutableList<SearchResult> = arrayListOf()

        if (query.isBlank()) return emptyList() // Blank query string

        if (searchBusStopByCode) {
            // Code matches are capped at 2 when a name or road search also runs, and are unlimited
            // when code search runs alone.
            val matchingBusCodes = repository.getBusStopsMatchingCode(query, if (!searchBusStopByName && !searchBusStopByRoad) Int.MAX_VALUE else 2)

            if (matchingBusCodes.isNotEmpty()) searchResult.add(SearchResult(ListItemKind.TITLE, title = "Bus Stop Codes"))
            for (busStop in matchingBusCodes)
                searchResult.add(SearchResult(
                    type = ListItemKind.BUS_STOP,
                    busStop = busStop
                ))
        }

        if (searchBusStopByName) {
            val matchingBusNames = repository.getBusStopsNamesMatchingQuery(query)

            if (matchingBusNames.isNotEmpty()) searchResult.add(SearchResult(ListItemKind.TITLE, title = "Bus Stop Names"))
            for (busStop in matchingBusNames)
                searchResult.add(SearchResult(
                    type = ListItemKind.BUS_STOP,
                    busStop = busStop
                ))
        }

        if (searchBusStopByRoad) {
            val matchingRoads = repository.getBusStopsRoadsMatchingQuery(query)

            if (matchingRoads.isNotEmpty()) searchResult.add(SearchResult(ListItemKind.TITLE, title = "Landmarks & Roads"))
            for (busStop in matchingRoads)
                searchResult.add(SearchResult(
                    type = ListItemKind.BUS_STOP,
                    busStop = busStop
                ))
        }

        return searchResult
    }

    /**
     * Makes one arrival request per favorite, in sequence. Favorites whose bus number is "0SGB"
     * become stop rows with no network call, and bus favorites with no arrival data are left out.
     */
    suspend fun getFavoriteBusesArrivalDetails(): MutableList<FavoriteDisplayInfo> {
        val favoriteDisplayInfoList: MutableList<FavoriteDisplayInfo> = arrayListOf()
        val favorites = withContext(Dispatchers.IO) { repository.dao.getAllFavorites() }

        for (favorite in favorites) {
            val busStopCode = favorite.busStopCode
            val busNo = favorite.busNumber
            if (busNo == "0SGB") {
                val busStop = repository.getBusStop(busStopCode)
                favoriteDisplayInfoList.add(FavoriteDisplayInfo(
                    type = ResultKind.BUS_STOP,
                    busStop = busStop
                ))
            } else {
                val bus = repository.getSingleBusArrivalDetails(busClient, busStopCode, busNo)
                if (bus != null) {
                    bus.busStopCode = busStopCode
                    val busStop: BusStop? = repository.getBusStop(busStopCode)
                    bus.busStopName = busStop?.name.orEmpty()
                    favoriteDisplayInfoList.add(FavoriteDisplayInfo(
                        type = ResultKind.BUS,
                        bus = bus
                    ))
                }
            }
        }

        return favoriteDisplayInfoList
    }

    suspend fun getLiveAlertsBusTimings(): MutableList<FavoriteDisplayInfo> {
        // A null reminder list from the DAO ends the call with an empty result.
        val reminders = withContext(Dispatchers.IO) { repository.dao.getAllReminders() }
                ?: return arrayListOf()

        val result: MutableList<FavoriteDisplayInfo> = arrayListOf()

        val cal = Calendar.getInstance()
        // Current minute of day, for example 14:30 gives 14 × 60 + 30 = 870; ReminderTimeFilter
        // orders the reminders relative to it.
        val currentTime = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)
        for (reminder in reminders.sortedWith(ReminderTimeFilter(currentTime))) {
            val busStopCode = reminder.busStopCode
            val busNo = reminder.busNumber
            // Reminders with no arrival data are skipped rather than shown empty.
            val bus = getSingleBusArrivalDetails(busStopCode, busNo)
                    ?: continue

            // Uses the stop name stored on the reminder instead of looking it up in the database.
            bus.busStopName = reminder.busStopName
            bus.busStopCode = reminder.busStopCode
            result.add(FavoriteDisplayInfo(
                type = ResultKind.BUS,
                bus = bus
            ))
        }

        return result
    }

    /**
     * Returns the first count stops after sorting with DistanceFilter, which receives the
     * longitude before the latitude. The returned map is the one handed to that comparator, so its
     * contents come only from it. Null coordinates, a null stop list or any exception all give
     * (null, null).
     */
    suspend fun getNearbyBusStops(inputLon: Double?, inputLat: Double?, count: Int): Pair<List<BusStop>?, HashMap<String, Double>?> {
        return try {
            val busStops = repository.dao.getAllStops()
            val geoCodeMap = HashMap<String, Double>()
            if (busStops == null || inputLat == null || inputLon == null)
                Pair(null, null)
            else {
                val list = busStops.sortedWith(DistanceFilter(inputLon, inputLat, geoCodeMap))
                // count is the number of nearest stops returned, not a distance.
                Pair(list.take(count), geoCodeMap)
            }
        } catch (e: Exception) {
            Pair(null, null)
        }
    }

    suspend fun getSingleBusArrivalDetails(busStopCode: String, busNo: String): Bus? = repository.getSingleBusArrivalDetails(busClient, busStopCode, busNo)

    suspend fun getBusStop(busStopCode: String): BusStop? = repository.dao.getBusStop(busStopCode)

    suspend fun insertReminder(reminder: Reminder) {
        // The old row is read before saving, because saving with the same id replaces it.
        // Refreshing the old range cancels minutes it no longer covers. For example, with old
        // 480–490 and new 485–495, the first refresh cancels 480–484 and the second covers
        // 485–495.
        val oldReminder = repository.dao.findReminderById(reminder.id)
        repository.dao.saveReminder(reminder)
        if (oldReminder != null) {
            refreshScheduledWorkers(oldReminder)
        }
        refreshScheduledWorkers(reminder)
    }

    /**
     * Returns null only for a bus whose arrival lookup fails; a stop row is returned even when the
     * stop itself is not found.
     */
    suspend fun reconstructFavoriteDisplayInfo(busNo: String, busStopCode: String): FavoriteDisplayInfo? {
        return if (busNo == "0SGB") {
            val busStop: BusStop? = repository.dao.getBusStop(busStopCode)
            FavoriteDisplayInfo(
                type = ResultKind.BUS_STOP,
                busStop = busStop
            )
        } else {
            val bus = repository.getSingleBusArrivalDetails(busClient, busStopCode, busNo)
                    ?: return null
            bus.busStopCode = busStopCode
            val busStop: BusStop? = repository.getBusStop(busStopCode)
            bus.busStopName = busStop?.name.orEmpty()
            FavoriteDisplayInfo(
                type = ResultKind.BUS,
                bus = bus
            )
        }
    }

    suspend fun refreshNewBusStopDetails() {
        var skip = 0
        var size = 0

        do {
            val busStopList = try {
                // execute() makes a blocking call on the current thread; a missing body yields an
                // empty list, which also ends paging.
                val response = busClient.getBusStops(skip = skip)
                response.execute().body()?.busStops ?: arrayListOf()
            } catch (e: Exception) {
                // Any exception turns into null, so that page inserts nothing and the loop stops.
                null
            }

            if (busStopList != null) {
                for (busStop in busStopList) {
                    // Insert a space before each upper case letter that follows a lower case one
                    val name = busStop.name
                    var newName = ""
                    // Example: "AbcDef" becomes "Abc Def", while "ABCDef" is unchanged because the
                    // split needs a lower-case letter before the upper-case one.
                    for (i in name.indices) {
                        newName += name[i]
                        if (i + 1 < name.length && name[i + 1].isUpperCase() && name[i].isLowerCase()) {
                            newName += " "
                        }
                    }

                    busStop.name = newName
                }

                repository.dao.insertStops(busStopList)
            }
            // Pages are 500 stops. A short page ends the loop, and so does a failed request.
            size = busStopList?.size ?: 0
            skip += 500
        } while (size == 500)
    }

    suspend fun refreshScheduledWorkers(reminder: Reminder) {
        // withLock releases the lock also when a call throws or the coroutine is cancelled.
        refreshMutex.withLock {
            // The whole range is re-evaluated minute by minute, so other reminders that share a
            // minute stay in that minute's work input.
            val fromMinOfDay = reminder.fromMinOfDay
            val toMinOfDay = reminder.toMinOfDay

            // validity check
            if (fromMinOfDay > toMinOfDay) {
                // Because withLock is inline, this return leaves refreshScheduledWorkers itself,
                // and the lock is still released.
                return
            }

            // Loop through (from, from + 1, from + 2, ... to) and set or cancel one work for each minute
            for (minOfDay in fromMinOfDay..toMinOfDay) {
                val reminderList = repository.dao.getRemindersAt(minOfDay)
                // All reminders covering a minute share this one work name, so each minute has at
                // most one job.
                val uniqueWorkName = "sgnextbus_worker_$minOfDay"

                if (reminderList.isNullOrEmpty()) { // Cancel worker
                    Log.d("sg-bus-buddy:::", "Cancelling worker for $uniqueWorkName")
                    WorkManager.getInstance(getApplication<Application>()).cancelUniqueWork(uniqueWorkName)
                } else { // Set / Update work
                    // These two arrays are parallel: index k in each comes from the same reminder.
                    val busStopsList: Array<String> = reminderList.map { it.busStopCode }.toTypedArray()
                    val busNumbersList: Array<String> = reminderList.map { it.busNumber }.toTypedArray()

                    // Calculate seconds from now
                    var secondsFromNow = minOfDay * 60
                    val cal = Calendar.getInstance()
                    val currentTime = cal.get(Calendar.HOUR_OF_DAY) * 60 * 60 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND)
                    secondsFromNow -= currentTime
                    if (secondsFromNow < 0) secondsFromNow += 24 * 3600

                    // Repeats daily and needs a network connection. REPLACE swaps out any existing
                    // work with this name, so the input always reflects the latest reminder list.
                    val periodicWorkRequest = PeriodicWorkRequestBuilder<LiveAlertsWorker>(1, TimeUnit.DAYS)
                            .setInputData(workDataOf("reminder-bus-no-key" to busNumbersList, "reminder-bus-stop-key" to busStopsList))
                            .setInitialDelay(secondsFromNow.toLong(), TimeUnit.SECONDS)
                            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                            .build()

                    Log.d("sg-bus-buddy:::", "Setting worker | from = ${ActivityUtils.formatSeconds(minOfDay * 60)} | " + "initialDelay = ${ActivityUtils.formatSeconds(secondsFromNow)} | uniqueName $uniqueWorkName")

                    WorkManager.getInstance(getApplication<Application>())
                            .enqueueUniquePeriodicWork(uniqueWorkName, ExistingPeriodicWorkPolicy.REPLACE, periodicWorkRequest)
                }
            }
        }
    }

    /**
     * Returns true only when every bus's first arrival is 1 to 9 whole minutes away, and an empty
     * list gives true. Minutes are truncated, so 9 min 59 s counts as 9. A past arrival is clamped
     * to 0, and an unparsable time leaves 0, so both make the result false.
     */
    fun areAllBusesImminent(buses: List<Bus>): Boolean {
        for (bus in buses) {
            val arrivalTime = bus.firstBusInfo.arrivalTime

            var timeDiff = 0
            try {
                // The pattern expects an ISO-8601 time with a zone offset such as +08:00. A new
                // formatter is built for each bus.
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)
                var minutes = (sdf.parse(arrivalTime).time - System.currentTimeMillis()) / 1000 / 60
                if (minutes < 0L) minutes = 0L
                timeDiff = minutes.toInt()
            } catch (ignored: Exception) {
            }
            if (timeDiff !in 1..9) return false
        }

        return true
    }

    @Throws(IOException::class)
    fun readCepasCard(tag: Tag, isoDep: IsoDep): CepasCard {
        val cards = arrayOfNulls<CardRecord?>(16)
        val histories = arrayOfNulls<TransactionList>(16)

        val cepasProtocol = CepasProtocol(isoDep)

        for (i in 0..15) {
            cards[i] = try {
                // SELECT is sent again before each purse read.
                cepasProtocol.isoDep.transceive(CepasProtocol.SELECT)
                val response = cepasProtocol.read(0x32, i.toByte(), 0x00, byteArrayOf(0x00))
                CardRecord.parse(i, response)
            } catch (e: CepasException) {
                Log.w("CEPASProtocol", "Error reading purse $i", e)
                // This placeholder still goes on to the history loop, where its history read may
                // fail in turn and yield an empty list.
                CardRecord(i, 0, 0, 0, 0, null, null, 0, 0, 0, null, 0, 0, 0, null, null, 0)
            }
        }

        for (i in cards.indices) {
            val cardRecord = cards[i] ?: continue
            val transactions = try {
                val logCount = cardRecord.status.toString().toInt()
                // Log records are 16 bytes each, so the requested length is count × 16, capped at
                // 240 bytes (15 records); for example, 20 records ask for 240 bytes here.
                val firstPart = cepasProtocol.read(0x32, i.toByte(), 0x01, byteArrayOf(0x00, (if (logCount > 15) 240.toByte() else logCount.toByte().times(16).toByte())))

                // Records beyond the 15th are read with a second request
                var secondPart: ByteArray? = null
                if (logCount > 15) {
                    secondPart = try {
                        // Continuing that example, the second request asks for (20 − 15) × 16 = 80
                        // bytes. If it fails, the history keeps the first 15 records.
                        cepasProtocol.read(0x32, i.toByte(), 0x01, byteArrayOf(0x0F, (logCount.toByte() - 15).toByte().times(16).toByte()))
                    } catch (e: CepasException) {
                        Log.w("CEPASProtocol", "Error reading 2nd purse history $i", e)
                        null
                    }
                }

                // Joins both reads into one buffer in order, first part first.
                val both = ByteArray(firstPart.size + (secondPart?.size ?: 0))
                System.arraycopy(firstPart, 0, both, 0, firstPart.size)
                if (secondPart != null) System.arraycopy(secondPart, 0, both, firstPart.size, secondPart.size)

                val transactions = ArrayList<Transaction>(both.size / 16)
                // Each 16-byte slice is parsed as one transaction, in log order.
                for (j in both.indices step 16)
                    transactions.add(Transaction.parse(both.copyOfRange(j, j + 16)))

                TransactionList(i, transactions)
            } catch (e: CepasException) {
                Log.w("CEPASProtocol", "Error reading purse history $i", e)
                TransactionList(i)
            }

            histories[i] = transactions
        }

        // Both lists keep positions 0–15, so histories[i] always belongs to cards[i].
        return CepasCard(tag.id, listOf(*cards), listOf(*histories))
    }
}
