package pl.bralelix.android.mobilekpd2.recyclerview

/**
 * A list row with an id and the name shown and searched for it.
 */
open class ListItem(val id: Int, val name: String)
