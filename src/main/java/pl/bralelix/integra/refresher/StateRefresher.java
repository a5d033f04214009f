/*
 * Lists the refresher's phases in download order, each with a value from 0 to 22 and an optional
 * display text. Messages are looked up through NbBundle against ISystemRefresher once, when the
 * enum is first loaded. Most POST_ phases carry the EMPTY_MSG placeholder instead of a message.
 */
package pl.bralelix.integra.refresher;

import pl.bralelix.integra.NbBundle;

public enum StateRefresher {

    NOT_CONNECTED(0, NbBundle.getMessage(ISystemRefresher.class, "MSG_Brak_polaczenia")),
    /**
     * IDLE, POST_GET_NAMES and POST_GET_TROUBLES have no text, so toString falls back to the
     * constant name.
     */
    IDLE(1),
    GET_OBJECTS_NAMES(2, NbBundle.getMessage(ISystemRefresher.class, "MSG_Pobieranie_nazw_objectow")),
    POST_GET_OBJECTS_NAMES(3, Constants.EMPTY_MSG),
    GET_PARTITIONS_NAMES(4, NbBundle.getMessage(ISystemRefresher.class, "MSG_Pobieranie_nazw_partycji")),
    POST_GET_PARTITIONS_NAMES(5, Constants.EMPTY_MSG),
    GET_ZONES_NAMES(6, NbBundle.getMessage(ISystemRefresher.class, "MSG_Pobieranie_nazw_wejsc")),
    POST_GET_ZONES_NAMES(7, Constants.EMPTY_MSG),
    GET_OUTPUTS_NAMES(8, NbBundle.getMessage(ISystemRefresher.class, "MSG_Pobieranie_nazw_wyjsc")),
    POST_GET_OUTPUTS_NAMES(9, Constants.EMPTY_MSG),
    GET_OUTPUTS_GROUPS(10, NbBundle.getMessage(ISystemRefresher.class, "MSG_Pobieranie_grup_wyjsc")),
    POST_GET_OUTPUTS_GROUPS(11, Constants.EMPTY_MSG),
    GET_EXPANDERS_NAMES(12, NbBundle.getMessage(ISystemRefresher.class, "MSG_Pobieranie_nazw_ekspanderow")),
    POST_GET_EXPANDERS_NAMES(13, Constants.EMPTY_MSG),
    GET_TIMERS_NAMES(14, NbBundle.getMessage(ISystemRefresher.class, "MSG_Pobieranie_nazw_timerow")),
    POST_GET_TIMERS_NAMES(15, Constants.EMPTY_MSG),
    GET_USERS_NAMES(16, NbBundle.getMessage(ISystemRefresher.class, "MSG_Pobieranie_nazw_uzytkownikow")),
    POST_GET_USERS_NAMES(17, Constants.EMPTY_MSG),
    POST_GET_NAMES(18),
    GET_MACROS_DOWNLOADING(19, NbBundle.getMessage(ISystemRefresher.class, "MSG_Pobieranie_makr")),
    POST_MACROS_DOWNLOADING(20, Constants.EMPTY_MSG),
    GET_TROUBLES(21, NbBundle.getMessage(ISystemRefresher.class, "MSG_Pobieranie_awarii")),
    POST_GET_TROUBLES(22),;
    private Integer value;
    private String bundleName;

    private StateRefresher(Integer value) {
        this.value = value;
    }

    private StateRefresher(Integer value, String bundleName) {
        this(value);
        this.bundleName = bundleName;
    }

    public String getBundleName() {
        return bundleName;
    }

    /**
     * Returns the bundle text when present; getEnumName gives the constant name in every case.
     */
    @Override
    public String toString() {
        if (bundleName != null) {
            return bundleName;
        }
        return super.toString();
    }

    public String getEnumName() {
        return super.toString();
    }

    public Integer getValue() {
        return value;
    }

    /**
     * EMPTY_MSG is the placeholder text given to the finishing phases in place of a bundle
     * message.
     */
    public static class Constants {

        public static final String EMPTY_MSG = "------";
    }
}
