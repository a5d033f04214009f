/*
 * Lets a view fill itself from one item each time the adapter binds it.
 */
package pl.bralelix.android.mobilekpd2.recyclerview

interface Bindable<T> {
    fun bind(item: T)
}
