package pl.bralelix.android.mobilekpd2.application;

import pl.bralelix.android.mobilekpd2.Profile;

public class DummyProfile extends Profile {

    public DummyProfile() {
        super();
    }
}
