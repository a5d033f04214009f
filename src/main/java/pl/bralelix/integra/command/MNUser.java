/*
 * Holds the fields shared by the user create and change requests and normalises them at
 * construction: defaults for empty passwords, a 16-byte space-padded name, and permissions split
 * into three bytes plus bits merged into the type. Subclasses read these protected fields when
 * they write their frames.
 */
package pl.bralelix.integra.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

abstract class MNUser extends MNPassword {
    protected final String telPassword;
    protected final short idx;
    protected final String userPassword;
    protected final List<Integer> listPartitions;
    protected final int time;
    protected final int time_cnt;
    protected final int typeMask = 0x1F;

    protected final byte[] name;
    protected int type;
    protected List<Integer> permissions;

    
    public MNUser(Integer commandId, int version, String usersPassword, Integer objectNumber, CharacterConverter charConverter, 
            String userName, String userPassword, 
            Integer type, EnumSet<UsersPermissions> userPermissions, List<Integer> userPartitions, 
            short userNumber, String telPassword, int time, int time_cnt) {
        
        super(commandId, version, usersPassword);

        this.idx = userNumber;

        // A null or empty user password becomes "FFFFFFFF", and a null or empty telephone password
        // becomes "FFFF" below, so neither field is ever null.
        if(userPassword == null || userPassword.isEmpty())
            userPassword = "FFFFFFFF";
        
        if(telPassword == null || telPassword.length() == 0)
        	telPassword = "FFFF";
        
        this.telPassword = telPassword;
        
        this.name = new byte[] {' ',' ',' ',' ', ' ',' ',' ',' ',' ',' ',' ',' ',
        		                ' ',' ',' ',' '};
        byte[] userNameBytes = charConverter.getBytes(userName, 16, 32);
        int nameLenght = userNameBytes.length;
        // Copies at most 16 bytes; a shorter name keeps the trailing spaces as padding.
        System.arraycopy(userNameBytes, 0, this.name, 0, nameLenght>16 ? 16: nameLenght);
        
        this.userPassword = userPassword;
        
        this.type = type;
        this.time = time;
        this.time_cnt = time_cnt;
         
        this.listPartitions = userPartitions;
        
        this.setPermissions(userPermissions);
    }
    
    
    /**
     * tmpList needs at least four entries. The first three become the permission bytes, and the
     * fourth is OR'ed into the type after only its low five bits are kept. Example: type 0xC3
     * becomes 0x03, then 0x03 | fourth value.
     */
    protected final void setPermissions(EnumSet<UsersPermissions> permissions){
        List<Integer> tmpList = UsersPermissions.getPermissionsValue(permissions);
        
        this.permissions = new ArrayList<Integer>(Arrays.asList(0, 0, 0)); 
        
        for(int idx=0; idx<4; idx++)
            if(idx<3) 
                this.permissions.set(idx, tmpList.get(idx));
            else if(idx == 3) // pseudo-convert type into mask
                this.type = (this.typeMask & this.type) | tmpList.get(idx);
    }
}
