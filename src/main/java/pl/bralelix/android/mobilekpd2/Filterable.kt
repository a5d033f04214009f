/*
 * Passes a filter string from callers to an implementer, which decides how to apply it.
 */
package pl.bralelix.android.mobilekpd2

interface Filterable {
    fun setFilterString(filterString: String)
}
