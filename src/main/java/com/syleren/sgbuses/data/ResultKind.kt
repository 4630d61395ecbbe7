/*
 * Two result kinds, BUS and BUS_STOP, with no attached data.
 */
package com.syleren.sgbuses.data

enum class ResultKind {
    BUS, BUS_STOP
}
