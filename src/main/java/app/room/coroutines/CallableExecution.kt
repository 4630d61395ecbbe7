/*
 * Runs a Callable on the caller's thread and completes a cancellable continuation with its result
 * or with the error it throws.
 */
package app.room.coroutines

import android.os.CancellationSignal
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.Callable
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class CallableExecution<R> constructor(
		val continuation: CancellableContinuation<R>,
		val dispatcher: CoroutineDispatcher,
		val callable: Callable<R>,
		val cancellationSignal: CancellationSignal) {

	/**
	 * Catching Throwable sends every failure, errors included, to the waiting coroutine instead of
	 * the thread that runs this.
	 */
	fun run() {
		try {
			val result = callable.call()
			continuation.resume(result)
		} catch (e: Throwable) {
			continuation.resumeWithException(e)
		}

	}
}
