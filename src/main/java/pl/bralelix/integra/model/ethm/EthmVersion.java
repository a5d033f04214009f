/*
 * Enumerates ETHM module versions, each tied to an integer number, and maps a number back to its
 * constant. The constants are declared in rising number order, so Enum's compareTo also orders
 * versions by number.
 */
package pl.bralelix.integra.model.ethm;

import java.text.MessageFormat;

import pl.bralelix.integra.model.ICommunicationModuleVersion;

public enum EthmVersion implements ICommunicationModuleVersion, IEthmVersion {

	UNKNOWN(0),
	ETHM_104(104),
	ETHM_105(105),
	ETHM_106(106),
	ETHM_107(107),
	ETHM_108(108),
	ETHM_109(109),
	ETHM_200(200),
	ETHM_201(201),
	ETHM_202(202),
	ETHM_203(203),
	ETHM_204(204),
	ETHM_205(205);

	private final int number;
	/**
	 * The static block sets this to the largest number among the constants, which is 205 here.
	 */
	private final static int maxNumber;

	static {
		int tempMaxIndex = 0;
		EthmVersion[] versions = EthmVersion.values();
		for (EthmVersion v : versions) {
			if (v.number > tempMaxIndex) {
				tempMaxIndex = v.number;
			}
		}

		maxNumber = tempMaxIndex;
	}

	private EthmVersion(int number) {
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
	 * Linear search: 0 gives UNKNOWN, and a number with no constant, such as 110, throws
	 * IllegalArgumentException.
	 */
	public static EthmVersion valueOf(int number) {
		for (EthmVersion version : values()) {
			if (version.number == number) {
				return version;
			}
		}
		throw new IllegalArgumentException(MessageFormat.format(
				"ZoneFunction: index out of supported values: index = {0} maxNumber = {1}",
				number, getMaxNumber()));
	}
}
