/*
 * Calls a wrapped Callable through invoke syntax, returning or throwing whatever it does.
 */
package app.room.coroutines

import java.util.concurrent.Callable

internal class CallableInvoker<out R> constructor(private val callable: Callable<out R>) {
	operator fun invoke(): R {
		return callable.call()
	}

}
