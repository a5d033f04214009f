/*
 * Lists ListItem entries by name, filtered by a case-insensitive substring match in the default
 * locale. One shared flag, set through setCanSelect, makes every item selectable or none.
 */
package pl.bralelix.android.mobilekpd2.recyclerview

import java.util.Locale

import pl.bralelix.android.mobilekpd2.adapters.ElementRecyclerAdapter
import pl.bralelix.android.mobilekpd2.fragments.AdapterCallbacks

class ListRecyclerAdapter<T : ListItem>(
    adapterCallbacks: AdapterCallbacks<T>,
    elements: List<T>,
    elementType: ElementRecyclerAdapter.ElementType = ElementRecyclerAdapter.ElementType.NORMAL
) : ElementRecyclerAdapter<T>(adapterCallbacks, elements, elementType) {

    private var canSelect = false

    override fun matches(item: T, str: String): Boolean {
        // Both sides are lowercased, so a search for "gar" matches the name "Garage".
        return item.name.lowercase(Locale.getDefault()).contains(
            str.lowercase(Locale.getDefault())
        )
    }

    fun setCanSelect(canSelect: Boolean) {
        this.canSelect = canSelect
    }

    override fun canSelect(e: T): Boolean {
        return canSelect
    }

    override fun getText(e: T): String {
        return e.name
    }
}
