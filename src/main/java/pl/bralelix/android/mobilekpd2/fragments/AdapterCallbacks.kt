/*
 * Adapter-to-host callbacks for item selection, deselection, clicks and menu refresh.
 */
package pl.bralelix.android.mobilekpd2.fragments

interface AdapterCallbacks<E> {
    fun onItemSelected(partition: E)

    fun onItemUnselected(partition: E)

    fun onItemClicked(partition: E)

    fun updateMenu()
}
