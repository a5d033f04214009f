/*
 * Presents a users permission as a named list item, handing its value, converted to Int, to
 * ListItem.
 */
package pl.bralelix.android.mobilekpd2.users

import pl.bralelix.android.mobilekpd2.recyclerview.ListItem
import pl.bralelix.integra.command.UsersPermissions

internal class UserPermissionItem (name: String, val permission: UsersPermissions) : ListItem(permission.value.toInt(), name)
