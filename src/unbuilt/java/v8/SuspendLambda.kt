/*
 * Base for suspending lambdas: it exposes the arity through FunctionBase and hands the optional
 * completion to ContinuationImpl; the one-argument constructor leaves the completion null.
 */
package v8

import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection
import kotlin.coroutines.Continuation

abstract class SuspendLambda(
    override val arity: Int,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion), FunctionBase<Any?> {
    constructor(arity: Int) : this(arity, null)

    /**
     * A lambda with no completion renders through Reflection, and one with a completion uses the
     * inherited form.
     */
    override fun toString(): String =
        if (completion == null) Reflection.renderLambdaToString(this) else super.toString()
}
