/*
 * Base fragment that remembers a chosen AppView, taken from its arguments at creation or set
 * later, and selects the matching tab through the adapter's index. Subclasses may assign adapter
 * later, because while it is uninitialised selection is skipped. tabLayout must be assigned before
 * selectView() runs with a view the adapter can find.
 */
package pl.bralelix.android.mobilekpd2

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import pl.bralelix.android.mobilekpd2.application.AppView

abstract class MultipleAppViewFragment : Fragment(), MultipleAppView {

    companion object {
        const val ARG_SELECTEDVIEW = "arg_selectedview"
    }

    protected lateinit var adapter: MultipleAppViewAdapter
    protected lateinit var tabLayout: TabLayout

    private var selectedView: AppView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing argument leaves no selection; an argument holding another type fails the cast.
        selectedView = arguments?.getSerializable(ARG_SELECTEDVIEW) as AppView?
    }

    protected fun selectView() {
        val index = selectedView?.let { if (::adapter.isInitialized) adapter.indexOf(it) else -1 }
        // An index of -1, or a position the TabLayout has no tab for, selects nothing.
        index?.takeIf { it != -1 }?.let { tabLayout.getTabAt(it)?.select() }
    }

    override fun selectView(newView: AppView) {
        // Stored first, so a later selectView() call, for example one made after the adapter is
        // set, still applies it.
        selectedView = newView
        selectView()
    }
}
