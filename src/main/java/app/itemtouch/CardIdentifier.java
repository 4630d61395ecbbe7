package app.itemtouch;

/**
 * The card number (CAN) of a purse: eight bytes, two decimal digits each. A purse that could not
 * be read has none, so bytes may be null.
 */
public class CardIdentifier {
  public byte[] bytes;

  public CardIdentifier(byte[] bytes) {
    this.bytes = bytes;
  }
}
