package pl.bralelix.android.mobilekpd2.fragments

import androidx.fragment.app.Fragment
import pl.bralelix.android.mobilekpd2.ui.authorization.AuthHelper

/**
 * Base class for fragments that require authorization.
 * Launches the authorization procedure once when the fragment is resumed.
 * */
abstract class AuthorizationFragment : Fragment() {

    override fun onResume() {
        super.onResume()
        // Runs on every resume; the simple class name is the key for doLoginOnce.
        AuthHelper.doLoginOnce(javaClass.simpleName, childFragmentManager)
    }
}
