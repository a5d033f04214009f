/*
 * Assembles a cyclic status image from one or more frames and decodes it into control panel
 * models. Each frame carries a header with a target address and a payload length. Frames are
 * joined with append, which accepts a frame only when its address equals the current end of the
 * image. A Parser then copies fixed-offset blocks out of the image through getPart and turns them
 * into bit maps (HelperData). From those it updates partitions, zones, outputs, timers, the clock,
 * the last event counter and the module version date, firing one aggregate change event per group
 * when something differed. Parsing moves the shared buffer position, so every append has to happen
 * before any parse call.
 */
package pl.bralelix.integra.command.ethm;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.integra.IController;
import pl.bralelix.integra.command.CACommand;
import pl.bralelix.integra.command.CAPower;
import pl.bralelix.integra.command.CATemp;
import pl.bralelix.integra.model.CommunicationModuleModel;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.OutputModel;
import pl.bralelix.integra.model.PartitionModel;
import pl.bralelix.integra.model.TimerModel;
import pl.bralelix.integra.model.ZoneModel;
import pl.bralelix.integra.util.Binary;
import java.util.Objects;
import pl.bralelix.util.binary.BitUtils;

/**
 * The buffer position also records how many bytes have been received, which is the value append
 * checks new frames against.
 */
public class EthmCyclicData extends CACommand {

	private static final Logger logger = Logger.getLogger(EthmCyclicData.class
			.getName());
	private static final int CaVersion = 0x2CB;
	/**
	 * Byte offsets into the assembled image; the constants below reuse some of these values under
	 * other names.
	 */
	public static final int Final_204 = 0x48D;
	public static final int Final_205 = 0x56D;
	public static final int Final_206 = 0x6ED;
	public static final int Final_208 = 0x6F5;
	public static final int Final_209 = 0x8D5;
	public static final int Final_212 = 0x915;
	/**
	 * ThermostatStates, TimersState and Powers share their offsets with Final_ values, and
	 * parseOutputs compares the module's final cyclic address with ThermostatStates to decide
	 * whether the thermostat block is present.
	 */
	private static final int ThermostatStates = Final_209;
	public static final int TimersState = Final_206;
	private static final int Powers = Final_208;

	/**
	 * Suffixed groups name separate blocks that one getter joins, in the order it lists them, into
	 * a single contiguous bit map.
	 */
	private static final int OutputsOn_A = 0xCB;
	private static final int OutputsOn_B = 0x3B9;
	private static final int PartitionsEntryTime = 0x94;
	/**
	 * The zone getters join A, B, C, D, then E, so block C (0x04) follows B (0x08) in the result
	 * even though C sits earlier in the buffer; the 4+4+4+4+16 = 32 bytes cover zone numbers 1 to
	 * 256.
	 */
	private static final int ZonesViolation_A = 0x00;
	private static final int ZonesViolation_B = 0x08;
	private static final int ZonesViolation_C = 0x04;
	private static final int ZonesViolation_D = 0x0C;
	private static final int ZonesViolation_E = 0x2F9;

	private static final int ZonesTamper_A = 0x10;
	private static final int ZonesTamper_B = 0x18;
	private static final int ZonesTamper_C = 0x14;
	private static final int ZonesTamper_D = 0x1C;
	private static final int ZonesTamper_E = 0x309;
	private static final int ZonesAlarm_A = 0x20;
	private static final int ZonesAlarm_B = 0x28;
	private static final int ZonesAlarm_C = 0x24;
	private static final int ZonesAlarm_D = 0x2C;
	private static final int ZonesAlarm_E = 0x319;
	private static final int ZonesTamperAlarm_A = 0x30;
	private static final int ZonesTamperAlarm_B = 0x38;
	private static final int ZonesTamperAlarm_C = 0x34;
	private static final int ZonesTamperAlarm_D = 0x3C;
	private static final int ZonesTamperAlarm_E = 0x329;
	private static final int ZonesAlarmMemory_A = 0x40;
	private static final int ZonesAlarmMemory_B = 0x48;
	private static final int ZonesAlarmMemory_C = 0x44;
	private static final int ZonesAlarmMemory_D = 0x4C;
	private static final int ZonesAlarmMemory_E = 0x339;
	private static final int ZonesTamperAlarmMemory_A = 0x50;
	private static final int ZonesTamperAlarmMemory_B = 0x58;
	private static final int ZonesTamperAlarmMemory_C = 0x54;
	private static final int ZonesTamperAlarmMemory_D = 0x5C;
	private static final int ZonesTamperAlarmMemory_E = 0x349;
	private static final int ZonesBypass_A = 0x60;
	private static final int ZonesBypass_B = 0x68;
	private static final int ZonesBypass_C = 0x64;
	private static final int ZonesBypass_D = 0x6C;
	private static final int ZonesBypass_E = 0x359;
	private static final int ZonesBypassConst_A = 0x2BB;
	private static final int ZonesBypassConst_B = 0x389;
	private static final int ZonesNoViolation_A = 0x70;
	private static final int ZonesNoViolation_B = 0x78;
	private static final int ZonesNoViolation_C = 0x74;
	private static final int ZonesNoViolation_D = 0x7C;
	private static final int ZonesNoViolation_E = 0x369;
	private static final int ZonesLongViolation_A = 0x80;
	private static final int ZonesLongViolation_B = 0x88;
	private static final int ZonesLongViolation_C = 0x84;
	private static final int ZonesLongViolation_D = 0x8C;
	private static final int ZonesLongViolation_E = 0x379;
	private static final int ZonesMask_A = 0x2D9;
	private static final int ZonesMaskMemory_A = 0x2E9;
	private static final int ZonesMask_B = 0x399;
	private static final int ZonesMaskMemory_B = 0x3A9;
	/**
	 * Six bytes read by parseDateTime in the order seconds, minutes, hours, day, month, year.
	 */
	private static final int Time = 0xC4;

	private static final int PartitionsArm = 0x90;
	private static final int PartitionsBypassTime = 0x98;
	private static final int PartitionsExitLongTime = 0x9C;
	private static final int PartitionsBypassGuard = 0xA0;
	private static final int PartitionsExitShortTime = 0xA4;
	private static final int PartitionsArm2 = 0xA8;
	private static final int PartitionsArm3 = 0xB0;
	private static final int PartitionsAlarm = 0xAC;
	private static final int PartitionsFireAlarm = 0xB4;
	private static final int PartitionsAlarmMemory = 0xB8;
	private static final int PartitionsVerifyAlarmMemory = 0xBC;
	private static final int PartitionsFireAlarmMemory = 0xC0;
	/**
	 * parseLastEvents reads 13 bytes here but decodes only the first three.
	 */
	private static final int LastEvent = 0xF3;
	private static final int Temperatures = 0x50D;
	private static final int CA_Awarie_6 = 0x3C9;
	private static final int CA_PamAwarii_6 = 0x3F6;
	private static final int CA_Awarie_7 = 0x423;
	private static final int CA_PamAwarii_7 = 0x452;
	private static final int PartitionsArm1 = 0x482;
	/**
	 * Three bytes that parseOthers formats into the module version date.
	 */
	private static final int ETHM_Date = 0x48A;
	private static final int CA_StrPamFire = 0x486;
	private static final int PartitionsArmDeprecated = 0x100;

	/**
	 * Where this frame's payload belongs in the full image, taken from the frame header; append
	 * compares it with the receiver's position.
	 */
	private final int address;

	/**
	 * Always allocated at Final_212 bytes and never flipped, so its limit stays at the capacity;
	 * its position marks the write end while assembling.
	 */
	private final ByteBuffer buffer;

	/**
	 * Header read here: one leading byte that is discarded, a two-byte address, a one-byte payload
	 * length, then that many payload bytes.
	 */
	public EthmCyclicData(byte[] frame) throws IOException {
		super(frame);

		ByteArrayInputStream is = new ByteArrayInputStream(frame);
		CACommand.get(is);
		address = CACommand.getInteger(is, 2);
		int len = CACommand.get(is);
		// Every frame gets a full-size buffer with its payload at position 0 whatever its address;
		// the address is used only by append.
		buffer = ByteBuffer.allocate(Final_212);

		byte[] part = new byte[len];

		// If the frame holds fewer bytes than len, read fills only part of the array and the rest
		// stays zero, yet all len bytes are still stored.
		is.read(part);
		// Afterwards the position equals len, which append reads as this frame's payload length.
		buffer.put(part);
	}

	/**
	 * Copies another frame's payload onto the end of this image. For example, if this image holds
	 * 0x100 bytes, the part must carry address 0x100, and a part position of 0x80 means 0x80 bytes
	 * are copied, leaving this position at 0x180.
	 */
	public void append(EthmCyclicData part) throws IOException {
		// A gap or an overlap between frames is rejected here with an IOException before anything
		// is copied.
		if (buffer.position() != part.address) {
			throw new IOException();
		}

		ByteBuffer pbuffer = part.buffer;
		int partLen = pbuffer.position();

		((Buffer) pbuffer).position(0);

		// Checking before the copy means an oversized part leaves this image's contents and
		// position unchanged.
		if (partLen > buffer.remaining()) {
			throw new BufferOverflowException();
		}

		for (int i = 0; i < partLen; i++) {
			buffer.put(pbuffer.get());
		}
	}

	public int getAddress() {
		return address;
	}

	/**
	 * Returns the live buffer, so callers see and affect its position.
	 */
	public ByteBuffer getBuffer() {
		return buffer;
	}

	/**
	 * Reads the absolute range offset to offset+len-1 by moving the shared position. It leaves the
	 * position at offset+len, so an append made after parsing is checked against that value rather
	 * than the number of bytes received. A range ending past Final_212 makes get throw
	 * BufferUnderflowException.
	 */
	private byte[] getPart(int offset, int len) {
		byte[] part = new byte[len];
		((Buffer) buffer).position(offset);
		buffer.get(part, 0, len);

		return part;
	}

	/**
	 * Joins several blocks into one array in argument order; for getOutputsOn the two 16-byte
	 * blocks give a 32-byte map covering outputs 1 to 256.
	 */
	private HelperData getPart(Part... parts) {
		int len = 0;

		for (Part part : parts) {
			len += part.len;
		}

		ByteBuffer pbuffer = ByteBuffer.allocate(len);

		for (Part part : parts) {
			pbuffer.put(this.getPart(part.address, part.len));
		}

		return new HelperData(pbuffer.array());
	}

	/**
	 * The parser reads this object's image and writes into the given module and panel models.
	 */
	public Parser createParser(CommunicationModuleModel ethm,
			ControlPanel controlPanel) {
		return new Parser(ethm, controlPanel, this);
	}

	/**
	 * Takes the module and panel models from the controller.
	 */
	public Parser createParser(IController controller) {
		return createParser(controller.getCommunicationModule(),
				controller.getControlPanel());
	}

	/**
	 * Each parse method stands alone: it copies its slice of the image, updates the models and
	 * fires an aggregate change event only when some value differed.
	 */
	public static class Parser {
		private final EthmCyclicData reply;
		private final CommunicationModuleModel ethm;
		private final ControlPanel controlPanel;

		private Parser(CommunicationModuleModel ethm,
				ControlPanel controlPanel, EthmCyclicData reply) {
			this.reply = reply;
			this.ethm = ethm;
			this.controlPanel = controlPanel;
		}

		/**
		 * Builds a big-endian value from size bytes, most significant first. For example, the
		 * bytes 0x01 0x02 0x03 with size 3 give 0x010203, which is 66051.
		 */
		protected static int getInteger(ByteArrayInputStream is, int size) {
			int value = 0;
			int pow = size - 1;

			while (pow >= 0) {
				int v = is.read();
				value += (v << (8 * pow));
				pow--;
			}

			return value;
		}

		/**
		 * Reads fourteen 4-byte partition maps, so partition numbers 1 to 32 carry data; any
		 * higher number reads as off in every map.
		 */
		public void parsePartition() {
			HelperData arm = getPartitionsArm();
			HelperData arm1 = getPartitionsArm1();
			HelperData arm2 = getPartitionsArm2();
			HelperData arm3 = getPartitionsArm3();
			HelperData entryTime = getPartitionsEntryTime();
			HelperData exitLongTime = getPartitionsExitLongTime();
			HelperData exitShortTime = getPartitionsExitShortTime();
			HelperData bypassTime = getPartitionsBypassTime();
			HelperData bypassGuard = getPartitionsBypassGuard();
			HelperData alarm = getPartitionsAlarm();
			HelperData fireAlarm = getPartitionsFireAlarm();
			HelperData alarmMemory = getPartitionsAlarmMemory();
			HelperData fireAlarmMemory = getPartitionsFireAlarmMemory();
			HelperData verifyAlarmMemory = getPartitionsVerifyAlarmMemory();

			boolean changed = false;
			ControlPanel.Partitions partitions = controlPanel.getPartitions();

			for (PartitionModel partition : partitions.values()) {
				// Numbers start at 1: partition 1 maps to byte 0, bit 0, and partition 10 maps to
				// byte 1, bit 1.
				int byteIdx = (partition.getNumber() - 1) / 8;
				int bitIdx = (partition.getNumber() - 1) % 8;

				boolean armState = arm.isOnByte(byteIdx, bitIdx);
				boolean arm1State = arm1.isOnByte(byteIdx, bitIdx);
				boolean arm2State = arm2.isOnByte(byteIdx, bitIdx);
				boolean arm3State = arm3.isOnByte(byteIdx, bitIdx);
				boolean entryTimeState = entryTime.isOnByte(byteIdx, bitIdx);
				boolean exitLongTimeState = exitLongTime.isOnByte(byteIdx,
						bitIdx);
				boolean exitShortTimeState = exitShortTime.isOnByte(byteIdx,
						bitIdx);
				boolean bypassTimeState = bypassTime.isOnByte(byteIdx, bitIdx);
				boolean bypassGuardState = bypassGuard.isOnByte(byteIdx, bitIdx);
				boolean alarmState = alarm.isOnByte(byteIdx, bitIdx);
				boolean fireAlarmState = fireAlarm.isOnByte(byteIdx, bitIdx);
				boolean alarmMemoryState = alarmMemory.isOnByte(byteIdx, bitIdx);
				boolean fireAlarmMemoryState = fireAlarmMemory.isOnByte(byteIdx, bitIdx);
				boolean verifyAlarmMemoryState = verifyAlarmMemory.isOnByte(byteIdx, bitIdx);

				// If getState throws NoDataException, oldState stays null, so a partition whose
				// state first becomes available counts as changed.
				Integer oldState = null;

				try {
					oldState = partition.getState();
				} catch (ControlPanel.NoDataException e) {
				}

				partition.setArm(armState);
				partition.setExitDelay(exitShortTimeState);
				partition.setExitLongDelay(exitLongTimeState);
				partition.setEntryDelay(entryTimeState);
				partition.setArm1(arm1State);
				partition.setArm2(arm2State);
				partition.setArm3(arm3State);
				partition.setTemporaryBypass(bypassTimeState);
				partition.setBlockedGuard(bypassGuardState);
				partition.setAlarm(alarmState);
				partition.setFireAlarm(fireAlarmState);
				partition.setAlarmMemory(alarmMemoryState);
				partition.setFireMemory(fireAlarmMemoryState);
				partition.setVerifiedMemory(verifyAlarmMemoryState);

				Integer newState = null;

				try {
					newState = partition.getState();
				} catch (ControlPanel.NoDataException e) {
				}

				// Objects.equals treats two nulls as equal, so a partition that still has no state
				// does not count as a change.
				changed |= !Objects.equals(oldState, newState);
			}

			// A single event covers all partitions and is fired only after every partition has
			// been updated.
			if (changed) {
				partitions.firePartitionsStateChange();
			}
		}

		/**
		 * The month is made zero-based by subtracting 1, so a decoded month of 1 becomes 0, and a
		 * decoded year of n becomes 2000 + n.
		 */
		public void parseDateTime() {
			byte[] data = reply.getPart(Time, 6);
			int sec = Binary.getBCDInt(data[0], 0);
			int minute = Binary.getBCDInt(data[1], 0);
			int hour = Binary.getBCDInt(data[2], 0);
			int day = Binary.getBCDInt(data[3], 0);
			int month = Binary.getBCDInt(data[4], 0) - 1;
			int year = Binary.getBCDInt(data[5], 0) + 2000;

			// All six fields decoding to zero give exactly these values (month -1, year 2000), and
			// that case leaves the panel clock unchanged.
			if (sec != 0 || minute != 0 || hour != 0 || day != 0 || month != -1
					|| year != 2000) {
				controlPanel.getDateTime().set(year, month, day, hour, minute,
						sec);
			}
		}

		/**
		 * Reads twelve zone bit maps of 32 bytes each, then the temperature block in one of two
		 * layouts.
		 */
		public void parseZones() {
			HelperData violation = getZonesViolation();
			HelperData tamper = getZonesTamper();
			HelperData alarm = getZonesAlarm();
			HelperData tamperAlarm = getZonesTamperAlarm();
			HelperData alarmMemory = getZonesAlarmMemory();
			HelperData tamperAlarmMemory = getZonesTamperAlarmMemory();
			HelperData bypass = getZonesBypass();
			HelperData bypassConst = getZoneBypassConst();
			HelperData noViolation = getZonesNoViolation();
			HelperData longViolation = getZonesLongViolation();
			HelperData mask = getZonesMask();
			HelperData memoryMask = getZonesMaskMemory();

			boolean changed = false;
			ControlPanel.Zones zones = controlPanel.getZones();

			for (ZoneModel zone : zones.values()) {
				// Zone 1 maps to byte 0, bit 0, and zone 17 maps to byte 2, bit 0.
				int byteIdx = (zone.getNumber() - 1) / 8;
				int bitIdx = (zone.getNumber() - 1) % 8;

				boolean violationState = violation.isOnByte(byteIdx, bitIdx);
				boolean tamperState = tamper.isOnByte(byteIdx, bitIdx);
				boolean alarmState = alarm.isOnByte(byteIdx, bitIdx);
				boolean tamperAlarmState = tamperAlarm.isOnByte(byteIdx, bitIdx);
				boolean alarmMemoryState = alarmMemory.isOnByte(byteIdx, bitIdx);
				boolean tamperAlarmMemoryState = tamperAlarmMemory.isOnByte(byteIdx, bitIdx);
				boolean bypassState = bypass.isOnByte(byteIdx, bitIdx);
				boolean bypassConstState = bypassConst.isOnByte(byteIdx, bitIdx);
				boolean noViolationState = noViolation.isOnByte(byteIdx, bitIdx);
				boolean longViolationState = longViolation.isOnByte(byteIdx, bitIdx);
				boolean maskState = mask.isOnByte(byteIdx, bitIdx);
				boolean maskMemoryState = memoryMask.isOnByte(byteIdx, bitIdx);

				Integer oldState = null;

				try {
					oldState = zone.getState();
				} catch (ControlPanel.NoDataException e) {
				}

				zone.setViolation(violationState);
				zone.setTamper(tamperState);
				zone.setAlarm(alarmState);
				zone.setTamperAlarm(tamperAlarmState);
				zone.setMemoryAlarm(alarmMemoryState);
				zone.setMemoryTamperAlarm(tamperAlarmMemoryState);
				zone.setBypass(bypassState);
				zone.setBypassConst(bypassConstState);
				zone.setNoViolation(noViolationState);
				zone.setLongViolation(longViolationState);
				zone.setMask(maskState);
				zone.setMemoryMask(maskMemoryState);

				Integer newState = null;
				try {
					newState = zone.getState();
				} catch (ControlPanel.NoDataException e) {
				}

				// Unlike partitions, each changed zone also fires its own event, besides the
				// aggregate one at the end.
				boolean c = !Objects.equals(oldState, newState);
				if (c) {
					zone.fireStateChanged();
				}

				changed |= c;
			}

			// The feature flag selects the temperature layout: numbered by position, or records
			// that carry their own zone index.
			if (ethm.getFeatures().supportsTemperatures2()) {
				// 0x1E0 bytes hold 240 two-byte records, one per zone after the on-board zones.
				HelperData data = getTemperatures(0x1E0);
				ByteArrayInputStream bis = new ByteArrayInputStream(data.data);

				// zoneNumber is incremented before use, so the first record belongs to
				// getZonesOnBoard() + 1.
				int zoneNumber = controlPanel.getType().getZonesOnBoard();
				logger.info("Available" + bis.available());
				while (bis.available() > 0) {
					zoneNumber++;
					// The two bytes are joined big-endian, and the & 0xFF masks keep each byte
					// unsigned.
					int value = ((bis.read() & 0xFF) << 8)
							+ (bis.read() & 0xFF);
					logger.log(Level.INFO,
							"temperature record {0}:{1}", new Object[]{zoneNumber, value});
					Binary bresponse = new Binary(value);
					// upper 3 bits: status, lower 13 bits: temperature
					int status = bresponse.getInt(13, 16);
					int temp = bresponse.getInt(0, 13);

					// Records with a status of 0 are skipped, but the zone counter has already
					// moved past them.
					if (status == 0) {
						continue;
					}

					float value2 = CATemp.convertToTemp(temp);
					ZoneModel zone = zones.getByNumber(zoneNumber);

					// Records numbered past the zones the model knows are dropped.
					if (zone != null) {
						changed |= zone.getTempValue().setValue(value2);
					}
				}
			} else {
				// 0x60 bytes hold 32 three-byte records: a zone index byte followed by a
				// big-endian 16-bit value.
				HelperData data = getTemperatures(0x60);
				ByteArrayInputStream bis = new ByteArrayInputStream(data.data);

				while (bis.available() > 0) {
					int idx = (bis.read() & 0xFF);
					int value = ((bis.read() & 0xFF) << 8)
							+ (bis.read() & 0xFF);

					// An index of 0 marks a record that carries no temperature.
					if (idx > 0) {
						float value2 = CATemp.convertToTemp(value);
						// setValue's boolean result is OR-ed into changed, so an unchanged
						// temperature does not trigger the event.
						changed |= zones.getByNumber(idx).getTempValue()
								.setValue(value2);
					}
				}
			}

			if (changed) {
				zones.fireZonesStateChange();
			}
		}

		/**
		 * Updates the on flag of every output, then powers and thermostat bits when the module
		 * supports them.
		 */
		public void parseOutputs() {
			HelperData outputsOn = getOutputsOn();

			ControlPanel.Outputs outputs = controlPanel.getOutputs();
			boolean changed = false;

			for (OutputModel output : outputs.values()) {
				int byteIdx = (output.getNumber() - 1) / 8;
				int bitIdx = (output.getNumber() - 1) % 8;
				boolean newState = outputsOn.isOnByte(byteIdx, bitIdx);

				Boolean oldState = null;
				Boolean newState2 = null;

				try {
					oldState = output.isOn();
				} catch (ControlPanel.NoDataException e) {
				}
				output.setOn(newState);
				try {
					newState2 = output.isOn();
				} catch (ControlPanel.NoDataException e) {
				}

				changed |= !Objects.equals(oldState, newState2);
			}

			// 0x1E0 bytes hold 240 two-byte power values, numbered from the first output after the
			// on-board outputs.
			if (ethm.getFeatures().hasPowersAbax2()) {
				HelperData powers = this.getPowers();
				int powerNumber = controlPanel.getType().getOutputsOnBoard();
				ByteArrayInputStream bis = new ByteArrayInputStream(powers.data);

				while (bis.available() > 0) {
					powerNumber++;
					float value = CAPower.convertToPower(getInteger(bis, 2));

					// Numbers beyond the model's output count are skipped, but getInteger has
					// already consumed their two bytes, so later records stay aligned.
					if (powerNumber > controlPanel.getOutputs().size()) {
						continue;
					}

					// Only the log line depends on this test; the value is stored whatever it is.
					if (value > -1) {
						logger.info("Power value: output=" + powerNumber
								+ ", power=" + value);
					}

					changed |= outputs.getByNumber(powerNumber).getPowerValue()
							.setValue(value);
				}
			}

			// The thermostat block is read only when the module reports a final cyclic address
			// beyond ThermostatStates.
			if (ethm.getFeatures().getFinalAddressCyclicData() > ThermostatStates) {
				HelperData data = getThermostatStates();
				// The 64-byte block splits into two 32-byte bit maps: the first holds T2 bits and
				// the second holds cooling bits.
				byte[] t2Bits = new byte[0x20];
				byte[] coolingBits = new byte[0x20];

				System.arraycopy(data.data, 0, t2Bits, 0, 0x20);
				System.arraycopy(data.data, 0x20, coolingBits, 0, 0x20);

				Set<Integer> t2On = BitUtils.parseBits(t2Bits);
				Set<Integer> coolingOn = BitUtils.parseBits(coolingBits);

				// Membership is tested with the zero-based list index passed to getByIndex, not
				// with the output's number.
				for (int outputNumber = 0; outputNumber < controlPanel
						.getOutputs().size(); outputNumber++) {
					OutputModel output = outputs.getByIndex(outputNumber);
					changed |= output.setThermostatT2(t2On
							.contains(outputNumber) ? OutputModel.OutputState.On
							: OutputModel.OutputState.Off);
					changed |= output.setThermostatCooling(coolingOn
							.contains(outputNumber));
				}
			}

			if (changed) {
				outputs.fireOutputsStateChange();
			}
		}

		/**
		 * The 8-byte map covers timer numbers 1 to 64, and higher numbers read as off.
		 */
		public void parseTimers() {
			HelperData data = getTimersState();

			ControlPanel.NamesList timers = controlPanel.getTimers();
			boolean changed = false;

			for (TimerModel timer : (Collection<TimerModel>) timers.values()) {
				int byteIdx = (timer.getNumber() - 1) / 8;
				int bitIdx = (timer.getNumber() - 1) % 8;

				boolean newState = data.isOnByte(byteIdx, bitIdx);

				// Timers report a plain boolean, so no NoDataException handling is needed here.
				boolean oldState = timer.isOn();

				timer.setOn(newState);

				changed |= !Objects.equals(oldState, newState);
			}

			if (changed) {
				timers.fireModelChange();
			}
		}

		/**
		 * Each of the three bytes goes through Binary.getBCD and the results are joined as "20" +
		 * first, "-", second, "-", third.
		 */
		public void parseOthers() {
			byte[] data = reply.getPart(ETHM_Date, 3);
			String date = String.format("20%s-%s-%s",
					Binary.getBCD(new byte[]{data[0]}),
					Binary.getBCD(new byte[]{data[1]}),
					Binary.getBCD(new byte[]{data[2]}));

			// The date is stored only when the module supports it and the bytes are not all zero.
			if (ethm.getFeatures().hasVersionDateSupported()
					&& !date.equals("2000-00-00")) {
				ethm.setVersionDate(date);
			}
		}

		/**
		 * Of the 13 bytes read, only the first three form a big-endian counter; for example, 0x00
		 * 0x01 0x00 gives 256.
		 */
		public void parseLastEvents() {
			ByteArrayInputStream bis;
			int lastEvent;
			bis = new ByteArrayInputStream(reply.getPart(LastEvent, 13));
			lastEvent = EthmCyclicData.Parser.getInteger(bis, 3);
			controlPanel.getEvents().setLastEvent(lastEvent);
		}

		/**
		 * Every partition map is a single 4-byte block, which gives 32 bits.
		 */
		private HelperData getPartitionsArm() {
			return reply.getPart(new Part(PartitionsArm, 0x04));
		}

		private HelperData getPartitionsArm1() {
			return reply.getPart(new Part(PartitionsArm1, 0x04));
		}

		private HelperData getPartitionsArm2() {
			return reply.getPart(new Part(PartitionsArm2, 0x04));
		}

		private HelperData getPartitionsArm3() {
			return reply.getPart(new Part(PartitionsArm3, 0x04));
		}

		private HelperData getPartitionsEntryTime() {
			return reply.getPart(new Part(PartitionsEntryTime, 0x04));
		}

		private HelperData getPartitionsExitLongTime() {
			return reply.getPart(new Part(PartitionsExitLongTime, 0x04));
		}

		private HelperData getPartitionsExitShortTime() {
			return reply.getPart(new Part(PartitionsExitShortTime, 0x04));
		}

		private HelperData getPartitionsBypassTime() {
			return reply.getPart(new Part(PartitionsBypassTime, 0x04));
		}

		private HelperData getPartitionsBypassGuard() {
			return reply.getPart(new Part(PartitionsBypassGuard, 0x04));
		}

		private HelperData getPartitionsAlarm() {
			return reply.getPart(new Part(PartitionsAlarm, 0x04));
		}

		private HelperData getPartitionsFireAlarm() {
			return reply.getPart(new Part(PartitionsFireAlarm, 0x04));
		}

		private HelperData getPartitionsAlarmMemory() {
			return reply.getPart(new Part(PartitionsAlarmMemory, 0x04));
		}

		private HelperData getPartitionsFireAlarmMemory() {
			return reply.getPart(new Part(PartitionsFireAlarmMemory, 0x04));
		}

		private HelperData getPartitionsVerifyAlarmMemory() {
			return reply.getPart(new Part(PartitionsVerifyAlarmMemory, 0x04));
		}

		/**
		 * Order matters here: the result is A, B, C, D, then E, so bit positions follow this list
		 * and not the buffer addresses.
		 */
		private HelperData getZonesViolation() {
			return reply.getPart(new Part(ZonesViolation_A, 0x4),
					new Part(ZonesViolation_B, 0x4), new Part(ZonesViolation_C,
							0x4), new Part(ZonesViolation_D, 0x4), new Part(
							ZonesViolation_E, 0x10));
		}

		private HelperData getZonesTamper() {
			return reply.getPart(new Part(ZonesTamper_A, 0x4), new Part(
					ZonesTamper_B, 0x4), new Part(ZonesTamper_C, 0x4),
					new Part(ZonesTamper_D, 0x4), new Part(ZonesTamper_E, 0x10));
		}

		private HelperData getZonesAlarm() {
			return reply.getPart(new Part(ZonesAlarm_A, 0x4), new Part(
					ZonesAlarm_B, 0x4), new Part(ZonesAlarm_C, 0x4), new Part(
					ZonesAlarm_D, 0x4), new Part(ZonesAlarm_E, 0x10));
		}

		private HelperData getZonesTamperAlarm() {
			return reply.getPart(new Part(ZonesTamperAlarm_A, 0x4), new Part(
					ZonesTamperAlarm_B, 0x4), new Part(ZonesTamperAlarm_C, 0x4),
					new Part(ZonesTamperAlarm_D, 0x4), new Part(
							ZonesTamperAlarm_E, 0x10));
		}

		private HelperData getZonesAlarmMemory() {
			return reply.getPart(new Part(ZonesAlarmMemory_A, 0x4), new Part(
					ZonesAlarmMemory_B, 0x4), new Part(ZonesAlarmMemory_C, 0x4),
					new Part(ZonesAlarmMemory_D, 0x4), new Part(
							ZonesAlarmMemory_E, 0x10));
		}

		private HelperData getZonesTamperAlarmMemory() {
			return reply.getPart(new Part(ZonesTamperAlarmMemory_A, 0x4),
					new Part(ZonesTamperAlarmMemory_B, 0x4), new Part(
							ZonesTamperAlarmMemory_C, 0x4), new Part(
							ZonesTamperAlarmMemory_D, 0x4), new Part(
							ZonesTamperAlarmMemory_E, 0x10));
		}

		private HelperData getZonesBypass() {
			return reply.getPart(new Part(ZonesBypass_A, 0x4), new Part(
					ZonesBypass_B, 0x4), new Part(ZonesBypass_C, 0x4),
					new Part(ZonesBypass_D, 0x4), new Part(ZonesBypass_E, 0x10));
		}

		/**
		 * Two 16-byte blocks give a 32-byte map, the same length as the five-block zone maps, so
		 * zone numbers line up across them.
		 */
		private HelperData getZoneBypassConst() {
			return reply.getPart(new Part(ZonesBypassConst_A, 0x10), new Part(
					ZonesBypassConst_B, 0x10));
		}

		private HelperData getZonesNoViolation() {
			return reply.getPart(new Part(ZonesNoViolation_A, 0x4), new Part(
					ZonesNoViolation_B, 0x4), new Part(ZonesNoViolation_C, 0x4),
					new Part(ZonesNoViolation_D, 0x4), new Part(
							ZonesNoViolation_E, 0x10));
		}

		private HelperData getZonesLongViolation() {
			return reply.getPart(new Part(ZonesLongViolation_A, 0x4), new Part(
					ZonesLongViolation_B, 0x4), new Part(ZonesLongViolation_C,
					0x4), new Part(ZonesLongViolation_D, 0x4), new Part(
					ZonesLongViolation_E, 0x10));
		}

		private HelperData getZonesMask() {
			return reply.getPart(new Part(ZonesMask_A, 0x10), new Part(
					ZonesMask_B, 0x10));
		}

		private HelperData getZonesMaskMemory() {
			return reply.getPart(new Part(ZonesMaskMemory_A, 0x10), new Part(
					ZonesMaskMemory_B, 0x10));
		}

		private HelperData getOutputsOn() {
			return reply.getPart(new Part(OutputsOn_A, 0x10), new Part(
					OutputsOn_B, 0x10));
		}

		/**
		 * The caller sets the length: 0x1E0 for the numbered layout and 0x60 for the indexed
		 * records.
		 */
		private HelperData getTemperatures(int len) {
			return reply.getPart(new Part(Temperatures, len));
		}

		private HelperData getTimersState() {
			return reply.getPart(new Part(TimersState, 0x8));
		}

		private HelperData getPowers() {
			return reply.getPart(new Part(Powers, 0x1E0));
		}

		/**
		 * 64 bytes that parseOutputs splits into two 32-byte maps.
		 */
		private HelperData getThermostatStates() {
			return reply.getPart(new Part(ThermostatStates, 0x40));
		}
	}

	/**
	 * Wraps the joined bytes from getPart and answers bit queries on them.
	 */
	private static class HelperData {
		private final byte[] data;

		HelperData(byte[] data) {
			this.data = data;
		}

		/**
		 * Byte indices past the array end read as off; for example, partition 40 asks for byte 4
		 * of a 4-byte map and gets false instead of an exception.
		 */
		boolean isOnByte(int byteNumber, int bitNumber) {
			if (byteNumber >= data.length) {
				return false;
			}
			byte d = data[byteNumber];
			Binary b = new Binary(d);
			boolean on = b.isBitNumber(bitNumber);
			return on;
		}
	}

	/**
	 * An offset and length pair into the image; getPart copies the blocks in argument order.
	 */
	private static class Part {
		private final int address;
		private final int len;

		public Part(int address, int len) {
			this.address = address;
			this.len = len;
		}
	}

	@Override
	public int getGoodCrc(byte[] frame) {
		return -1;
	}

	/**
	 * The reported len is the buffer position, which equals the bytes received only until a parse
	 * call moves it.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + "[address: " + address + " len: "
				+ buffer.position() + "]";
	}
}
