/*
 * Turns the raw purse and history lists of a CepasCard into the few values the card screen reads,
 * using one purse index for both lists. The constructor does all the work once. Afterwards only
 * transactions can change, because it is a var holding a mutable list.
 */
package talritix.card

import app.card.CepasException
import app.card.Transaction

/**
 * The card as the screen shows it, taken from the first purse that has a card number: cardNumber is
 * that number (CAN), balance is in cents, expiryTime in epoch seconds, and the
 * purse's history newest first. A card without such a purse is not a TalriTix card.
 */
class TalriTixCard(cepasCard: CepasCard) {
    val cardNumber: String
    val balance: Long
    val expiryTime: Long
    var transactions: MutableList<TalriTixTransaction>

    init {
        // The first purse whose card key bytes are present wins. For example, keys missing on
        // purses 0 to 2 and present on 3 give index 3.
        val index = cepasCard.purses.indexOfFirst { it?.cardKey?.bytes != null }
        if (index < 0) throw CepasException("No purse on the card")
        val purse = cepasCard.purses[index]!!

        // The CAN is binary-coded decimal, so its hex digits are its decimal digits.
        cardNumber = purse.cardKey.bytes.joinToString("") { String.format("%02X", it) }
        balance = purse.balance.toLong()
        expiryTime = purse.expiryDate.toLong()
        // A null history at the chosen index gives no rows instead of failing.
        transactions = (cepasCard.histories[index]?.transactions ?: emptyList()).map { toTalriTixTransaction(it) }.toMutableList()
    }

    /**
     * Labels are 8 characters (plus a NUL): "HLV-DBG " for an MRT trip from one station code to
     * another, "BUS 106 " for a bus service.
     */
    private fun toTalriTixTransaction(transaction: Transaction): TalriTixTransaction {
        val label = transaction.label
        val time = transaction.timestamp.toLong()
        return when (transaction.type) {
            // From "HLV-DBG ", characters 0 to 2 are the origin and 4 to 6 the destination,
            // skipping the dash. Every row gets -1 for its end time and the record's number as its
            // fare.
            48 -> TalriTixTransaction(time, -1, TalriTixTransaction.TransactionMode.MRT, transaction.number, label.substring(0, 3), label.substring(4, 7))
            49 -> TalriTixTransaction(time, -1, TalriTixTransaction.TransactionMode.BUS, transaction.number, busService(label), "")
            118 -> TalriTixTransaction(time, -1, TalriTixTransaction.TransactionMode.BUS_REFUND, transaction.number, busService(label), "")
            // Types 3 and 117 both become top-ups and carry no places.
            3, 117 -> TalriTixTransaction(time, -1, TalriTixTransaction.TransactionMode.TOPUP, transaction.number, "", "")
            else -> TalriTixTransaction(time, -1, TalriTixTransaction.TransactionMode.OTHER, transaction.number, "", "")
        }
    }

    // The service number follows the 3-letter prefix; the padding and the NUL are dropped.
    private fun busService(label: String) = label.substring(3).trim { it <= ' ' }
}
