/*
 * Parses a read-name answer (command 0xFD) into a typed object. create looks at the list byte at
 * index 2 and picks a nested subclass, and that subclass's constructor runs the shared parsing
 * here. The frame is read in this order: command, byte count, list, two-byte address, result, a
 * type byte, the name (only when result is EXIST), an extra byte for lists 2, 5 and 16, and the
 * checksum. The subclasses add no parsing of their own; they only give meaning to inOutType and
 * extraByte.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import pl.bralelix.integra.model.UserModel;

public class CAReadName extends CACommand {

    public static final int CA_READ_NAME = 0xFD;
    
    private CharacterConverter characterConverter;
    private int list;
    private int address;
    private int result;
    protected int inOutType;
    private String name;
    protected int extraByte;
    
    public static final int EXIST = 0;
    public static final int NOEXIST = 1;
    public static final int OUTRANGE = 2;
    public static final int ERROR = 3;

    /**
     * Private, so only the nested subclasses below can construct it, which sends callers through
     * create. Throws IOException when the first byte is not 0xFD.
     */
    private CAReadName(byte[] bytes, CharacterConverter characterConverter) throws IOException {
    	super(bytes);
    	this.characterConverter = characterConverter;
    	ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
    	if (CACommand.get(bais) != CA_READ_NAME) {
    		throw new IOException("Invalid command");
    	}

        // Byte count from the frame. After the five bytes read next (list, two address bytes,
        // result, type), what remains of it is the name, plus the extra byte on lists 2, 5 and 16.
        int count = CACommand.get(bais);
        this.list = CACommand.get(bais);
        address = CACommand.getInteger(bais, 2);
        result = CACommand.get(bais);
        inOutType = CACommand.get(bais);
        
        // These lists carry an extra byte after the name
        if ((list == 2) || (list == 5) || (list == 16)) {
			// Taking the extra byte out of count keeps it out of the name. For example, count 21
			// on list 2 becomes 20, the name is read as 15 bytes, and the extra byte is left for
			// the read below.
			count--;
		}
        
        // Only EXIST reads name bytes; the three failure codes set an empty string without
        // consuming any. A result outside 0 to 3 matches no case and leaves name null.
        switch(result) {
            case EXIST:
                name = CACommand.getUtfString(bais, count - 5, this.characterConverter);
                break;
            case NOEXIST:
            case OUTRANGE:
            case ERROR:
                name = "";
                break;
        }

        // Must come after the name read, because the extra byte follows the name. It uses the same
        // three list values as the count adjustment above, so the two stay in step.
        if ((list == 2) || (list == 5) || (list == 16)) {
        	extraByte = CACommand.get(bais);
		}

        crc = CACommand.get(bais);
    }

    /**
     * Create the proper CAReadName object from command byte array.
     * @param b The byte array.
     * @param characterConverter The character converter.
     * @return The CACommand object.
     * @throws java.io.IOException
     */
    public static CAReadName create(byte[] b, CharacterConverter characterConverter) throws IOException {
        try {
            // b[2] is the list byte, after the command and count bytes. Lists 1 and 5 both give
            // Zone, and lists 0 and 16 both give Partition. Any other value returns null,
            // including a byte above 127, which Java reads as negative.
            switch (b[2]) {
                case 1:
                case 5:
                    return new Zone(b, characterConverter);
                case 2:
                    return new User(b, characterConverter);
                case 3:
                    return new Expander(b, characterConverter);
                case 4:
                    return new Output(b, characterConverter);
                case 0:
                case 16:
                    return new Partition(b, characterConverter);
                case 6:
                    return new Timer(b, characterConverter);
                case 15:
                    return new Object(b, characterConverter);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        	return null;
        }

        return null;
    }
    
    public int getAddress() {
        return address;
    }
    
    public void setAddress(int address) {
        this.address = address;
    }
    
    public int getList() {
        return list;
    }

    /**
     * Changes only the stored value; the subclass chosen by create and the fields already parsed
     * stay as they were.
     */
    public void setList(int list) {
        this.list = list;
    }

    public String getName() {
        return name;
    }

    public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public static class Zone extends CAReadName {

        public Zone(byte[] bytes, CharacterConverter characterConverter) throws IOException {
            super(bytes, characterConverter);
        }

        /**
         * Return number of partition which zone is assigned to.
         *
         * @return Number of partition as int.
         */
        public int getPartitionIn() {
            // extraByte is read for list 5 but not list 1, so a Zone built from list 1 returns 0.
            return extraByte;
        }

        /**
         * Return the function type of zone.
         *
         * @return The type as int.
         */
        public int getFunction() {
            return inOutType;
        }

        @Override
        public String toString() {
            return "CAReadName.Zone: Address: " + getAddress() + " Name: " + getName();
        }

    }

    public static class Partition extends CAReadName {

        public Partition(byte[] bytes, CharacterConverter characterConverter) throws IOException {
            super(bytes, characterConverter);
        }
        
        /**
         * Only list 16 carries the extra byte, so a Partition built from list 0 returns 0.
         */
        public int getObjectIn() {
            return extraByte;
        }

        public int getType() {
            return inOutType;
        }

        @Override
        public String toString() {
            return "CAReadName.Partition: Address: " + getAddress() + " Name: " + getName();
        }
    }

    public static class Output extends CAReadName {

        public Output(byte[] bytes, CharacterConverter characterConverter) throws IOException {
            super(bytes, characterConverter);
        }

        public int getFunction() {
            return inOutType;
        }

        @Override
        public String toString() {
            return "CAReadName.Output: Address: " + getAddress() + " Name: " + getName();
        }
    }

    public static class Expander extends CAReadName {

        public Expander(byte[] bytes, CharacterConverter characterConverter) throws IOException {
            super(bytes, characterConverter);
        }

        public int getType() {
            return inOutType;
        }

        @Override
        public String toString() {
            return "CAReadName.Expander: Address: " + getAddress() + " Name: " + getName();
        }
    }

    public static class User extends CAReadName {

        public User(byte[] bytes, CharacterConverter characterConverter) throws IOException {
            super(bytes, characterConverter);
        }

        public int getSerial() {
            // The extra byte is offset by 0x80, so a stored 0x85 gives serial 5.
            return extraByte - 0x80;
        }

        public UserModel.Type getType() {
            // The low four bits of the type byte select the UserModel.Type.
            return UserModel.Type.valueOf(inOutType & 0x0f);
        }

        /**
         * Return object number, taken from the upper three bits of the type byte.
         *
         * @return Object number.
         */
        public int getObject() {
            // Example: type byte 0x43 gives (0x40 >> 5) + 1 = 3 here, while getType uses the low
            // nibble, 3.
            return ((inOutType & 0xe0) >> 5) + 1;
        }

        @Override
        public String toString() {
            return "CAReadName.User: Address: " + getAddress() + " Name: " + getName();
        }

    }

    public static class Timer extends CAReadName {

        public Timer(byte[] bytes, CharacterConverter characterConverter) throws IOException {
            super(bytes, characterConverter);
        }

        /**
         * Timer can be edited by user.
         *
         * @return true if the timer is editable by user.
         */
        public boolean isEditableByUser() {
            // Only bit 0 of the type byte is tested.
            return (inOutType & 1) == 1;
        }

        @Override
        public String toString() {
            return "CAReadName.Timer: Address: " + getAddress() + " Name: " + getName();
        }
    }

    /**
     * Inside CAReadName the simple name Object refers to this nested class, so code here must
     * write java.lang.Object to mean the standard class.
     */
    public static class Object extends CAReadName {

        public Object(byte[] bytes, CharacterConverter characterConverter) throws IOException {
            super(bytes, characterConverter);
        }

        public int getType() {
            return inOutType;
        }

        @Override
        public String toString() {
            return "CAReadName.Object: Address: " + getAddress() + " Name: " + getName();
        }
    }

	@Override
	public int getGoodCrc(byte[] b) {
		// Returns -1 instead of computing a checksum from b.
		return -1;
	}
}
