/*
 * Integer ids of bindable properties for data binding, with _all as 0.
 */
package pl.bralelix.android.mobilekpd2;

public class BR {
  public static final int _all = 0;
  public static final int description = 1;
  public static final int descriptionHidden = 2;
  public static final int title = 3;
  public static final int value = 4;
}
