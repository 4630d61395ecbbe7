/*
 * Wraps a transaction list; neither constructor stores count, and the one-argument form leaves
 * transactions null.
 */
package app.card;

import java.util.List;

public class TransactionList {
  public List<app.card.Transaction> transactions;

  public TransactionList(int count, List<app.card.Transaction> transactions) {
    this.transactions = transactions;
  }

  public TransactionList(int count) {
  }
}
