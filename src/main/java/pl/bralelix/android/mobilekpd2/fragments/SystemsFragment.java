package pl.bralelix.android.mobilekpd2.fragments;

import pl.bralelix.android.mobilekpd2.base.fragments.SystemsFragmentBase;

/**
 * The systems list shown by MainActivity; the behaviour is in SystemsFragmentBase.
 */
public class SystemsFragment extends SystemsFragmentBase {
}
