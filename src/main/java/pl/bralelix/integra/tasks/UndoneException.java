package pl.bralelix.integra.tasks;

/**
 *
 * Zadanie nie zostało wykonane.
 * Wystąpił błąd i zadanie które otrzymało ten wyjątek nie powinno 
 * przerywać działania reszty kolejki;
 */
@SuppressWarnings("serial")
public class UndoneException extends Exception {
	/**
	 * Konstruktor domyślny
	 */
	public UndoneException() {
	}

	/**
	 * Konstruktor
	 * @param message wiadomość
	 */
	public UndoneException(String message) {
		// Every constructor only passes message and cause on to Exception. This is a checked
		// exception, so callers must declare or catch it.
		super(message);
	}

	/**
	 * Konstruktor
	 * @param message wiadomość
	 * @param cause przyczyna wyjątku
	 */
	public UndoneException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Konstruktor
	 * @param cause przyczyna wyjątku
	 */
	public UndoneException(Throwable cause) {
		super(cause);
	}
	
}
