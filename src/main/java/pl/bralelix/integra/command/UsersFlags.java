package pl.bralelix.integra.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * The Enum UsersFlags is used to view and modify flags of users.
 */
public enum UsersFlags {
	INITIAL_PASSWORD(0x80),
	TAMPERED_PASSWORD(0x40),
	PHONE_PASSWORD_CHANGED(0x10),
	REQ_CHANGE_PREFIXES(0x2000),
    REQ_CHANGE_PHONECODE(0x1000),
    REQ_CHANGE_CODETIMEUSER(0x0800)
    ;
	private final int value;

	UsersFlags(final int val) {
		value = val;
	}

	/**
	 * Matches a single exact flag value. Combined or unknown values throw IllegalArgumentException
	 * with the value as the message.
	 */
	public static UsersFlags fromValue(final int value) {
		for (final UsersFlags t : UsersFlags.values()) {
			if (t.getValue() == value) {
				return t;
			}
		}
		throw new IllegalArgumentException(Integer.toString(value));
	}

    /**
     * Generate set of flags based on the two flag codes
     * 
     * @param code1 flags of the second byte
     * @param code2 flags of the first byte
     * @return set of flags
     */
    public static EnumSet<UsersFlags> getFlagSet(int code1, int code2) {
    	EnumSet<UsersFlags> v = EnumSet.noneOf(UsersFlags.class);

        for (UsersFlags up : UsersFlags.values()) {
        	int val = up.getValue();
        	int l = val & 0xff; 
        	int m = (val >> 8) & 0xff; 

        	if ( l != 0) { // coded in code2
        		if ((val & code2) == val)
        			v.add(up);
        	} 
        	else if (m != 0) { // coded in code1
        		if ((val & code1) == val)
        			v.add(up);
        	}
            
        }

        return v;
    }

    /**
     * Returns [low byte bits, high byte bits], with the high byte shifted down. For example,
     * {INITIAL_PASSWORD, REQ_CHANGE_PREFIXES} gives [0x80, 0x20], and an empty set gives [0, 0].
     */
    public static List<Integer> getPermissionsValue(EnumSet<UsersFlags> permissions) {
        List<Integer> val = new ArrayList<Integer>(Arrays.asList(0,0));
        for (UsersFlags p : permissions) {
        	int v = p.getValue();
        	int l = v & 0xff; 
        	int m = (v >> 8) & 0xff; 

        	if ( l != 0)  // low byte
        		val.set(0, val.get(0) | l);
        	else if (m != 0)  // high byte
        		val.set(1, val.get(1) | m);
		}
        return val;
    }
    
    public int getValue() {
        return value;
    }
}
