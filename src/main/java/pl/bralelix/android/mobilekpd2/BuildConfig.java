package pl.bralelix.android.mobilekpd2;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "pl.bralelix.android.mobilekpd2";
  public static final String FLAVOR = "gms";
  public static final int VERSION_CODE = 194;
  public static final String VERSION_NAME = "6.3";
  public static final long BUILD = 55515L;
  public static final boolean GMS = true;
  public static final boolean HMS = false;
  public static final long BUILD_DATETIME = 1740567117678L;
}
