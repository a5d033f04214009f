package pl.bralelix.integra.command;

/**
 * Codes are not contiguous, so ordinal() does not match the protocol value. Use index() and
 * fromInteger().
 */
public enum ReplyResult {
	/** code 0 */
	OK(0),
	/** code 1 */
	NO_PASSWORD(1),
	/** code 209 */
	NO_PASSWORD_KSG(209),
	/** code 2 */
	NO_ACCESS(2),
	/** code 3 */
	NO_USER1(3),
	/** code 4 */
	USER_EXISTS(4),
	/** code 5 */
	BAD_PASSWORD(5),
	/** code 6 */
	BAD_PHONEPASSWORD(6),
	/** code 7 */
	BAD_CREATORRIGHTSLOWERTHANCREATED(7),
	/** code 8 */
	OTHER_ERROR(8),
	/** code 113 */
	REVIEW_REASONS(113),
	/** code 114 */
	REASONS_CONFIRM(114),
	/** code 115 */
	TIMEOUT(115),
	/** code 129 */
	ERROR_CRC(129),
	/** code 130 */
	BAD_PARAM(130),
	/** code 131 */
	NO_READ_ACCESS(131);
	
	private final int index;
	private ReplyResult(int index) {
		this.index = index;
	}
	
	/**
	 * Finds {@link ReplyResult} by its code value.
	 * @param value code value.
	 * @return requested result or <code>null</code> if not found.
	 */
	public static ReplyResult fromInteger(int value) {
		// This switch must list every constructor code. Any code not listed maps to null.
		switch(value) {
		case 0:
			return OK;
		case 1:
			return NO_PASSWORD;
		case 209:
			return NO_PASSWORD_KSG;
		case 2:
			return NO_ACCESS;
		case 3:
			return NO_USER1;
		case 4:
			return USER_EXISTS;
		case 5:
			return BAD_PASSWORD;
		case 6:
			return BAD_PHONEPASSWORD;
		case 7:
			return BAD_CREATORRIGHTSLOWERTHANCREATED;
		case 8:
			return OTHER_ERROR;
		case 113:
			return REVIEW_REASONS;
		case 114:
			return REASONS_CONFIRM;
		case 115:
			return TIMEOUT;
		case 129:
			return ERROR_CRC;
		case 130:
			return BAD_PARAM;
		case 131:
			return NO_READ_ACCESS;
		default:
			return null;
		}
	}
	
	/**
	 * Returns the code index of current result.
	 * @return code index.
	 */
	public int index() {
		return index;
	}
}
