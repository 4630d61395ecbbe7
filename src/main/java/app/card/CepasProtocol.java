package app.card;

import android.nfc.tech.IsoDep;

import java.io.IOException;
import java.util.Arrays;

public class CepasProtocol {
  /**
   * Selects the purse application, file 40 00.
   */
  public static final byte[] SELECT = {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x40, 0x00};

  public IsoDep isoDep;

  public CepasProtocol(IsoDep isoDep) {
    this.isoDep = isoDep;
  }

  /**
   * Sends 90 ins p1 00 lc data and returns the answer without its two status bytes, which must
   * be 90 00.
   */
  public byte[] read(byte ins, byte p1, byte lc, byte[] data) throws IOException, CepasException {
    byte[] command = new byte[data.length + 5];
    command[0] = (byte) 0x90;
    command[1] = ins;
    command[2] = p1;
    command[3] = 0x00;
    command[4] = lc;
    System.arraycopy(data, 0, command, 5, data.length);

    byte[] response = isoDep.transceive(command);
    byte sw1 = response[response.length - 2];
    byte sw2 = response[response.length - 1];
    if (sw1 != (byte) 0x90 || sw2 != 0x00) {
      // For example 6B 00 for a purse the card does not have.
      throw new CepasException(String.format("Card answered %02X %02X", sw1, sw2));
    }
    return Arrays.copyOf(response, response.length - 2);
  }
}
