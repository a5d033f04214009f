/*
 * Requests the list of names for one category of panel items: the frame is just 0xFE followed by
 * the category type byte, with no password or checksum. Each nested subclass fixes the type and
 * names the matching CANamesList reply class. create maps a received type byte back to a new
 * instance of the subclass.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public abstract class THNamesList extends THCommand {

	public static final int TH_NAMES_LIST = 0xFE;
	/**
	 * Category codes written as the second frame byte; create recognizes exactly these seven
	 * values.
	 */
	public static final int PARTITION = 0x00;
	public static final int ZONE = 0x01;
	public static final int USER = 0x02;
	public static final int EXP = 0x03;
	public static final int OUT= 0x04;
	public static final int TIMER = 0x06;
	public static final int OBJECTS = 0x0F;

	private final int type;

	public THNamesList(int type) {
		super(TH_NAMES_LIST);
		this.type = type;
	}

	/**
	 * Returns a new instance for a known type byte and null for anything else, such as 0x05 or
	 * 0x10, so callers must check the result for null.
	 */
	public static THNamesList create(int b) {
		switch(b) {
		case PARTITION:
			return new Partitions();
		case USER:
			return new Users();
		case ZONE:
			return new Zones();
		case EXP:
			return new Expanders();
		case OUT:
			return new Outputs();
		case TIMER:
			return new Timers();
		case OBJECTS:
			return new Objects();
		}

		return null;
	}

	public int getType() {
		return type;
	}

	@Override
	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();

		// Komenda to 0xFE
		outStr.write(command);

		// Typ
		outStr.write(type);

		// The frame is two bytes; for example, Zones produces 0xFE 0x01.
		return outStr.toByteArray();
	}

	@Override
	public String toString() {
		return "THNamesList Type: " + type;
	}

	public static class Partitions extends THNamesList {
		public Partitions() {
			super(PARTITION);
		}

		

		/**
		 * Each subclass names only its own CANamesList variant as the expected reply.
		 */
		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return MNCommand.create(CANamesList.Partitions.class);
		}
	}

	public static class Zones extends THNamesList {
		public Zones() {
			super(ZONE);
		}
		
		

		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return MNCommand.create(CANamesList.Zones.class);
		}
	}

	public static class Users extends THNamesList {
		public Users() {
			super(USER);
		}
		

		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return MNCommand.create(CANamesList.Users.class);
		}
	}

	public static class Expanders extends THNamesList {
		public Expanders() {
			super(EXP);
		}

		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return MNCommand.create(CANamesList.Expanders.class);
		}
	}

	public static class Outputs extends THNamesList {
		public Outputs() {
			super(OUT);
		}

		
		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return MNCommand.create(CANamesList.Outputs.class);
		}
	}

	
	public static class Timers extends THNamesList {
		public Timers() {
			super(TIMER);
		}

		
		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return MNCommand.create(CANamesList.Timers.class);
		}
	}

	
	public static class Objects extends THNamesList {
		public Objects() {
			super(OBJECTS);
		}

	
		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return MNCommand.create(CANamesList.Objects.class);
		}
	}
}
