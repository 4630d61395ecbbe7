package talritix.card

import app.card.CardRecord
import app.card.TransactionList

/**
 * What was read from a CEPAS card: its tag id, and the 16 purses with their histories, by purse
 * number. A purse that failed to read is an all-zero record without a card number.
 */
class CepasCard(val id: ByteArray, val purses: List<CardRecord?>, val histories: List<TransactionList?>)
