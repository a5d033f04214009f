/*
 * Named, numbered group of elements; filterable false keeps all its elements visible regardless of
 * the search.
 */
package pl.bralelix.android.mobilekpd2.adapters

class ElementGroup<E : Any>(
    val number: Int,
    val name: String,
    val elements: List<E>,
    val filterable: Boolean = true
)
