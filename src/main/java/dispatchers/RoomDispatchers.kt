/*
 * Each call wraps the database's executor in a new coroutine dispatcher. Every dispatcher from
 * queryDispatcher therefore shares the query pool, and every one from transactionDispatcher shares
 * the transaction pool.
 */
package dispatchers

import androidx.room.RoomDatabase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * The dispatchers app.room.coroutines runs DAO work on: the database's query executor for reads
 * and its transaction executor for writes. Room keeps its own as internal members of room-ktx, so
 * these are made here from the same executors.
 */
object RoomDispatchers {

    fun queryDispatcher(db: RoomDatabase): CoroutineDispatcher = db.queryExecutor.asCoroutineDispatcher()

    fun transactionDispatcher(db: RoomDatabase): CoroutineDispatcher = db.transactionExecutor.asCoroutineDispatcher()
}
