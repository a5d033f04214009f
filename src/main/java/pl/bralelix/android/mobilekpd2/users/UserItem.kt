package pl.bralelix.android.mobilekpd2.users

import pl.bralelix.integra.model.UserModel

/**
 * Read-only value holder for one row of the users list.
 */
class UserItem(
        /** Number of this user.  */
        val number: Int,
        /** Type of this user.  */
        val type: UserModel.Type,
        /** User's name.  */
        val name: String
)
