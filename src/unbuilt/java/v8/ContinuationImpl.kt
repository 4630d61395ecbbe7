/*
 * Coroutine continuation base that stores a context and caches the continuation produced by the
 * context's interceptor. intercepted() asks the interceptor once and reuses the result, and
 * releaseIntercepted() hands it back and then marks the cache with CompletedContinuation.
 */
package v8

import kotlin.jvm.Transient
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

abstract class ContinuationImpl : BaseContinuationImpl {
    /**
     * The context property requires this value to be non-null when it is read.
     */
    private val _context: CoroutineContext?

    constructor(completion: Continuation<Any?>?) : super(completion) {
        _context = completion?.context
    }

    constructor(completion: Continuation<Any?>?, context: CoroutineContext?) : super(completion) {
        _context = context
    }

    @Transient
    private var intercepted: Continuation<Any?>? = null

    public override val context: CoroutineContext
        get() = _context!!

    /**
     * The interceptor is only asked on the first call. If the context has no interceptor, this
     * continuation itself is cached.
     */
    fun intercepted(): Continuation<Any?> =
        intercepted
            ?: (context[ContinuationInterceptor]?.interceptContinuation(this) ?: this)
                .also { intercepted = it }

    override fun releaseIntercepted() {
        val intercepted = intercepted
        // Release is skipped when the continuation was never intercepted or when the interceptor
        // returned this continuation itself.
        if (intercepted != null && intercepted !== this) {
            context[ContinuationInterceptor]!!.releaseInterceptedContinuation(intercepted)
        }
        this.intercepted = CompletedContinuation
    }
}
