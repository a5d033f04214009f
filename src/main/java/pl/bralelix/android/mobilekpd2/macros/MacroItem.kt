/*
 * Wraps one native macro as a FlexibleAdapter list item inflated from the item_macro layout.
 * Identity rests on the macro's group index and index, so equals and hashCode treat two items for
 * the same macro slot as equal whatever listener they carry. On binding, the holder's button gets
 * the macro together with the current controller's outputs and macro executor, which are read at
 * bind time rather than when the item is created.
 */
package pl.bralelix.android.mobilekpd2.macros

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.views.MacroImageButton
import pl.bralelix.integra.events.MacroActionListener
import pl.bralelix.integra.model.NativeMacro

/**
 * Class represents item on macros list
 */
class MacroItem(private val nativeMacro: NativeMacro, private val listener: MacroActionListener) :
    AbstractFlexibleItem<MacroItem.ViewHolder>() {

    /**
     * For example, group 2, index 5 gives "2:5"; the colon keeps group 1, index 23 apart from
     * group 12, index 3.
     */
    private val id = "${nativeMacro.groupIndex}:${nativeMacro.index}"

    class ViewHolder(view: View, adapter: FlexibleAdapter<*>?) :
        FlexibleViewHolder(view, adapter) {
        val macroImageButton: MacroImageButton = view.findViewById(R.id.macro_image_button)
    }

    override fun equals(other: Any?): Boolean {
        if (other is MacroItem) {
            return this.id == other.id
        }
        return false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_macro
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>?
    ): ViewHolder {
        return ViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>?,
        holder: ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // The controller is asserted non-null, so binding throws if no controller is set at that
        // moment.
        IntegraApp.getControllerManager().apply {
            holder.macroImageButton.setMacro(
                nativeMacro,
                controller!!.controlPanel.outputs,
                controller!!.macroExecutor,
                listener
            )
        }
    }
}
