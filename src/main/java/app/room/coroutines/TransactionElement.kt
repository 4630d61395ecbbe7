/*
 * A coroutine context element that carries no data; its companion Key lets code check whether a
 * context contains one.
 */
package app.room.coroutines

import kotlin.coroutines.CoroutineContext

class TransactionElement : CoroutineContext.Element {

	override val key: CoroutineContext.Key<TransactionElement>
		get() = Key

	companion object Key : CoroutineContext.Key<TransactionElement>

}
