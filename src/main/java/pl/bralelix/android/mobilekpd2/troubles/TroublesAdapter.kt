/*
 * Lists the troubles of one group, matching a search string against each trouble's text without
 * regard to case. It shows a fixed no-troubles message when the group is empty and refuses
 * selection for every row. The isMemory flag switches every row to a grey text colour.
 */
package pl.bralelix.android.mobilekpd2.troubles

import java.util.Locale

import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.ViewHoldersList
import pl.bralelix.android.mobilekpd2.adapters.ElementRecyclerAdapter
import pl.bralelix.android.mobilekpd2.fragments.AdapterCallbacks
import pl.bralelix.integra.model.Trouble

class TroublesAdapter(
    adapterCallbacks: AdapterCallbacks<Trouble>,
    elements: List<Trouble>,
    private val isMemory: Boolean
) : ElementRecyclerAdapter<Trouble>(adapterCallbacks, elements) {

    /**
     * Both sides are lowercased with the default locale, so "low" matches "LOW BATTERY"; an empty
     * str is contained in every text and so matches all items.
     */
    override fun matches(item: Trouble, str: String): Boolean {
        return item.text.lowercase(Locale.getDefault()).contains(str.lowercase(Locale.getDefault()))
    }

    override fun getText(e: Trouble): String {
        return e.text
    }

    /**
     * The same message is used whether or not the list is filtered.
     */
    override fun onBindNoDataViewHolder(holder: ViewHoldersList.Info) {
        holder.details.setText(R.string.Awarie_BrakAwarii)
    }

    // Troubles kept only in memory are shown greyed out
    override fun getTextColor(e: Trouble): Int {
        return if (isMemory) {
            R.color.systemGrayColor
        } else {
            super.getTextColor(e)
        }
    }

    /**
     * Returns false for every trouble, so rows can only be viewed.
     */
    override fun canSelect(e: Trouble): Boolean {
        return false
    }
}
