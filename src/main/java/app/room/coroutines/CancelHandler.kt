/*
 * A cancellation callback that cancels both the CancellationSignal and the Job, whatever cause it
 * receives.
 */
package app.room.coroutines

import android.os.CancellationSignal
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job

internal class CancelHandler constructor(private val job: Job, private val dispatcher: CoroutineDispatcher, private val cancellationSignal: CancellationSignal) : (Throwable?) -> Unit {
	override fun invoke(cause: Throwable?) {
		cancellationSignal.cancel()
		job.cancel()
	}

}
