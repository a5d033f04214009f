/*
 * Requests the name of one panel item, identified by a type byte and a 16-bit address: the frame
 * is 0xFD, then the type, then the address high byte first. Nested subclasses fix the type and
 * name their CAReadName reply class, and create maps a type byte to a subclass. isCorrectReply
 * also requires the reply's address to equal the requested one, so that name replies for different
 * items of the same kind are not mixed up.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public abstract class THReadName extends THCommand {
	
	public static final int TH_READ_NAME = 0xfd;
	/** Objects module */
	public static final int OBJECT = 0x0F;
	/** Outputs module */
	public static final int OUTPUT = 0x04;
	/** Expander module */
	public static final int EXPANDER = 0x03;
	/** Partition module */
	public static final int PARTITION = 0x00;
	/** Partition module including Object*/
	public static final int PARTITION_WITH_OBJECT = 0x10;
	/** Users module */
	public static final int USER = 0x02;
	/** Timers module */
	public static final int TIMER = 0x06;
	/** Zones module */
	public static final int ZONE = 0x01;
	/** Zones with including partition module*/
	public static final int ZONE_WITH_PARTITION = 0x05;
	
	private final int type;
	private final int address;
	
	public THReadName(int type, int address) {
		super(TH_READ_NAME);
		this.type = type;
		this.address = address;
	}
	
	/**
	 * PARTITION and PARTITION_WITH_OBJECT both yield a Partition without the object flag, and ZONE
	 * and ZONE_WITH_PARTITION both yield a Zone, which always sends ZONE_WITH_PARTITION. So
	 * create(0x10, a) sends type 0x00, create(0x01, a) sends type 0x05, and any unknown type
	 * returns null.
	 */
	public static THReadName create(int type, int address) {
		switch(type) {
		case PARTITION:
		case PARTITION_WITH_OBJECT:
			return new Partition(address);
		case EXPANDER:
			return new Expander(address);
		case OUTPUT:
			return new Output(address);
		case USER:
			return new User(address);
		case ZONE:
		case ZONE_WITH_PARTITION:
			return new Zone(address);
		case OBJECT:
			return new Object(address);
		case TIMER:
			return new Timer(address);
		}
		return null;
		
	}
	
	public int getType() {
		return type;
	}

	public int getAddress() {
		return address;
	}

	@Override
	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		
		// Komenda to 0xFD
		outStr.write(command);
		
		// Typ
		outStr.write(type);
		
		// Adres (2 bajty, starszy pierwszy)
		outStr.write(address >> 8 & 0xFF);
		// Together with the high byte written above, only the low 16 bits of the address are sent:
		// address 300 (0x012C) goes out as 0x01 and then 0x2C.
		outStr.write(address & 0xFF);
		
		// Zrób to
		return outStr.toByteArray();
	}
	
	@Override
	public boolean isCorrectReply(AbstractCommand other) {
		// The cast below runs only after super.isCorrectReply has accepted the reply; the address
		// comparison then rejects a name reply for another item.
		boolean result = super.isCorrectReply(other);
		if (result) {
			CAReadName rn = (CAReadName) other;
			result &= (address == rn.getAddress());
		}
		return result;
	}
	
	/**
	 * The hexadecimal hash code tells apart separate instances that have the same type and
	 * address.
	 */
	public String toString() {
		return "THReadName List: " + type + " Number:" + address + " @ " + Integer.toHexString(hashCode());
	}
	
	/**
	 * Represents zones.
	 *
	 */
	public static class Zone extends THReadName {
		public Zone(int address) {
			// Always requests the zone-with-partition variant, even when create was given plain
			// ZONE.
			super(ZONE_WITH_PARTITION, address);
		}
		

		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return MNCommand.create(CAReadName.Zone.class);
		}
		
	}

	/**
	 * Represents timers.
	 *
	 */
	public static class Timer extends THReadName {
		public Timer(int address) {
			super(TIMER, address);
		}

		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return MNCommand.create(CAReadName.Timer.class);
		}
		
	}

	/**
	 * Represents users.
	 *
	 */
	public static class User extends THReadName {
		public User(int address) {
			super(USER, address);
		}

		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return MNCommand.create(CAReadName.User.class);
		}
		
	}

	/**
	 * Represents partitions.
	 *
	 */
	public static class Partition extends THReadName {
		public Partition(int address) {
			this(address, false);
		}

		/**
		 * includeObject selects type 0x10 instead of 0x00, and only this constructor can produce
		 * 0x10.
		 */
		public Partition(int address, boolean includeObject) {
			super(includeObject? PARTITION_WITH_OBJECT:PARTITION, address);
		}

		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return MNCommand.create(CAReadName.Partition.class);
		}
		

		
	}

	/**
	 * Represents outputs.
	 *
	 */
	public static class Output extends THReadName {
		public Output(int address) {
			super(OUTPUT, address);
		}

		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return MNCommand.create(CAReadName.Output.class);
		}
		
	}

	/**
	 * Represents list of expanders.
	 *
	 */
	public static class Expander extends THReadName {
		public Expander(int address) {
			super(EXPANDER, address);
		}

		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return MNCommand.create(CAReadName.Expander.class);
		}
		
	}

	/**
	 * Represents objects.
	 *
	 */
	public static class Object extends THReadName {
		/**
		 * This nested class shadows java.lang.Object inside THReadName, so an unqualified Object
		 * there refers to this type.
		 */
		public Object(int address) {
			super(OBJECT, address);
		}

		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return MNCommand.create(CAReadName.Object.class);
		}
		
	}
	
	
}
