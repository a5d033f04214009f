/*
 * Profile with nothing added, built through Profile's no-argument constructor.
 */
package pl.bralelix.android.mobilekpd2.application.profiles;

public class DummyProfile extends Profile {

    public DummyProfile() {
        super();
    }
}
