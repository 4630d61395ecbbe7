package v8

import b9.FunctionBase
import b9.Reflection
import t8.Continuation

abstract class h_2(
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
