/*
 * Builds the request that rewrites an existing user. The create factory maps a UserModel into
 * constructor arguments, and the MNUser superclass normalises them. toBytes then writes the frame
 * in this order: command, encoded operator password, user index, encoded user password, BCD
 * telephone password, a 4-byte partition bitmap, type, two time bytes, three permission bytes, the
 * 16-byte name and a sum checksum.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.EnumSet;
import java.util.List;

import pl.bralelix.integra.model.UserModel;
import pl.bralelix.integra.util.Binary;
import pl.bralelix.integra.util.PasswordUtils;

public class MNUserChange extends MNUser {
    public static final int MN_USER_CHANGE = 0x67; // 103

    public MNUserChange(String usersPassword, int version, CharacterConverter charConverter, 
            String userName, String userPassword, 
            Integer type, EnumSet<UsersPermissions> userPermissions, List<Integer> userPartitions, 
            short userNumber){

        // The short form sends an empty telephone password, which MNUser turns into "FFFF", and
        // zero for both time fields.
        this(usersPassword, version, charConverter, userName, userPassword, type, 
                userPermissions, userPartitions, userNumber, "", 0, 0);
    }
    
    public MNUserChange(String usersPassword, int version, CharacterConverter charConverter,
            String userName, String userPassword, Integer type, EnumSet<UsersPermissions> userPermissions,
            List<Integer> userPartitions, 
            short userNumber, String telPassword, int time, int time_cnt){
        
        super(MN_USER_CHANGE, version, usersPassword, 0, charConverter, userName, userPassword, 
                type, userPermissions, userPartitions, userNumber, telPassword, time, time_cnt);
    }
    
    public static MNUserChange create(String usersPassword, int version, CharacterConverter charConverter, UserModel userModel) {
    	int timeVal = userModel.getTime();
    	int timeCNT = userModel.geetSchedulerNumber();
    	
    	// scheduled users carry time and scheduler number swapped
    	if (userModel.getType() == UserModel.Type.SCHEDULED) {
        	timeCNT = userModel.getTime();
        	timeVal = userModel.geetSchedulerNumber();
        	
        }
    	
		// The type is the model type's ordinal when that is below ADMIN's ordinal, otherwise 0. It
		// is OR'ed with 128, 64 and 32 for SIMPLE_USER, ADMIN and ZONE_ISOLATE. Example: ordinal 2
		// with SIMPLE_USER gives 0x82, and MNUser then keeps only its low five bits before merging
		// in the permission bits.
		return new MNUserChange(usersPassword, version, charConverter, userModel.getName(),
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
        // Only the low byte of the user number is written.
        baos.write(this.idx);
        baos.write(PasswordUtils.encodePassword(this.userPassword, 'F', 8, true));
        baos.write(Binary.fromBCD(PasswordUtils.getFilledPassword(this.telPassword, 4, '0', false))); 
        
        // partition
        Binary[] includePartitionsBinary = new Binary[4];
        for(int i=0; i<4; i++)
            includePartitionsBinary[i] = new Binary(0);
        
        if (this.listPartitions != null) {
	        for(Integer partitionNumber : this.listPartitions){
	            // Partitions are numbered from 1: partition p sets bit (p-1)%8 of byte (p-1)/8, so
	            // partition 10 sets bit 1 of the second byte. The numbers must be 1 to 32 to fall
	            // within the four bytes.
	            int index = (partitionNumber-1)/8;
	            int bitNumber = partitionNumber-1 - index*8;
	            includePartitionsBinary[index].setBitNumber(bitNumber);
	        }
        }
        for(Binary bin : includePartitionsBinary)
            baos.write(bin.getInt());

        baos.write(type);
        baos.write(this.time);
        baos.write(this.time_cnt);
        
        // permissions
        for(Integer onePermissionBits : this.permissions)
            baos.write(onePermissionBits);
        
        baos.write(name, 0, 16);
        
        // The checksum covers every byte written so far, so it must stay the last field.
        baos.write(CRC_SUM(baos.toByteArray()));
        
        return baos.toByteArray();
	}

	@Override
	public List<Class<? extends CACommand>> getReplyClasses() {
		return create(CAFuncResult.class, CAFuncResIndx.class);
	}
}
