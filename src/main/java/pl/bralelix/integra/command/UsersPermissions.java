package pl.bralelix.integra.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * The Enum UsersPermissions is used to view and modify access permissions
 * for users
 */
public enum UsersPermissions {
	// Bits 7-0
	ARM(0x01),
	DISARM(0x02),
	CLR_ALARM_PART(0x04),
	CLR_ALARM_OBJ(0x08),
	CLR_ALARM_OTHEROBJ(0x10),
	DEFER_AUTOARM(0x20),
	ACCESSCODE_CHANGE(0x40),
	EDIT_USERS(0x80),

	// Bits 15-8
	ZONE_BYPASS(0x0100),
	CLOCK_SETTING(0x0200),
	TROUBLE_CHECK(0x0400),
	EVNT_LOG_REVIEW(0x0800),
	DETECTOR_RESET(0x1000),
	OPTION_PROGRAMMING(0x2000),
	TEST_MENU(0x4000),
	DOWNLOADMENU(0x8000),

	// Bits 23-16
	DISARM_OTHERARMED(0x010000),
	CANCEL_PHONE_MESSEGE(0x020000),
	GUARD(0x040000),
	ACCESSTEMP_BLOCKED_PART(0x080000),
	TWOCODE_FIRST(0x100000),
	TWOCODE_SECOND(0x200000),
	BIMONO_OUTPUTS(0x400000),
	RESET_OUTPUTS(0x800000),

	// Bits 31-24
	SIMPLE_USER(0x80000000),
	ADMIN(0x40000000),
	ZONE_ISOLATE(0x20000000),
	;
	private final long value;

	UsersPermissions(final long val) {
		value = val;
	}

	/**
	 * Default set of permissions includes every permission except
	 * ACCESSTEMP_BLOCKED_PART, SIMPLE_USER, ADMIN and ZONE_ISOLATE.
	 *  
	 * @return default permissions
	 */
	public static EnumSet<UsersPermissions> getDefaultPermissions() {
		EnumSet<UsersPermissions> v = EnumSet.noneOf(UsersPermissions.class);
		v.add(UsersPermissions.ARM);
		v.add(UsersPermissions.DISARM);
		v.add(UsersPermissions.DISARM_OTHERARMED);
		v.add(UsersPermissions.CLR_ALARM_PART);
		v.add(UsersPermissions.CLR_ALARM_OBJ);
		v.add(UsersPermissions.CLR_ALARM_OTHEROBJ);
		v.add(UsersPermissions.CANCEL_PHONE_MESSEGE);
		v.add(UsersPermissions.DEFER_AUTOARM);
		v.add(UsersPermissions.TWOCODE_FIRST);
		v.add(UsersPermissions.TWOCODE_SECOND);
		v.add(UsersPermissions.ACCESSCODE_CHANGE);
		v.add(UsersPermissions.EDIT_USERS);
		v.add(UsersPermissions.ZONE_BYPASS);
		v.add(UsersPermissions.CLOCK_SETTING);
		v.add(UsersPermissions.TROUBLE_CHECK);
		v.add(UsersPermissions.EVNT_LOG_REVIEW);
		v.add(UsersPermissions.DETECTOR_RESET);
		v.add(UsersPermissions.OPTION_PROGRAMMING);
		v.add(UsersPermissions.TEST_MENU);
		v.add(UsersPermissions.DOWNLOADMENU);
		v.add(UsersPermissions.BIMONO_OUTPUTS);
		v.add(UsersPermissions.GUARD);
		v.add(UsersPermissions.RESET_OUTPUTS);

		return v;
	}

	/**
	 * Create set of permissions based on the first three permission bytes
	 * 
	 * @param permissions permission bytes
	 * @return set of permissions
	 */
    public static EnumSet<UsersPermissions> create(byte[] permissions) {
        EnumSet<UsersPermissions> v = EnumSet.noneOf(UsersPermissions.class);

        for (UsersPermissions p : UsersPermissions.values()) {
        	long val = p.getValue();
        	long l = val & 0xff; 
        	long m = (val >> 8) & 0xff; 
        	long h = (val >> 16) & 0xff; 

        	if ( l != 0) { // coded in first byte
        		if ((permissions[0] & l) == l)
        			v.add(p);
        	} 
        	else if (m != 0) { // coded in second byte
        		if ((permissions[1] & m) == m)
        			v.add(p);
        	}
        	else if (h != 0) { // coded in third byte
        		if ((permissions[2] & h) == h)
        			v.add(p);
        	}

        }
        
        return v;
    }

	/**
	 * Create set of permissions based on a list of permission codes
	 * and a separate code for the fourth byte
	 * 
	 * @param code1 codes for the first three bytes
	 * @param code2 code for the fourth byte
	 * @return set of permissions
	 */
    public static EnumSet<UsersPermissions> getPermissionsSetMNChn(List<Integer> code1, int code2) {
        EnumSet<UsersPermissions> v = EnumSet.noneOf(UsersPermissions.class);

        for (UsersPermissions p : UsersPermissions.values()) {
        	long val = p.getValue();
        	int l = (int)(val & 0xff); 
        	int m = (int)((val >> 8) & 0xff); 
        	int h = (int)((val >> 16) & 0xff); 
        	int b = (int)((val >> 24) & 0xff); 

        	if ( l != 0) { // coded in first byte
        		if ((code1.get(0) & val) == val)
        			v.add(p);
        	} 
        	else if (m != 0) { // coded in second byte
        		if ((code1.get(1) & val) == val)
        			v.add(p);
        	}
        	else if (h != 0) { // coded in third byte
        		if ((code1.get(2) & val) == val)
        			v.add(p);
        	}
        	else if (b != 0) { // coded in fourth byte
        		if ((code2 & val) == val)
        			v.add(p);
        	}
            
        }

        return v;
    }
    
	/**
	* Create List of bytes (4 of them) based on set of permissions
	* 
	* @param permissions set of permissions
	* @return permission bytes, lowest first
	*/
    public static List<Integer> getPermissionsValue(EnumSet<UsersPermissions> permissions) {
        List<Integer> val = new ArrayList<Integer>(Arrays.asList(0,0,0,0));

        for (UsersPermissions p : permissions) {
        	long v = p.getValue();
        	int l = (int)(v & 0xff); 
        	int m = (int)((v >> 8) & 0xff); 
        	int h = (int)((v >> 16) & 0xff); 
        	int b = (int)((v >> 24) & 0xff); 
        	
        	if ( l != 0)  // coded in first byte
        		val.set(0, val.get(0) | l);
        	else if (m != 0)  // coded in second byte
        		val.set(1, val.get(1) | m);
        	else if (h != 0)  // coded in third byte
        		val.set(2, val.get(2) | h);
        	else if (b != 0)  // coded in fourth byte
        		val.set(3, val.get(3) | b);
		}
        return val;
    }
    
    /**
     * Create one long variable based on set of permissions
     * 
     * @param permissions set of permissions
     * @return permissions packed into one value
     */
    public static long getPermissionsLong(EnumSet<UsersPermissions> permissions) {
    	List<Integer> permBytes = getPermissionsValue(permissions);
    	// The fourth byte is widened to long before the shift, so a set bit 7 lands on bit 31 as a
    	// positive value instead of sign-extending an int.
    	return (permBytes.get(0) & 0xff) | ((permBytes.get(1) & 0xff) << 8) | ((permBytes.get(2) & 0xff) << 16) | (((long)(permBytes.get(3) & 0xff) << 24));
    }
    
    public long getValue() {
        return value;
    }
}
