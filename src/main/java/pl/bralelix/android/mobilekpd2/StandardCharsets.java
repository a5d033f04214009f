/*
 * Provides a shared UTF-8 Charset constant, looked up once by name.
 */
package pl.bralelix.android.mobilekpd2;

import java.nio.charset.Charset;

public class StandardCharsets {
	public static final Charset UTF_8 = Charset.forName("UTF-8");
}
