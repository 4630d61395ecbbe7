package app.card;

public class CepasException extends Exception {
  public CepasException(String message) {
    super(message);
  }
}
