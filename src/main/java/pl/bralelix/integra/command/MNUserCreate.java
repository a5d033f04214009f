/*
 * Builds the request that adds a user in a chosen object. Like MNUserChange, it maps a UserModel
 * through create, lets MNUser normalise the fields, and writes the same field order ending in a
 * sum checksum. It differs in two ways: the command byte depends on the object number, and the
 * telephone password goes through encodePassword rather than BCD packing.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.EnumSet;
import java.util.List;

import pl.bralelix.integra.model.UserModel;
import pl.bralelix.integra.util.Binary;
import pl.bralelix.integra.util.PasswordUtils;

public class MNUserCreate extends MNUser {
    public static final int MN_CreateInObjX = 0x88; // 136

    public MNUserCreate(String usersPassword, int version, Integer objectNumber, CharacterConverter charConverter, 
            String userName, String userPassword, 
            Integer type, EnumSet<UsersPermissions> userPermissions, List<Integer> userPartitions){
        // The short form uses 0xFF as the user number, an empty telephone password (which MNUser
        // turns into "FFFF") and zero for both time fields.
        this(usersPassword, version, objectNumber, charConverter, userName, userPassword, type, 
                userPermissions, userPartitions, (short)0xFF, "", 0, 0);
    }
    
    public MNUserCreate(String usersPassword, int version, Integer objectNumber, CharacterConverter charConverter, 
            String userName, String userPassword, 
            Integer type, EnumSet<UsersPermissions> userPermissions, List<Integer> userPartitions,
            short userNumber, String telPassword, int time, int time_cnt){
        
        // The command byte grows with the object: object 1 gives 0x88 and object 2 gives 0x89. A
        // null objectNumber fails when it is unboxed here.
        super(MN_CreateInObjX-1+objectNumber, version, usersPassword, objectNumber, charConverter, userName,
                userPassword, type, userPermissions, userPartitions, userNumber, telPassword, time, time_cnt);
    }
    
	public static MNUserCreate create(String usersPassword, int version, CharacterConverter charConverter,
			UserModel userModel) {
		int objectNumber = userModel.getObject();
		// Zero or negative object numbers fall back to object 1, which keeps the command at 0x88
		// or above.
		if (objectNumber <= 0) {
			objectNumber = 1;
		}
		
		int timeVal = userModel.getTime();
    	int timeCNT = userModel.geetSchedulerNumber();
    	
    	// scheduled users carry time and scheduler number swapped
    	if (userModel.getType() == UserModel.Type.SCHEDULED) {
        	timeCNT = userModel.getTime();
        	timeVal = userModel.geetSchedulerNumber();
        	
        }
    	
		// The type is packed as in MNUserChange.create: the ordinal if it is below ADMIN's
		// ordinal, otherwise 0, plus 128, 64 and 32 for SIMPLE_USER, ADMIN and ZONE_ISOLATE.
		return new MNUserCreate(usersPassword, version, objectNumber, charConverter, userModel.getName(),
				userModel.getPassword(), (userModel.getType().ordinal() >= UserModel.Type.ADMIN.ordinal()?0:userModel.getType().ordinal()) 
				|	(userModel.getPermissions().contains(UsersPermissions.SIMPLE_USER)?128:0)
				|	(userModel.getPermissions().contains(UsersPermissions.ADMIN)?64:0)
				| (userModel.getPermissions().contains(UsersPermissions.ZONE_ISOLATE)?32:0),
				userModel.getPermissions(), userModel.getPartitions(), (short)userModel.getNumber(), 
				userModel.getTelefonPassword(),
				timeVal, timeCNT);
	}

    @Override
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        baos.write(this.command);
        
        baos.write(PasswordUtils.encodePassword(this.password, this.version));
        // Only the low byte of idx is written, so the default user number goes out as the single
        // byte 0xFF.
        baos.write(this.idx);
        baos.write(PasswordUtils.encodePassword(this.userPassword, 'F', 8, true));
        // The telephone password is padded with '0' to 4 characters, unlike the 'F' padding to 8
        // characters used for the user password above.
        baos.write(PasswordUtils.encodePassword(this.telPassword, '0', 4, false));
        
        // partition
        Binary[] includePartitionsBinary = new Binary[4];
        for(int i=0; i<4; i++)
            includePartitionsBinary[i] = new Binary(0);
        
        if (this.listPartitions != null) {
	        for(Integer partitionNumber : this.listPartitions){
	            // Partition p maps to bit (p-1)%8 of byte (p-1)/8, so partition 17 sets bit 0 of
	            // the third byte. Numbers outside 1 to 32 fall outside the four bytes.
	            int index = (partitionNumber-1)/8;
	            int bitNumber = partitionNumber-1 - index*8;
	            includePartitionsBinary[index].setBitNumber(bitNumber);
	        }
        }
        for(Binary bin : includePartitionsBinary)
            baos.write(bin.getInt());
        
        // Time fields are written in stored order, as in MNUserChange; any swap for scheduled
        // users happens in create.
        baos.write(type);
        baos.write(this.time);
        baos.write(this.time_cnt);
        
        // permissions
        for(Integer onePermissionBits : this.permissions)
            baos.write(onePermissionBits);
        
        baos.write(name, 0, 16);
        
        // The sum checksum covers all the preceding bytes; anything written after it would fall
        // outside the check.
        baos.write(CRC_SUM(baos.toByteArray()));
        
        return baos.toByteArray();
    }

	@Override
	public List<Class<? extends CACommand>> getReplyClasses() {
		return create(CAFuncResult.class, CAFuncResIndx.class);
	}

}
