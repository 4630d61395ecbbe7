/*
 * Runs Room work as suspend functions on Room's query or transaction dispatcher. If the calling
 * thread is already in a transaction on an open database, the work runs directly instead.
 */
@file:JvmName("CoroutinesRoom")

package app.room.coroutines

import android.os.CancellationSignal
import androidx.room.RoomDatabase
import dispatchers.RoomDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.concurrent.Callable

@Suppress("RedundantSuspendModifier", "UNUSED_PARAMETER")
suspend fun<R> execute(db: RoomDatabase, inTransaction: Boolean, signal: CancellationSignal, callable: Callable<R>): R {
	// In that case the callable runs at once on the current thread, so it stays inside the open
	// transaction rather than moving to a dispatcher thread.
	if(db.isOpen && db.inTransaction()) return callable.call()
	val dispatcher = if(inTransaction) RoomDispatchers.transactionDispatcher(db) else RoomDispatchers.queryDispatcher(db)
	return suspendCancellableCoroutine {
		// The caller suspends until CallableExecution resumes it; cancelling the caller fires
		// CancelHandler, which cancels both the launched job and the signal.
		continuation -> val job = GlobalScope.launch(dispatcher) {
			CallableExecution(continuation, dispatcher, callable, signal).run()
		}
		continuation.invokeOnCancellation(CancelHandler(job, dispatcher, signal))
	}
}

@Suppress("UNUSED_PARAMETER", "RedundantSuspendModifier")
@JvmName("execute")
suspend fun<R> executeWithoutSignal(db: RoomDatabase, inTransaction: Boolean, callable: Callable<R>): R {
	if(db.isOpen && db.inTransaction()) {
		return callable.call()
	} else {
		val dispatcher = if (inTransaction) RoomDispatchers.transactionDispatcher(db) else RoomDispatchers.queryDispatcher(db)
		// Without a signal, withContext suspends until the callable returns and rethrows whatever
		// it throws.
		return withContext(dispatcher) {
			CallableInvoker(callable).invoke()
		}
	}
}
