/*
 * Supplies the pager's pages: the first visibleMenuItems-1 views in menu order, followed by MORE,
 * each built from its view's fragment class. Created fragments are tracked weakly by position so
 * selectInnerView can forward an inner view to them. When no live fragment exists, the view waits
 * in preSelectedViews and is passed as an argument when createFragment builds that position. Item
 * ids are identity hashes of the AppView entries, so after initTabs the retained pages follow
 * their views rather than their positions.
 */
package pl.bralelix.android.mobilekpd2.ui.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import io.noties.debug.Debug
import java.lang.ref.WeakReference
import pl.bralelix.android.mobilekpd2.MultipleAppViewAdapter
import pl.bralelix.android.mobilekpd2.MultipleAppViewFragment
import pl.bralelix.android.mobilekpd2.application.AppView
import pl.bralelix.android.mobilekpd2.ui.menu.MenuContent

class TabsPagerAdapter(fragment: Fragment, private val visibleMenuItems: Int) : FragmentStateAdapter(fragment), MultipleAppViewAdapter {
    private val tabs: ArrayList<AppView> = arrayListOf()
    private val fragments: HashMap<Int, WeakReference<Fragment>> = HashMap()
    private val preSelectedViews: HashMap<Int, AppView> = HashMap()

    init {
        initTabs()
    }

    fun initTabs() {
        tabs.clear()
        // With visibleMenuItems 5, this takes four menu views plus MORE, giving five tabs.
        // orderedAppViews needs at least visibleMenuItems-1 entries, or subList throws.
        tabs.addAll(MenuContent.get().orderedAppViews.subList(0, visibleMenuItems - 1))
        tabs.add(AppView.MORE)
    }

    override fun createFragment(position: Int): Fragment {
        try {
            val fragment = tabs[position].getFragmentClass().newInstance()
            preSelectedViews[position]?.let {
                if(fragment is MultipleAppViewFragment) {
                    fragment.arguments = Bundle().apply {
                        putSerializable(TabsFragment.ARG_SELECTEDVIEW, it)
                    }
                }
                // A pending view is used only once, so a later recreation of this page does not
                // replay it.
                preSelectedViews.remove(position)
            }
            // Held weakly so the map does not keep alive fragments the pager has destroyed.
            fragments[position] = WeakReference(fragment)
            return fragment
        } catch (e: ReflectiveOperationException) {
            // A reflection failure becomes an unchecked exception and is not recovered.
            throw RuntimeException(e)
        }
    }

    fun selectInnerView(index: Int, appView: AppView) {
        val simpleName = fragments[index]?.get()?.javaClass?.simpleName
        Debug.d("selectView($index, $simpleName, $appView)")
        fragments[index]?.get().let { fragment ->
            fragment?.let {
                if(fragment is MultipleAppViewFragment) {
                    fragment.selectView(appView)
                }
            } ?: run {
                // Fragment not created yet, apply the view once it is
                preSelectedViews[index] = appView
            }
        }


    }
    override fun getItemCount(): Int = tabs.size

    override fun getView(i: Int): AppView {
        return tabs[i]
    }

    override fun indexOf(appView: AppView) = tabs.indexOf(appView)

    /**
     * The id stays with the AppView when tabs are reordered; containsItem accepts only the ids of
     * views still present in tabs.
     */
    override fun getItemId(position: Int): Long = System.identityHashCode(tabs[position]).toLong()

    override fun containsItem(itemId: Long): Boolean {
        for(tab in tabs) {
            if (System.identityHashCode(tab).toLong() == itemId) {
                return true
            }
        }
        return false
    }
}
