/*
 * Shows ListItem entries through ElementRecyclerAdapter: each row's text is the item name, and one
 * adapter-wide flag decides selectability for all items.
 */
package pl.bralelix.android.mobilekpd2.shortcuts

import pl.bralelix.android.mobilekpd2.adapters.ElementRecyclerAdapter
import pl.bralelix.android.mobilekpd2.fragments.AdapterCallbacks
import java.util.Locale

class ListRecyclerAdapter(adapterCallbacks: AdapterCallbacks<ListItem>, elements: List<ListItem>) : ElementRecyclerAdapter<ListItem>(adapterCallbacks, elements) {

    private var canSelect = false

    fun setCanSelect(canSelect: Boolean) { this.canSelect = canSelect }

    /**
     * Ignores the item, so setCanSelect switches every row at once.
     */
    override fun canSelect(e: ListItem): Boolean { return canSelect }

    override fun getText(e: ListItem): String { return e.name }

    /**
     * Both sides are lowercased with the default locale, so "Door" matches query "OO"; an empty
     * query matches every item.
     */
    override fun matches(item: ListItem, str: String): Boolean { return item.name.lowercase(Locale.getDefault()).contains(str.lowercase(Locale.getDefault())) }
}
