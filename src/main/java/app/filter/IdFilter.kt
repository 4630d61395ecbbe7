/*
 * Holds a set of integer ids. The nested IdSet copies its vararg ids into a mutable hash set, so
 * repeated ids are kept once.
 */
package app.filter

import kotlin.jvm.internal.DefaultConstructorMarker
import androidx.customview.widget.Openable

class IdFilter(
    val ids: Set<Int>,
    openableLayout: Openable?,
    listener: Listener?,
    marker: DefaultConstructorMarker?,
) {

    interface Listener

    class IdSet(vararg ids: Int) {

        val ids: MutableSet<Int> = HashSet()

        init {
            for (id in ids) {
                this.ids.add(id)
            }
        }
    }
}
