/*
 * Decodes a fixed-layout byte record into a CardRecord. Fields sit at fixed offsets in big-endian
 * order, a 16-byte last-transaction block is handed to Transaction.parse, and a variable-length
 * record takes its length from the byte at offset 41. The constructor accepts every decoded value
 * but keeps only the balance, the first key, the expiry date and the status.
 */
package app.card;

import app.itemtouch.CardIdentifier;

public class CardRecord {
  public int balance;
  public CardIdentifier cardKey;
  public int expiryDate;
  public byte status;

  public CardRecord(int id, byte header0, byte header1, int balance, int secondValue, byte[] cardKey, byte[] secondKey, int expiryDate, int secondDate, int counter, byte[] extraData, byte status, int recordLength, int recordValue, app.card.Transaction lastTransaction, byte[] record, byte trailer) {
    this.balance = balance;
    this.cardKey = new CardIdentifier(cardKey);
    this.expiryDate = expiryDate;
    this.status = status;
  }

  /**
   * data must hold at least 63 + data[41] bytes, which is 318 for a length byte of 255; shorter
   * input throws ArrayIndexOutOfBoundsException.
   */
  public static app.card.CardRecord parse(int id, byte[] data) {
    byte header0 = data[0];
    byte header1 = data[1];
    byte balanceHigh = data[2];
    // 24-bit big-endian value, sign-extended from its top bit.
    int balance = (balanceHigh << 16 & 16711680 | data[3] << 8 & '\uff00') | (data[4] & 255);
    // Example: bytes FF FF FE give 0x00FFFFFE, and because the top bit is set the high byte is
    // filled, giving -2.
    if ((balanceHigh & 128) != 0) {
      balance |= -16777216;
    }

    byte secondHigh = data[5];
    int secondValue = (secondHigh << 16 & 16711680 | data[6] << 8 & '\uff00') | (data[7] & 255);
    if ((secondHigh & 128) != 0) {
      secondValue |= -16777216;
    }

    byte[] cardKey = new byte[8];
    System.arraycopy(data, 8, cardKey, 0, cardKey.length);
    byte[] secondKey = new byte[8];
    System.arraycopy(data, 16, secondKey, 0, secondKey.length);
    // Dates are stored as day counts.
    int expiryDays = (data[24] << 8 & '\uff00' | data[25] & 255) * 86400;
    int expiryDate = expiryDays + 788947200;
    int secondDays = (data[26] << 8 & '\uff00' | data[27] & 255) * 86400;
    int secondDate = secondDays + 788947200;
    byte counterHigh = data[28];
    // The four bytes fill all 32 bits, so no sign-extension step is needed.
    int counter = (counterHigh << 24 & -16777216 | data[29] << 16 & 16711680 | data[30] << 8 & '\uff00') | (data[31] & 255);
    byte[] extraData = new byte[8];
    System.arraycopy(data, 32, extraData, 0, extraData.length);
    byte status = data[40];
    int recordLength = data[41] & 255;
    int recordValue = data[42] << 24 & -16777216 | data[43] << 16 & 16711680 | data[44] << 8 & '\uff00' | data[45] & 255;
    byte[] transactionData = new byte[16];
    System.arraycopy(data, 46, transactionData, 0, transactionData.length);
    Transaction lastTransaction = Transaction.parse(transactionData);
    byte[] record = new byte[recordLength];
    System.arraycopy(data, 62, record, 0, record.length);
    byte trailer = data[recordLength + 62];
    return new CardRecord(id, header0, header1, balance, secondValue, cardKey, secondKey, expiryDate, secondDate, counter, extraData, status, recordLength, recordValue, lastTransaction, record, trailer);
  }
}
