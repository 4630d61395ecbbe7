/*
 * Value holder for one row: all fields are fixed at construction, and mode says how the list reads
 * from and to.
 */
package talritix.card

/**
 * One row of the card screen. Times are epoch seconds and toTimeStamp is -1 when there is no
 * end time; fare is in cents, positive for a top-up and negative for a deduction. For bus rows from
 * is the service number, for MRT rows from and to are station codes.
 */
class TalriTixTransaction(val fromTimeStamp: Long, val toTimeStamp: Long, val mode: TransactionMode, val fare: Int, val from: String, val to: String) {

    // DATE must stay first: the adapter shows ordinal 0 as a date header.
    enum class TransactionMode {
        DATE,
        BUS,
        BUS_REFUND,
        MRT,
        TOPUP,
        OTHER
    }
}
