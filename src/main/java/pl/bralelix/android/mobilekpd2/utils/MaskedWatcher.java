package pl.bralelix.android.mobilekpd2.utils;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.ParseException;

public class MaskedWatcher implements TextWatcher {

	private final String mMask;
	String mResult = "";

	/**
	 *
	 * @param mask
	 *            The mask to be used.
	 *            {http://docs.oracle.com/javase/tutorial/uiswing/components/formattedtextfield.html#mask}
	 *
	 */
	public MaskedWatcher(String mask) {
		this.mMask = mask;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Replacing the text at the end fires this callback again, so comparing with the last
		// written result ends that second pass.
		String tmpString = s.toString();
		/* Check if tmpString is equal to the previous one */
		if (tmpString.equals(mResult)) {
			return;
		}
		MaskedFormatter m;
		tmpString = s.toString();
		try {
			m = new MaskedFormatter(mMask);
			m.setValueContainsLiteralCharacters(false);
			// Unfilled mask positions come out as this char, so the output can be cut where the
			// typed input ends.
			m.setPlaceholderCharacter('\001');
			tmpString = m.valueToString(tmpString);
		} catch (ParseException e) {
			/* if error occurs, remove the char at the reported index */
			s.replace(0, s.length(), removeCharAt(tmpString, e.getErrorOffset()));
			return;
		}
		try {
			// If no placeholder is left, or the cut is empty, an exception skips the trimming and
			// keeps the text as it was at that point.
			tmpString = tmpString.substring(0, tmpString.indexOf('\001'));
			// A mask literal as the last kept char is dropped, so no trailing separator is left.
			if (tmpString.charAt(tmpString.length() - 1) == mMask.charAt(tmpString.length() - 1)) {
				tmpString = tmpString.substring(0, tmpString.length() - 1);
			}
		} catch (Exception e) {
			// do nothing
		}
		mResult = tmpString;
		s.replace(0, s.length(), tmpString);
	}

	/**
	 * Remove the char from the passed string at the specified index
	 *
	 * @param s
	 *            String from wherein the char should be removed
	 * @param pos
	 *            Index of the char to be removed
	 * @return String without the removed char
	 */
	public static String removeCharAt(String s, int pos) {
		return s.substring(0, pos) + s.substring(pos + 1);
	}

}
