/*
 * Enumerates the outcomes that can stop an operation, each with a numeric code covering one-byte
 * reply results, connection states and internal failures. Three static factories map to a constant
 * from a ReplyResult, an EthmThread.State or a raw code. getLocalizedMessage turns a constant into
 * text from one of two resource bundles, and toString returns that text rather than the constant
 * name.
 */
package pl.bralelix.integra;

import java.util.Locale;

import pl.bralelix.integra.command.CAFuncResult;
import pl.bralelix.integra.command.ReplyResult;

public enum StopReason {

    /**
     * Codes below 0x100 mirror one-byte reply results. The 0xf00 and 0xe00 ranges lie above one
     * byte, so they never collide with a reply code.
     */
    OK(0x00),
    NO_PASSWORD(0x01),
    NO_PASSWORD_KSG(0xd1),
    NO_ACCESS(0x02),
    NO_USER1(0x03),
    USER_EXISTS(0x04),
    BAD_PASSWORD(0x05),
    BAD_PHONEPASSWORD(0x06),
    BAD_CREATORRIGHTSLOWERTHANCREATED(0x07),
    OTHER_ERROR(0x08),
    REVIEW_REASONS(0x71),
    REASONS_CONFIRM(0x72),
    TIMEOUT(0x73),
    ERROR_CRC(0x81),
    BAD_PARAM(0x82),
    NO_READ_ACCESS(0x83),
    /**
     * Connection codes run from 0xf00 to 0xf07 with 0xf02 unassigned, so fromInteger(0xf02)
     * returns null.
     */
    CONNECTION_CONNECTING(0xf03),
    CONNECTION_RECONNECTING(0xf04),
    CONNECTION_BUSY(0xf05),
    CONNECTION_INCORRECT_KEY(0xf06),
    CONNECTION_CONNECTED(0xf00),
    CONNECTION_ERROR(0xf07),
    CONNECTION_FINISHED(0xf01),
    CACHE_MANAGER_FAILURE(0xe00),
    LOGIN_FAILURE(0xe01),
    INTERRUPTED(0xe02);
    

    /**
     * Maps each listed ReplyResult to the constant of the same name. A value without a case throws
     * a RuntimeException naming it, and a null argument fails in the switch with
     * NullPointerException.
     */
    public static StopReason fromReplyResult(ReplyResult result) {
        switch (result) {
            case OK:
                return OK;
            case NO_PASSWORD:
                return NO_PASSWORD;
            case NO_PASSWORD_KSG:
                return NO_PASSWORD_KSG;
            case ERROR_CRC:
                return ERROR_CRC;
            case BAD_PARAM:
                return BAD_PARAM;
            case NO_READ_ACCESS:
                return NO_READ_ACCESS;
            case NO_ACCESS:
                return NO_ACCESS;
            case NO_USER1:
                return NO_USER1;
            case TIMEOUT:
                return TIMEOUT;
            case OTHER_ERROR:
                return OTHER_ERROR;
            case USER_EXISTS:
                return USER_EXISTS;
            case REASONS_CONFIRM:
                return REASONS_CONFIRM;
            case REVIEW_REASONS:
                return REVIEW_REASONS;
            case BAD_CREATORRIGHTSLOWERTHANCREATED:
                return BAD_CREATORRIGHTSLOWERTHANCREATED;
            case BAD_PASSWORD:
                return BAD_PASSWORD;
            case BAD_PHONEPASSWORD:
                return BAD_PHONEPASSWORD;
        }
        throw new RuntimeException("Unknown index:" + result);
    }

    /**
     * Maps connection states to the CONNECTION_ constants. A state without a case throws
     * RuntimeException, and null throws NullPointerException.
     */
    public static StopReason fromEthmThreadState(EthmThread.State state) {
        switch (state) {
            case CONNECTING:
                return CONNECTION_CONNECTING;
            case RECONNECTING:
                return CONNECTION_RECONNECTING;
            case BUSY:
                return CONNECTION_BUSY;
            case INCORRECT_KEY:
                return CONNECTION_INCORRECT_KEY;
            case CONNECTED:
                return CONNECTION_CONNECTED;
            case ERROR:
                return CONNECTION_ERROR;
            case FINISHED:
                return CONNECTION_FINISHED;
        }
        throw new RuntimeException("Unknown index:" + state);
    }

    /**
     * Reverse lookup by code. Every constant's index is listed here, so fromInteger(x.index())
     * returns x. Unknown codes such as 0x09 return null rather than throwing.
     */
    public static StopReason fromInteger(int value) {
        switch (value) {
            case 0x00:
                return OK;
            case 0x01:
                return NO_PASSWORD;
            case 0xd1:
                return NO_PASSWORD_KSG;
            case 0x02:
                return NO_ACCESS;
            case 0x03:
                return NO_USER1;
            case 0x04:
                return USER_EXISTS;
            case 0x05:
                return BAD_PASSWORD;
            case 0x06:
                return BAD_PHONEPASSWORD;
            case 0x07:
                return BAD_CREATORRIGHTSLOWERTHANCREATED;
            case 0x08:
                return OTHER_ERROR;
            case 0x71:
                return REVIEW_REASONS;
            case 0x72:
                return REASONS_CONFIRM;
            case 0x73:
                return TIMEOUT;
            case 0x81:
                return ERROR_CRC;
            case 0x82:
                return BAD_PARAM;
            case 0x83:
                return NO_READ_ACCESS;
            case 0xf00:
                return CONNECTION_CONNECTED;
            case 0xf01:
                return CONNECTION_FINISHED;
            case 0xf03:
                return CONNECTION_CONNECTING;
            case 0xf04:
                return CONNECTION_RECONNECTING;
            case 0xf05:
                return CONNECTION_BUSY;
            case 0xf06:
                return CONNECTION_INCORRECT_KEY;
            case 0xf07:
                return CONNECTION_ERROR;
            case 0xe00:
                return CACHE_MANAGER_FAILURE;
            case 0xe01:
                return LOGIN_FAILURE;
            case 0xe02:
                return INTERRUPTED;
        }
        return null;
    }

    /**
     * Numeric code given at declaration; index() returns it and fromInteger matches on it.
     */
    private final int index;

    private StopReason(int index) {
        this.index = index;
    }

    public int index() {
        return this.index;
    }

    /**
     * Returns localized text in the default locale, not the constant name. Use name() wherever the
     * identifier itself is needed, for example with valueOf.
     */
    @Override
    public String toString() {

        return getLocalizedMessage(Locale.getDefault());
    }

    /**
     * Protocol outcomes read keys from pl/bralelix/integra/command/Bundle through CAFuncResult.
     * Connection and internal outcomes read from pl/bralelix/integra/Bundle through
     * EthmThread.State. A missing key makes ResourceBundle.getString throw
     * MissingResourceException.
     */
    public String getLocalizedMessage(Locale locale) {
        switch (this) {
            case OK:
                return NbBundle.getMessage(CAFuncResult.class, "MSG_OK", locale);
            // NO_PASSWORD, NO_PASSWORD_KSG and BAD_PASSWORD share one message key, as do OK and
            // REASONS_CONFIRM, so their text alone cannot tell them apart.
            case NO_PASSWORD:
                return NbBundle.getMessage(CAFuncResult.class, "MSG_BledneHaslo", locale);
            case NO_PASSWORD_KSG:
                return NbBundle.getMessage(CAFuncResult.class, "MSG_BledneHaslo", locale);
            case NO_ACCESS:
                return NbBundle.getMessage(CAFuncResult.class, "MSG_Brak_uprawnien", locale);
            case NO_USER1:
                return NbBundle.getMessage(CAFuncResult.class, "MSG_User_not_exists", locale);
            case USER_EXISTS:
                return NbBundle.getMessage(CAFuncResult.class, "MSG_User_exists", locale);
            case BAD_PASSWORD:
                return NbBundle.getMessage(CAFuncResult.class, "MSG_BledneHaslo", locale);
            case BAD_PHONEPASSWORD:
                return NbBundle.getMessage(CAFuncResult.class, "MSG_BledneHasloTel", locale);
            case BAD_CREATORRIGHTSLOWERTHANCREATED:
                return NbBundle.getMessage(CAFuncResult.class, "MSG_Bledne_uprawnienia_tworzacego", locale);
            case OTHER_ERROR:
                return NbBundle.getMessage(CAFuncResult.class, "MSG_Inny_blad", locale);
            case REVIEW_REASONS:
                return NbBundle.getMessage(CAFuncResult.class, "MSG_Funkcja_przegladu_powodow", locale);
            case REASONS_CONFIRM:
                return NbBundle.getMessage(CAFuncResult.class, "MSG_OK", locale);
            case TIMEOUT:
                return NbBundle.getMessage(CAFuncResult.class, "MSG_Timeout_manipulatora", locale);
            case ERROR_CRC:
                return NbBundle.getMessage(CAFuncResult.class, "MSG_Bledna_suma_kontrolna", locale);
            case BAD_PARAM:
                return NbBundle.getMessage(CAFuncResult.class, "MSG_Bledny_parametr", locale);
            case NO_READ_ACCESS:
                return NbBundle.getMessage(CAFuncResult.class, "MSG_Brak_prawa_odczytu", locale);
            // From here on the keys come from the bundle of EthmThread.State's package.
            case CONNECTION_CONNECTING:
                return NbBundle.getMessage(EthmThread.State.class, "MSG_Nawiazywanie_polaczenia", locale);
            case CONNECTION_RECONNECTING:
                return NbBundle.getMessage(EthmThread.State.class, "MSG_Proba_ponownego_polaczenia_z_centrala", locale);
            case CONNECTION_BUSY:
                return NbBundle.getMessage(EthmThread.State.class, "MSG_Urzadzenie_zajete", locale);
            case CONNECTION_INCORRECT_KEY:
                return NbBundle.getMessage(EthmThread.State.class, "MSG_Nieprawidlowy_klucz", locale);
            case CONNECTION_CONNECTED:
                return NbBundle.getMessage(EthmThread.State.class, "MSG_Polaczony", locale);
            case CONNECTION_ERROR:
                return NbBundle.getMessage(EthmThread.State.class, "MSG_Brak_polaczenia", locale);
            case CONNECTION_FINISHED:
                return NbBundle.getMessage(EthmThread.State.class, "MSG_Polaczenie_zakonczone", locale);
            case CACHE_MANAGER_FAILURE:
                return NbBundle.getMessage(EthmThread.State.class, "MSG_Blad_managera_danych", locale);
            case LOGIN_FAILURE:
                return NbBundle.getMessage(EthmThread.State.class, "MSG_Blad_logowania", locale);
            case INTERRUPTED:
                return NbBundle.getMessage(EthmThread.State.class, "MSG_Przerwano", locale);
        }

        // Reached only by a constant that has no case above; it then falls back to the constant
        // name.
        return super.toString();
    }

}
