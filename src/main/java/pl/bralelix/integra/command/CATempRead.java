/*
 * Parses a 0xF2 answer about a temperature-controlled output in one constructor pass. The fields
 * are read in order: output number, two packed temperature words, 32 input bytes, an output number
 * for temperature 1, 8 timer bytes for temperature 2 and an optional flags byte. Every field is
 * final and set once. The getters do no further decoding, and the byte arrays are returned as the
 * same instances held here.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import pl.bralelix.integra.util.TemperatureUtils;
import pl.bralelix.util.binary.HexUtil;

/**
 * temp  read
 */
public class CATempRead extends CACommand {

	public final static int CA_TEMP_READ = 0xF2;

	private final int outputNumber;
	private final float temperature1;
	private final int hysteresis;
	private final float temperature2;
	private final byte[] inputs;
	private final int temp1OutputNumber;
	private final byte[] temp2Timers;
	private final boolean cooling;
	private final boolean canSwitchCooling;
	private final boolean canUsingRadiatorValve;

	public CATempRead(byte[] bytes) throws IOException {
		super(bytes);

		ByteArrayInputStream is = new ByteArrayInputStream(bytes);
		int cmd = get(is);
		if (cmd != CA_TEMP_READ) {
			throw new IOException("Invalid command");
		}
		int number = CACommand.get(is);
		// A zero output byte stands for 256, so the range is 1 to 256.
		outputNumber = number == 0 ? 256 : number; // 0 equivalent 256

		// Temperature in the lower 9 bits, hysteresis in the upper 4 bits
		int value = (int)CACommand.getInteger(is, 2);
		// Example: word 0x30B4 gives raw temperature 0x0B4 (180) for decodeTemp and hysteresis 3;
		// bits 9 to 11 are dropped.
		temperature1 = TemperatureUtils.decodeTemp(value & 0x01FF);
		// >>> binds tighter than &, so this evaluates as (value >>> 12) & 0x0F.
		hysteresis = value >>> 12 & 0x0F;
		// Only the 9-bit temperature is kept from the second word; its upper bits are discarded.
		temperature2 = TemperatureUtils.decodeTemp((int)CACommand.getInteger(is, 2) & 0x01FF);
		inputs = new byte[32];
		// ByteArrayInputStream.read(byte[]) copies only what remains, so on a short frame the
		// unfilled tail stays zero and no exception is raised.
		is.read(inputs);
		temp1OutputNumber = CACommand.get(is);
		temp2Timers = new byte[8];
		is.read(temp2Timers);

		// The flags byte is optional; a frame that ends after the timer bytes leaves all three
		// flags false.
		if (is.available() > 0) {
			int bitData = CACommand.get(is);
			this.canSwitchCooling = (bitData & 0x01) == 0x01;
			this.canUsingRadiatorValve = (bitData & 0x02) == 0x02;
			// Bit 2 unused.
			this.cooling = (bitData & 0x08) == 0x08;
		} else {
			this.canSwitchCooling = false;
			this.canUsingRadiatorValve = false;
			this.cooling = false;
		}
	}

	public int getOutputNumber() {
		return outputNumber;
	}

	public float getTemperature1() {
		return temperature1;
	}

	public int getHysteresis() {
		return hysteresis;
	}

	public float getTemperature2() {
		return temperature2;
	}

	public byte[] getInputs() {
		// Returns the internal array, so changes made by the caller alter this object.
		return inputs;
	}

	public int getTemp1OutputNumber() {
		return temp1OutputNumber;
	}

	public byte[] getTemp2Timers() {
		return temp2Timers;
	}

	public boolean isCooling() {
		return cooling;
	}

	public boolean isCanSwitchCooling() {
		return canSwitchCooling;
	}

	public boolean isCanUsingRadiatorValve() {
		return canUsingRadiatorValve;
	}

	@Override
	public String toString() {
		return "CATempRead{"
			 + "outputNumber=" + outputNumber
			 + ", temperature1=" + temperature1
			 + ", hysteresis=" + hysteresis
			 + ", temperature2=" + temperature2
			 + ", inputs=" + HexUtil.hexToString(inputs)
			 + ", temp1OutputNumber=" + temp1OutputNumber
			 + ", temp2Timers=" + HexUtil.hexToString(temp2Timers)
			 + ", cooling=" + cooling
			 + ", canSwitchCooling=" + canSwitchCooling
			 + ", canUsingRadiatorValve=" + canUsingRadiatorValve
			 + '}';
	}

	@Override
	public int getGoodCrc(byte[] b) {
		return -1;
	}

}
