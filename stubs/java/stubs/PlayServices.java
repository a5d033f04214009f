// Stand-in for Google Play services, the system app a phone has and Robolectric lacks (the client
// library finds an app only by Google's own signature): it takes the place of the instance
// GoogleApiAvailability.getInstance() gives and finds the services there, of the version it holds.
// Install it with PlayServices.install() before the app starts.
package stubs;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import sun.misc.Unsafe;

public class PlayServices extends GoogleApiAvailability {

    /** The services' version: the one the client library was built for. */
    private final int version = GOOGLE_PLAY_SERVICES_VERSION_CODE;

    @Override
    public int isGooglePlayServicesAvailable(Context context) {
        return isGooglePlayServicesAvailable(context, GOOGLE_PLAY_SERVICES_VERSION_CODE);
    }

    @Override
    public int isGooglePlayServicesAvailable(Context context, int minimumVersion) {
        return version >= minimumVersion ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
    }

    /** Makes this stand-in the instance GoogleApiAvailability gives (its one static field of its own type). */
    public static void install() {
        if (GoogleApiAvailability.getInstance() instanceof PlayServices) {
            return;
        }
        try {
            Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Unsafe unsafe = (Unsafe) unsafeField.get(null);
            for (Field field : GoogleApiAvailability.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == GoogleApiAvailability.class) {
                    unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), new PlayServices());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
