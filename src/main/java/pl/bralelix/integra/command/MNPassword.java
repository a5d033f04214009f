package pl.bralelix.integra.command;

import pl.bralelix.integra.model.Features;
import pl.bralelix.integra.util.PasswordUtils;

/**
 * MN commands carrying a user password.
 * 
 *
 */
public abstract class MNPassword extends MNCommand {

	protected String password;
	/**
	 * Passed to PasswordUtils and Features to choose the password encoding. It is final, unlike
	 * password, which setPassword can change.
	 */
	protected final int version;

	public MNPassword(int command, String password) {
		// 0xFF is the version used when none is given.
		this(command, 0xFF, password);
	}

	public MNPassword(int commandValue, int version, String password) {
		super(commandValue);
		this.password = password;
		this.version = version;
	}
	
	/**
	 * Set a new password to the MN command
	 * @param password
	 *            new password
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	
	/**
	 * Return the password of the MN command
	 * @return password
	 */
	public String getPassword() {
		return this.password;
	}

	/**
	 * @param password
	 * @param length
	 * @param fillSign
	 * @return password in integra format
	 * @deprecated use {@link PasswordUtils#getFilledPassword(String, int, char, boolean)}
	 */
	@Deprecated
	public static String getPassword(String password, int length, char fillSign) {
		// The deprecated wrappers delegate to PasswordUtils unchanged; the overloads without
		// isHexPassword pass false, which treats the password as decimal.
		return PasswordUtils.getFilledPassword(password, length, fillSign, false);
	}

	/**
	 * @param password
	 * @param length
	 * @param fillSign
	 * @param isHexPassword
	 * @return password in integra format
	 * @deprecated use {@link PasswordUtils#getFilledPassword(String, int, char, boolean)}
	 */
	@Deprecated
	public static String getPassword(String password, int length, char fillSign, boolean isHexPassword) {
		return PasswordUtils.getFilledPassword(password, length, fillSign, isHexPassword);
	}

	/**
	 * @param length
	 * @param fillSign
	 * @return password in integra format
	 * @deprecated use {@link PasswordUtils#getFilledPassword(String, int, char, boolean)}
	 */
	@Deprecated
	public String getPassword(int length, char fillSign) {
		return PasswordUtils.getFilledPassword(password, length, fillSign, false);
	}

	/**
	 * @param length
	 * @param fillSign
	 * @param isHexPassword
	 * @return password in integra format
	 * @deprecated use {@link PasswordUtils#getFilledPassword(String, int, char, boolean)}
	 */
	@Deprecated
	public String getPassword(int length, char fillSign, boolean isHexPassword) {
		return PasswordUtils.getFilledPassword(password, length, fillSign, isHexPassword);
	}

	/**
	 * Gets the BCD password in integra format.
	 * 
	 * @param fillSign
	 *            the sign used as password filler
	 * @param isHexPassword
	 *            is password of hex type or decimal
	 * @return the BCD password
	 * @deprecated use {@link PasswordUtils#encodePassword(String, char, int, boolean)} with {@link Features#getPasswordLength()}
	 *             as length
	 */
	@Deprecated
	public byte[] getBCDCommandPassword(char fillSign, boolean isHexPassword) {
		// The length comes from Features built from this command's version, so the padded length
		// follows the version.
		return PasswordUtils.encodePassword(password, fillSign, new Features(version).getPasswordLength(), isHexPassword);
	}

	/**
	 * @param passwordBytes
	 * @param isHexPassword
	 * @return password as a string
	 * @deprecated use {@link PasswordUtils#decodePassword(byte[], boolean)}
	 */
	@Deprecated
	public static String decodePassword(byte[] passwordBytes, boolean isHexPassword) {
		return PasswordUtils.decodePassword(passwordBytes, isHexPassword);
	}

}
