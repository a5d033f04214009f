/*
 * Holds one list entry: three integer ids, a name and outputTimeMs, all read-only.
 */
package pl.bralelix.android.mobilekpd2.shortcuts

class ListItem(val id: Int, val auxiliaryId: Int, val parentId: Int, val name: String, val outputTimeMs: Int)
