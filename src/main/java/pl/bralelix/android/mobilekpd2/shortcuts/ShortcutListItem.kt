/*
 * Holds one shortcut list entry, adding auxiliary and parent ids, an output time in milliseconds
 * and an optional macro.
 */
package pl.bralelix.android.mobilekpd2.shortcuts

import pl.bralelix.android.mobilekpd2.recyclerview.ListItem
import pl.bralelix.integra.model.NativeMacro

class ShortcutListItem(
    id: Int,
    val auxiliaryId: Int,
    val parentId: Int,
    name: String,
    val outputTimeMs: Int
) : ListItem(id, name) {

    var macro: NativeMacro? = null
}
