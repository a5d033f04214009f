/*
 * Adapts TimerItem entries for ElementRecyclerAdapter: each item shows its name as text and its
 * state as an icon, the search filter matches names, an empty list shows a no-timers message, and
 * no item can be selected.
 */
package pl.bralelix.android.mobilekpd2.timers

import java.util.Locale
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.ViewHoldersList
import pl.bralelix.android.mobilekpd2.adapters.ElementRecyclerAdapter
import pl.bralelix.android.mobilekpd2.fragments.AdapterCallbacks

class TimersAdapter(adapterCallbacks: AdapterCallbacks<TimerItem>, elements: List<TimerItem>) :
        ElementRecyclerAdapter<TimerItem>(adapterCallbacks, elements) {

    override fun matches(item: TimerItem, str: String): Boolean {
        // Both sides are lowercased in the default locale, so the match ignores case; an empty
        // query matches every item.
        return item.name.lowercase(Locale.getDefault()).contains(str.lowercase(Locale.getDefault()), false)
    }

    override fun getText(timerItem: TimerItem): String {
        return timerItem.name
    }

    override fun getImage1(timerItem: TimerItem): Int {
        return when (timerItem.state) {
            TimerItem.State.ON -> R.drawable.on_circle_fill_multicolor
            TimerItem.State.OFF -> R.drawable.off_circle_multicolor
            TimerItem.State.UNKNOWN -> R.drawable.questionmark_circle_multicolor
            // Resource id 0 stands for no icon at all.
            TimerItem.State.NONE -> 0
        }
    }

    override fun onBindNoDataViewHolder(holder: ViewHoldersList.Info) {
        holder.details.setText(R.string.No_Timers)
    }

    override fun canSelect(timerItem: TimerItem): Boolean {
        return false
    }
}
