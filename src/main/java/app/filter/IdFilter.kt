package app.filter

import b9.g_2
import u0.c_2

class IdFilter(
    val ids: Set<Int>,
    c: c_2?,
    listener: Listener?,
    g: g_2?,
) {

    interface Listener

    /**
     * Duplicate ids passed here collapse into one entry, since they are stored in a HashSet.
     */
    class IdSet(vararg ids: Int) {

        val ids: MutableSet<Int> = HashSet()

        init {
            for (id in ids) {
                this.ids.add(id)
            }
        }
    }
}
