/*
 * Prints a throwable's stack trace to standard error.
 */
package pl.bralelix.integra;

public class Exceptions
{
  public static void printStackTrace(Throwable t)
  {
    t.printStackTrace();
  }
}
