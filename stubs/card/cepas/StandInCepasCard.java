/*
 * Stand-in for a CEPAS stored-value transit card (a TalriTix card) held against the phone, because
 * no card and no NFC reader can be had here. It keeps its own purse (card number, balance, expiry)
 * and trip history, and answers the CEPAS commands app.card.CepasProtocol sends as such a card does:
 * SELECT of the purse application, READ PURSE, and READ PURSE HISTORY from a record offset. A card
 * made with answeringErrors() answers every command with an error status, as a transit card of
 * another kind would. tag() hands the card out as an android.nfc.Tag with IsoDep; under Robolectric
 * the StandInIsoDep shadow passes that IsoDep's transceive calls to this card.
 */
package cepas;

import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInCepasCard {
  /** History record types as a card writes them. */
  public static final int MRT = 48;
  public static final int BUS = 49;
  public static final int TOP_UP = 117;
  public static final int BUS_REFUND = 118;

  private static final byte[] SELECT_PURSE_APP = {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x40, 0x00};
  private static final int PURSE = 3;
  private static final int RECORD_SIZE = 16;
  private static final int MAX_RECORDS_PER_READ = 15;
  // CEPAS counts days from 1 January 1995 and seconds from its midnight in Singapore (UTC+8).
  private static final LocalDate DAY_ZERO = LocalDate.of(1995, 1, 1);
  private static final ZoneOffset SINGAPORE = ZoneOffset.ofHours(8);

  private static final Map<String, StandInCepasCard> CARDS_BY_TAG_ID = new HashMap<>();
  private static int nextTagNumber = 1;

  private final String cardNumber;
  private final int balance;
  private final LocalDate expiry;
  private final boolean answersErrors;
  // Newest first, as a card keeps them.
  private final List<byte[]> history = new ArrayList<>();

  private StandInCepasCard(String cardNumber, int balance, LocalDate expiry, boolean answersErrors) {
    this.cardNumber = cardNumber;
    this.balance = balance;
    this.expiry = expiry;
    this.answersErrors = answersErrors;
  }

  /** A card with a 16-digit number, a balance in cents, an expiry date and, as yet, no history. */
  public static StandInCepasCard withPurse(String cardNumber, int balanceCents, LocalDate expiry) {
    return new StandInCepasCard(cardNumber, balanceCents, expiry, false);
  }

  public static StandInCepasCard answeringErrors() {
    return new StandInCepasCard("0000000000000000", 0, DAY_ZERO, true);
  }

  /**
   * A card of 12.34 with two days of trips, newest first: on 5 March 2024 a ride on bus 106 (the
   * payment of the full fare on boarding, then the refund on alighting) and a train ride from
   * Holland Village to Dhoby Ghaut; on 4 March a top-up and a ride on bus 12e.
   */
  public static StandInCepasCard sample() {
    return withPurse("1009440012345678", 1234, LocalDate.of(2029, 6, 30))
        .addRecord(BUS_REFUND, 63, LocalDateTime.of(2024, 3, 5, 18, 52), "BUS 106 ")
        .addRecord(BUS, -192, LocalDateTime.of(2024, 3, 5, 18, 21), "BUS 106 ")
        .addRecord(MRT, -140, LocalDateTime.of(2024, 3, 5, 8, 3), "HLV-DBG ")
        .addRecord(TOP_UP, 2000, LocalDateTime.of(2024, 3, 4, 19, 40), "TOP-UP  ")
        .addRecord(BUS, -109, LocalDateTime.of(2024, 3, 4, 19, 2), "BUS 12e ");
  }

  /**
   * Adds a history record older than those already added: its type, signed amount in cents,
   * Singapore time, and 8-character label.
   */
  public StandInCepasCard addRecord(int type, int amountCents, LocalDateTime singaporeTime, String label) {
    long seconds = singaporeTime.toEpochSecond(SINGAPORE) - DAY_ZERO.atStartOfDay().toEpochSecond(SINGAPORE);
    byte[] record = new byte[RECORD_SIZE];
    record[0] = (byte) type;
    putNumber(record, 1, 3, amountCents);
    putNumber(record, 4, 4, seconds);
    byte[] text = label.getBytes(StandardCharsets.US_ASCII);
    System.arraycopy(text, 0, record, 8, Math.min(text.length, 8));
    history.add(record);
    return this;
  }

  /** The card as a discovered tag offering IsoDep; its answers come from this card. */
  public Tag tag() {
    byte[] id = {0x04, 0x53, 0x21, 0x00, 0x00, 0x00, (byte) nextTagNumber++};
    CARDS_BY_TAG_ID.put(hex(id), this);
    return Tag.createMockTag(id, new int[] {TagTechnology.ISO_DEP}, new Bundle[] {new Bundle()}, 0L);
  }

  static StandInCepasCard forTagId(byte[] id) {
    return CARDS_BY_TAG_ID.get(hex(id));
  }

  /** Answers one command APDU; the answer ends with the two status bytes. */
  byte[] transceive(byte[] command) {
    if (answersErrors) return status(0x6A, 0x82);
    if (java.util.Arrays.equals(command, SELECT_PURSE_APP)) return status(0x90, 0x00);
    if ((command[0] & 0xFF) != 0x90 || command[1] != 0x32) return status(0x6D, 0x00);
    if (command[2] != PURSE) return status(0x6B, 0x00);
    if (command.length == 6 && command[4] == 0x00) return answer(purse());
    if (command.length == 7 && command[4] == 0x01) return answer(historyPart(command[5] & 0xFF, command[6] & 0xFF));
    return status(0x67, 0x00);
  }

  /** Records from the given one on, as many as the expected length holds, at most 15. */
  private byte[] historyPart(int firstRecord, int expectedLength) {
    int count = Math.min(expectedLength / RECORD_SIZE, MAX_RECORDS_PER_READ);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int i = firstRecord; i < history.size() && i < firstRecord + count; i++) {
      out.write(history.get(i), 0, RECORD_SIZE);
    }
    return out.toByteArray();
  }

  /** The purse file: balance, card number, dates, number of history records, newest record. */
  private byte[] purse() {
    byte[] purse = new byte[63];
    purse[0] = 0x01;
    putNumber(purse, 2, 3, balance);
    for (int i = 0; i < 8; i++) {
      purse[8 + i] = (byte) Integer.parseInt(cardNumber.substring(2 * i, 2 * i + 2), 16);
    }
    putNumber(purse, 24, 2, expiry.toEpochDay() - DAY_ZERO.toEpochDay());
    purse[40] = (byte) history.size();
    if (!history.isEmpty()) System.arraycopy(history.get(0), 0, purse, 46, RECORD_SIZE);
    return purse;
  }

  private static void putNumber(byte[] data, int offset, int length, long value) {
    for (int i = length - 1; i >= 0; i--) {
      data[offset + i] = (byte) value;
      value >>= 8;
    }
  }

  private static byte[] answer(byte[] data) {
    byte[] response = new byte[data.length + 2];
    System.arraycopy(data, 0, response, 0, data.length);
    response[data.length] = (byte) 0x90;
    return response;
  }

  private static byte[] status(int sw1, int sw2) {
    return new byte[] {(byte) sw1, (byte) sw2};
  }

  private static String hex(byte[] bytes) {
    StringBuilder text = new StringBuilder();
    for (byte b : bytes) text.append(String.format("%02X", b));
    return text.toString();
  }
}
