/*
 * Three item kinds, BUS, BUS_STOP and TITLE, with no attached data.
 */
package com.syleren.sgbuses.data

enum class ListItemKind {
    BUS, BUS_STOP, TITLE
}
