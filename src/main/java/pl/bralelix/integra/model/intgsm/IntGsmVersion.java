/*
 * Enumerates INT-GSM module versions with their integer numbers and maps a number back to its
 * constant.
 */
package pl.bralelix.integra.model.intgsm;

import java.text.MessageFormat;

import pl.bralelix.integra.model.ICommunicationModuleVersion;

public enum IntGsmVersion implements ICommunicationModuleVersion {

	UNKNOWN(0),
	INT_GSM_100(100);

	private final int number;
	/**
	 * The static block sets this to the largest number, which is 100 with the two current
	 * constants.
	 */
	private final static int maxNumber;

	static {
		int tempMaxIndex = 0;
		IntGsmVersion[] versions = IntGsmVersion.values();
		for (IntGsmVersion v : versions) {
			if (v.number > tempMaxIndex) {
				tempMaxIndex = v.number;
			}
		}

		maxNumber = tempMaxIndex;
	}

	private IntGsmVersion(int number) {
		this.number = number;
	}

	@Override
	public int getNumber() {
		return number;
	}

	public static int getMaxNumber() {
		return maxNumber;
	}

	/**
	 * Only 0 and 100 resolve. Any other number throws IllegalArgumentException carrying maxNumber.
	 */
	public static IntGsmVersion valueOf(int number) {
		for (IntGsmVersion version : values()) {
			if (version.number == number) {
				return version;
			}
		}
		throw new IllegalArgumentException(MessageFormat.format(
				"ZoneFunction: index out of supported values: index = {0} maxNumber = {1}",
				number, getMaxNumber()));
	}
}
