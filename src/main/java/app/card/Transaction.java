/*
 * Decodes a 16-byte block into a Transaction: a type byte, a signed 24-bit number, a 32-bit time
 * shifted by fixed offsets, and an 8-byte label. parse does not consult the Type enum.
 */
package app.card;

public class Transaction {
  public int number;
  public int timestamp;
  public int type;
  public String label;

  public Transaction(int type, int number, int timestamp, String label) {
    this.type = type;
    this.number = number;
    this.timestamp = timestamp;
    this.label = label;
  }

  public static app.card.Transaction parse(byte[] data) {
    // The type byte is sign-extended into the int, so 0x90 becomes -112.
    byte type = data[0];
    // 24-bit big-endian value, sign-extended from its top bit.
    int number = data[1] << 16 & 16711680 | data[2] << 8 & '\uff00' | data[3] & 255;
    if ((data[1] & 128) != 0) {
      number |= -16777216;
    }

    int rawTime = data[4] << 24 & -16777216 | data[5] << 16 & 16711680 | data[6] << 8 & '\uff00' | data[7] & 255;
    int shiftedTime = rawTime + 788947200;
    int timestamp = shiftedTime - 57600;
    byte[] labelBytes = new byte[9];
    System.arraycopy(data, 8, labelBytes, 0, 8);
    labelBytes[8] = 0;
    // Decodes all nine bytes with the default charset, including the zero byte at the end.
    String label = new String(labelBytes);
    return new Transaction(type, number, timestamp, label);
  }

  public enum Type {
    MRT,
    TOP_UP,
    BUS,
    BUS_REFUND,
    CREATION,
    RETAIL,
    SERVICE,
    UNKNOWN;

    private Type() {
    }
  }
}
