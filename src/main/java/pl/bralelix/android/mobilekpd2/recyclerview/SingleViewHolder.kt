/*
 * Holds one item view and keeps its concrete type, so adapters can call its methods without a
 * cast.
 */
package pl.bralelix.android.mobilekpd2.recyclerview

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SingleViewHolder<V>(val view: V) : RecyclerView.ViewHolder(view) where V : View
