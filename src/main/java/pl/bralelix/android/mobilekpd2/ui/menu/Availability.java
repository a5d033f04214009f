package pl.bralelix.android.mobilekpd2.ui.menu;

public final class Availability {
    /**
     * Element przycisku hamburgera dostepny zawsze
     */
    public static final char ALWAYS_FULL = '\u000F';
    /**
     * Element przycisku hamburgera dostepny gdy nie zalogowano, w trybie pelnym
     */
    public static final char FULL_WHEN_UNLOGGED = '\010';
    /**
     * Element przycisku hamburgera dostepny gdy nie zalogowano, w trybie skroconym
     */
    public static final char PARTIAL_WHEN_UNLOGGED = '\u0010';
    /**
     * Element przycisku hamburgera dostepny po nawiazaniu polaczenia, w trybie pelnym
     */
    public static final char WHEN_CONNECTED_FULL = '\u000E';
    /**
     * Element przycisku hamburgera dostepny po nawiazaniu polaczenia, w trybie skroconym
     */
    public static final char WHEN_CONNECTED_PARTIAL = '\u0016';
    /**
     * Element przycisku hamburgera dostepny gdy nie zalogowano
     */
    public static final char WHEN_UNLOGGED = '\u0002';
    /**
     * Element przycisku hamburgera dostepny gdy jestesmy zalogowani
     */
    public static final char WHEN_LOGGED = '\u0004';
    /**
     * Element przycisku hamburgera dostepny gdy nie zestawiono polaczenia
     */
    public static final char WHEN_DISCONNECTED = '\u0001';
}
