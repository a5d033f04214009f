/*
 * Represents the panel's answer to a function request. A 0x6F frame carries the code of the
 * answered command and a one-byte result. The result is mapped three ways: to a ReplyResult by
 * fromResult, to a localized text by getErrorMessage, and to a show/hide decision by needShow. A
 * non-null customMessage overrides both the text and the decision. Results can come from a parsed
 * frame, from a value plus message, or from a subclass that parses its own frame through the
 * protected constructor.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import pl.bralelix.integra.NbBundle;

public class CAFuncResult extends CACommand implements ReplyCodeCommand {

	public static final int CA_FUNCRESULT = 0x6F;

	// result codes
	public static final int OK = 0x00;
	public static final int CONFIRM = 0xFF;
	public static final int NO_PASSWORD = 0x01;
	public static final int NO_ACCESS = 0x02;
	public static final int NO_USER1 = 0x03;
	public static final int USER_EXISTS = 0x04;
	public static final int BAD_PASSWORD = 0x05;
	public static final int BAD_PHONEPASSWORD = 0x06;
	public static final int BAD_CREATORRIGHTSLOWERTHANCREATED = 0x07;
	public static final int OTHER_ERROR = 0x08;
	public static final int REVIEW_REASONS = 0x71;
	public static final int REASONS_CONFIRM = 0x72;
	public static final int TIMEOUT = 0x73; // timeout manipulatora
	public static final int NO_PASSWORD_KSG = 0xD1;
	public static final int ERROR_CRC = 0x81; // bledna suma kontrolna
	public static final int BAD_PARAM = 0x82; // bledny parametr
	public static final int NO_READ_ACCESS = 0x83; // brak uprawnien do odczytu

	/**
	 * Parsing accepts any byte value here, not just the listed constants.
	 */
	protected int result;
	protected String customMessage;
	protected int mnCommand; // original command number

	/**
	 * Default constructor, used by subclasses that parse the data themselves
	 *
	 */
	protected CAFuncResult() {
		// Passes empty bytes because the subclass reads its own stream and fills the fields
		// itself.
		super(new byte[0]);
	}

	public CAFuncResult(int result, String customMessage) {
		super(new byte[0]);
		this.result = result;
		this.customMessage = customMessage;
	}

	public CAFuncResult(byte[] bytes) throws IOException {
		super(bytes);
		ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

		if (get(stream) != CA_FUNCRESULT) {
			throw new IOException("Invalid command");
		}

		mnCommand = get(stream);
		result = get(stream);
	}

	public static ReplyResult fromResult(int result) {
		// CONFIRM (0xFF) counts as success like OK; any unlisted code reaches the default and
		// throws.
		switch (result) {
			case OK :
			case CONFIRM :
				return ReplyResult.OK;
			case NO_PASSWORD :
				return ReplyResult.NO_PASSWORD;
			case NO_ACCESS :
				return ReplyResult.NO_ACCESS;
			case NO_USER1 :
				return ReplyResult.NO_USER1;
			case USER_EXISTS :
				return ReplyResult.USER_EXISTS;
			case BAD_PASSWORD :
				return ReplyResult.BAD_PASSWORD;
			case BAD_PHONEPASSWORD :
				return ReplyResult.BAD_PHONEPASSWORD;
			case BAD_CREATORRIGHTSLOWERTHANCREATED :
				return ReplyResult.BAD_CREATORRIGHTSLOWERTHANCREATED;
			case OTHER_ERROR :
				return ReplyResult.OTHER_ERROR;
			case REVIEW_REASONS :
				return ReplyResult.REVIEW_REASONS;
			case REASONS_CONFIRM :
				return ReplyResult.REASONS_CONFIRM;
			case TIMEOUT :
				return ReplyResult.TIMEOUT;
			case NO_PASSWORD_KSG :
				return ReplyResult.NO_PASSWORD_KSG;
			case ERROR_CRC :
				return ReplyResult.ERROR_CRC;
			case BAD_PARAM :
				return ReplyResult.BAD_PARAM;
			case NO_READ_ACCESS :
				return ReplyResult.NO_READ_ACCESS;
			default :
				throw new RuntimeException("Unknown index:" + result);
		}
	}

	public int getMnCommand() {
		return mnCommand;
	}

	public void setMnCommand(int mnCommand) {
		this.mnCommand = mnCommand;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * Throws RuntimeException for any code that fromResult does not list. For example, a parsed
	 * 0x10 fails here even though getErrorMessage returns "" for it.
	 */
	@Override
	public ReplyResult getCommandResult() {
		return fromResult(result);
	}

	@Override
	public String toString() {
		// Example: mnCommand 0x1A with result 0x02 gives "1A : 02 - " followed by the no-access
		// message.
		return String.format("%02X : %02X - %s", mnCommand, result, getErrorMessage());
	}

	public boolean isConfirm() {
		return result == OK || result == CONFIRM;
	}

	/**
	 * Example: TIMEOUT and REASONS_CONFIRM return false, while BAD_PARAM and any unlisted code
	 * return true.
	 */
	public boolean needShow() {
		if (customMessage != null)
			return true;

		switch (result) {
			case OK :
			case CONFIRM :
			case REASONS_CONFIRM :
			case TIMEOUT :
				return false;
			default :
				break;
		}
		return true;

	}

	/**
	 * Password failures add the code to the text, so BAD_PASSWORD gives the message followed by "
	 * [Code: 0x05]". REASONS_CONFIRM and unlisted codes give "".
	 */
	public String getErrorMessage() {
		if (customMessage != null)
			return customMessage;
		switch (result) {
			case OK :
				return NbBundle.getMessage(CAFuncResult.class, "MSG_OK");
			case NO_ACCESS :
				return NbBundle.getMessage(CAFuncResult.class, "MSG_Brak_uprawnien");
			case NO_USER1 :
				return NbBundle.getMessage(CAFuncResult.class, "MSG_User_not_exists");
			case USER_EXISTS :
				return NbBundle.getMessage(CAFuncResult.class, "MSG_User_exists");
			case BAD_PHONEPASSWORD :
				return NbBundle.getMessage(CAFuncResult.class, "MSG_BledneHasloTel");
			case BAD_CREATORRIGHTSLOWERTHANCREATED :
				return NbBundle.getMessage(CAFuncResult.class, "MSG_Bledne_uprawnienia_tworzacego");
			case OTHER_ERROR :
				return NbBundle.getMessage(CAFuncResult.class, "MSG_Blad_operacji");
			case REVIEW_REASONS :
				return NbBundle.getMessage(CAFuncResult.class, "MSG_Funkcja_przegladu_powodow");
			case TIMEOUT :
				return NbBundle.getMessage(CAFuncResult.class, "MSG_Timeout_manipulatora");
			case NO_PASSWORD :
			case BAD_PASSWORD :
			case NO_PASSWORD_KSG :
				return NbBundle.getMessage(CAFuncResult.class, "MSG_BledneHaslo")
						+ String.format(" [Code: 0x%02X]", result);
			case CONFIRM :
				return NbBundle.getMessage(CAFuncResult.class, "MSG_Zgloszenie_przyjete");
			case ERROR_CRC :
				return NbBundle.getMessage(CAFuncResult.class, "MSG_Bledna_suma_kontrolna");
			case BAD_PARAM :
				return NbBundle.getMessage(CAFuncResult.class, "MSG_Bledny_parametr");
			case NO_READ_ACCESS :
				return NbBundle.getMessage(CAFuncResult.class, "MSG_Brak_prawa_odczytu");
			default :
				return "";
		}
	}

	/**
	 * A non-null message also makes needShow return true for every result.
	 */
	public void setCustomMessage(String errorMessage) {
		this.customMessage = errorMessage;
	}

	@Override
	public int getGoodCrc(byte[] bytes) {
		return -1;
	}

	/**
	 * Receiver for parsed function results.
	 */
	public interface Consumer {

		void putResults(CAFuncResult result);

	}

}
