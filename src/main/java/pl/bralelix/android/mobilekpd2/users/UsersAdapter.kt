/*
 * Tells the shared element adapter how to show each user: the name as main text, the user type
 * turned into a string through the application context as details, and fixed left and right
 * images. Users cannot be selected, and an empty list shows the no-data text.
 */
package pl.bralelix.android.mobilekpd2.users

import java.util.Locale
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.ViewHoldersList
import pl.bralelix.android.mobilekpd2.adapters.ElementRecyclerAdapter
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.fragments.AdapterCallbacks
import pl.bralelix.android.mobilekpd2.utils.getUserTypeAsString

open class UsersAdapter(adapterCallbacks: AdapterCallbacks<UserItem>, elements: List<UserItem>) : ElementRecyclerAdapter<UserItem>(adapterCallbacks, elements) {

    /**
     * Both sides are lowercased with the default locale, so the filter "ann" matches the name
     * "Anna".
     */
    override fun matches(item: UserItem, str: String): Boolean =
        item.name.lowercase(Locale.getDefault()).contains(str.lowercase(Locale.getDefault()))

    override fun getText(e: UserItem): String = e.name

    override fun getDetails(e: UserItem): String {
        val context = IntegraApp.getContext()
        return context.getUserTypeAsString(e.type)
    }

    override fun onBindNoDataViewHolder(holder: ViewHoldersList.Info) {
        holder.details.setText(R.string.no_data)
    }

    override fun canSelect(e: UserItem): Boolean = false

    override fun getImage1(e: UserItem): Int = R.drawable.angel_right

    override fun getLeftImage(e: UserItem): Int = R.drawable.person_hierarchical

    override fun getLeftImageColor(e: UserItem): Int = R.color.colorAccent
}
