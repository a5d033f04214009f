/*
 * Base RecyclerView adapter whose rows hold nested adapters, with one hook to reload them all.
 */
package pl.bralelix.android.mobilekpd2.adapters

import androidx.recyclerview.widget.RecyclerView

abstract class AdapterWithInnerAdapters<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    abstract fun notifyInnerAdaptersDataSetChanged()
}
