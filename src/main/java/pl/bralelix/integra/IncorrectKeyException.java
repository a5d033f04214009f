/*
 * IOException subtype that EthmThread reports as the INCORRECT_KEY state.
 */
package pl.bralelix.integra;

import java.io.IOException;

public class IncorrectKeyException extends IOException
{
}
