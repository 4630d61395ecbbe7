/*
 * Base for restricted-suspension coroutines: its init block rejects a completion whose context is
 * not EmptyCoroutineContext, and its context getter returns EmptyCoroutineContext.
 */
package v8

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

abstract class RestrictedContinuationImpl(completion: Continuation<Any?>?) : BaseContinuationImpl(completion) {
    init {
        require(completion == null || completion.context === EmptyCoroutineContext) { "Coroutines with restricted suspension must have EmptyCoroutineContext" }
    }

    public override val context: CoroutineContext
        get() = EmptyCoroutineContext
}
