package pl.bralelix.integra.model;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import pl.bralelix.integra.NbBundle;
import pl.bralelix.integra.command.UsersPermissions;
import pl.bralelix.integra.util.PasswordUtils;

/**
 * A panel user. The fields mirror what the user commands read and write (MNUserCreate,
 * MNUserChange, CAUsersGetSelf); the password fields are only set while a user is being edited.
 */
public class UserModel extends ControlPanelElement {

    private static final long serialVersionUID = 1L;

    /**
     * User types. The ordinals of NORMAL to SCHEDULED are the panel's type codes (low nibble of the
     * type byte); ADMIN, SPECIAL and SERVICE have no code of their own and follow them.
     */
    public enum Type {
        NORMAL,
        ONE_TIME,
        RENEWABLE,
        TEMPORARY,
        DURESS,
        MONO_OUTPUT_OPERATING,
        BI_OUTPUT_OPERATING,
        BLOCKING_PARTITION,
        CASH_MACHINE_ZONE_BYPASSING,
        GUARD,
        SCHEDULED,
        ADMIN,
        SPECIAL,
        SERVICE;

        /** The type of a code or ordinal; a value with no type gives SPECIAL. */
        public static Type valueOf(int code) {
            Type[] types = values();
            return code >= 0 && code < types.length ? types[code] : SPECIAL;
        }
    }

    private int serial;
    private Type type = Type.NORMAL;
    private EnumSet<UsersPermissions> permissions = EnumSet.noneOf(UsersPermissions.class);
    private List<Integer> partitions = new ArrayList<>();
    private List<Integer> keypads = new ArrayList<>();
    private int object;
    private String password = "";
    private String telefonPassword = "";
    private int time;
    private int schema;
    private int days;
    private String cardNumber = "";
    private String dallas = "";
    private byte[] doorLocks;

    public UserModel(int number) {
        super(number, "LBL_Uzytkownik_numer");
    }

    public UserModel(int number, String name, int serial) {
        this(number);
        setName(name);
        this.serial = serial;
    }

    @Override
    public String getTypeAsString() {
        return NbBundle.getMessage(UserModel.class, "LBL_Uzytkownik");
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public EnumSet<UsersPermissions> getPermissions() {
        return permissions;
    }

    public void setPermissions(EnumSet<UsersPermissions> permissions) {
        this.permissions = permissions;
    }

    public List<Integer> getPartitions() {
        return partitions;
    }

    public void setPartitions(List<Integer> partitions) {
        this.partitions = partitions;
    }

    public List<Integer> getKeypads() {
        return keypads;
    }

    public void setKeypads(List<Integer> keypads) {
        this.keypads = keypads;
    }

    public int getObject() {
        return object;
    }

    public void setObject(int object) {
        this.object = object;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTelefonPassword() {
        return telefonPassword;
    }

    public void setTelefonPassword(String telefonPassword) {
        this.telefonPassword = telefonPassword;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /** The scheduler (schema) number of a SCHEDULED user. */
    public int geetSchedulerNumber() {
        return schema;
    }

    public int getSchema() {
        return schema;
    }

    public void setSchema(int schema) {
        this.schema = schema;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getDallas() {
        return dallas;
    }

    public void setDallas(String dallas) {
        this.dallas = dallas;
    }

    /** The keypads/readers as the lock commands carry them: 8 bytes, bit n-1 for expander n. */
    public byte[] getDoorLocks() {
        doorLocks = new byte[8];
        for (int n : keypads) if (n >= 1 && n <= 64) doorLocks[(n - 1) / 8] |= 1 << ((n - 1) % 8);
        return doorLocks;
    }

    public void setDoorLocks(byte[] doorLocks) {
        this.doorLocks = doorLocks;
        keypads = new ArrayList<>();
        for (int n = 1; n <= doorLocks.length * 8; n++) if ((doorLocks[(n - 1) / 8] & 1 << ((n - 1) % 8)) != 0) keypads.add(n);
    }

    @Override
    public String toString() {
        return "UserModel [number: " + number + " name: " + name + " type: " + type + " ]";
    }

    /**
     * The user of this connection: not logged in (with the reason, if any), waiting for the panel
     * to accept a code, or logged in with the panel's user record and the code.
     */
    public static class LoggedUser {

        /** How long a login stays valid before the thread sends the code again, in ms. */
        private static final long LOGIN_VALIDITY = 60000;

        private final UserModel model;
        private String password;
        private final boolean waitingForAuth;
        private final String errorMessage;
        private long validUntil;

        LoggedUser(UserModel model, String password, boolean waitingForAuth, String errorMessage) {
            this.model = model;
            this.password = password;
            this.waitingForAuth = waitingForAuth;
            this.errorMessage = errorMessage;
            extendValidityLogin();
        }

        public static LoggedUser createNotLoggedIn() {
            return createNotLoggedIn(null);
        }

        public static LoggedUser createNotLoggedIn(String errorMessage) {
            return new LoggedUser(null, "", false, errorMessage);
        }

        /** A code typed by the user, to be checked by the panel. Only digits are accepted. */
        public static LoggedUser createUserToAuth(String password) {
            if (password == null || !PasswordUtils.isCorrectUserCode(password)) {
                throw new IllegalArgumentException(NbBundle.getMessage(UserModel.class, "MSG_Niepoprawny_kod"));
            }
            return new LoggedUser(null, password, true, null);
        }

        public static LoggedUser createLoggedUser(UserModel model, String password) {
            return new LoggedUser(model, password, false, null);
        }

        public static LoggedUser createCachedLoggedUser(UserModel model, String password) {
            return new CachedLoggedUser(model, password);
        }

        public boolean isLogged() {
            return model != null;
        }

        public boolean isWaitingForAuth() {
            return waitingForAuth;
        }

        public boolean isNotLoggedIn() {
            return !isLogged() && !waitingForAuth;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public UserModel getModel() {
            return model;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getTelPassword() {
            return model != null ? model.getTelefonPassword() : "";
        }

        public int getNumber() {
            return model != null ? model.getNumber() : 0;
        }

        public String getName() {
            return model != null ? model.getName() : "";
        }

        public Type getKind() {
            return model != null ? model.getType() : null;
        }

        /** The logged user's permissions; empty when nobody is logged in. */
        public EnumSet<UsersPermissions> getPermissions() {
            return model != null ? model.getPermissions() : EnumSet.noneOf(UsersPermissions.class);
        }

        public boolean hasPartition(int partition) {
            return model != null && model.getPartitions().contains(partition);
        }

        /** True when a logged user's login validity has run out. */
        public boolean neeedRelog() {
            return isLogged() && System.currentTimeMillis() > validUntil;
        }

        public void extendValidityLogin() {
            validUntil = System.currentTimeMillis() + LOGIN_VALIDITY;
        }
    }

    /** A user logged in from the cache, before the panel has confirmed the code again. */
    public static class CachedLoggedUser extends LoggedUser {

        CachedLoggedUser(UserModel model, String password) {
            super(model, password, false, null);
        }
    }
}
