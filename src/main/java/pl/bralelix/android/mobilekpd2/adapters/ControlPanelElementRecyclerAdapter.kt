/*
 * Element list adapter for control panel elements that shows each element's name as the row text
 * and filters on that name.
 */
package pl.bralelix.android.mobilekpd2.adapters

import java.util.Locale

import pl.bralelix.android.mobilekpd2.fragments.AdapterCallbacks
import pl.bralelix.integra.model.ControlPanelElement

abstract class ControlPanelElementRecyclerAdapter<E : ControlPanelElement> (adapterCallbacks: AdapterCallbacks<E>, elements: List<E>) : ElementRecyclerAdapter<E>(adapterCallbacks, elements) {
    /**
     * Case-insensitive substring test in the default locale: the name "Front Door" matches the
     * filter "door", and an empty filter matches every name.
     */
    override fun matches(item: E, filter: String): Boolean
        = item.name.lowercase(Locale.getDefault())
            .contains(filter.lowercase(Locale.getDefault()))

    override fun getText(item: E) = item.name
}
