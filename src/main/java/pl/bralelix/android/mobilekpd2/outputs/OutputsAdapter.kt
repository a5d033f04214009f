/*
 * Renders the rows of one output group and answers the base element adapter's per-item questions:
 * icons, texts, colors, power and click handling. Each hook branches on the element's runtime
 * subtype (Roller, Thermostat, Thermometer or a plain SelectableOutput), checked in a fixed order
 * where the first match wins. Clicks and image taps on plain outputs go to the fragment's callback
 * with the underlying output, while other clicks only refresh the menu after the base adapter
 * handles them. Name filtering ignores case, using the default locale.
 */
package pl.bralelix.android.mobilekpd2.outputs

import java.util.Locale

import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.ViewHoldersList
import pl.bralelix.android.mobilekpd2.adapters.ElementRecyclerAdapter
import pl.bralelix.android.mobilekpd2.utils.IntegraUtils
import pl.bralelix.android.mobilekpd2.utils.isOnOrFalse
import pl.bralelix.integra.model.ControlPanel

class OutputsAdapter(
    private val adapterCallbacks: OutputsFragment.OutputsAdapterCallback,
    elements: List<SelectableElement>
) : ElementRecyclerAdapter<SelectableElement>(adapterCallbacks, elements) {
    /**
     * Runs the base binding first, then overrides the image and text for rollers, and the right
     * text for thermostats and thermometers.
     */
    override fun onBindElementViewHolder(holder: ViewHoldersList.Element, position: Int) {
        super.onBindElementViewHolder(holder, position)
        val output = getItem(position)
        holder.setControllable(output.isControllableByUser)
        if (output is Roller) {
            val roller = output
            var text1 = roller.rollerUp.name
            var image1 = 0
            // The up arrow wins when the up output is on; 0 means no icon has been picked yet.
            if (roller.rollerUp.isOnOrFalse()) {
                image1 = R.drawable.arrow_up_fill_multicolor
            }
            // Fall back to the roller-down output for the arrow icon and the name
            if (image1 == 0 || "" == text1) {
                // Example: the up output is named "" and off, and the down output is named "Blind"
                // and on, so the row shows the down arrow and the text "Blind".
                val rollerDown = roller.rollerDown
                if (image1 == 0 && rollerDown.isOnOrFalse()) {
                    image1 = R.drawable.arrow_down_fill_multicolor
                }
                if ("" == text1) {
                    text1 = rollerDown.name
                }
            }
            // Neither direction is on, so the static blind icon is shown.
            if (image1 == 0) {
                image1 = R.drawable.roller_blind_open_hierarchical
            }
            holder.setImage1(image1)
            holder.setText(text1)
        } else if (output is Thermostat) {
            holder.setRightText(output.temperature)
        } else if (output is Thermometer) {
            holder.setRightText(output.temperature)
        }
    }

    override fun canSelect(selectableOutput: SelectableElement): Boolean {
        return selectableOutput.isSelectable
    }

    /**
     * This is a substring match, so an empty filter matches every element.
     */
    override fun matches(item: SelectableElement, str: String): Boolean {
        return item.element.name.lowercase(Locale.getDefault()).contains(
            str.lowercase(Locale.getDefault())
        )
    }

    override fun getText(selectableOutput: SelectableElement): String {
        return selectableOutput.element.name
    }

    /**
     * Returns 0 when no icon applies, for example a plain output with no power value, a type other
     * than 24, and no user control.
     */
    override fun getLeftImage(e: SelectableElement): Int {
        var ret = 0
        if (e is Thermometer) {
            ret = R.drawable.thermometer_hierarchical
        } else if (e is Thermostat) {
            ret = if (e.output.isThermostatCooling) R.drawable.thermometer_snow_multicolor else R.drawable.thermometer_heat_multicolor
        } else if (e is Roller) {
            ret = R.drawable.roller_blind_open_hierarchical
        } else if (e is SelectableOutput) {
            val output = e as SelectableOutput?
            if (output!!.output.powerValue.isAvailable) {
                ret = R.drawable.bolt_hierarchical
            } else if (output.output.type == 24) {
                ret = R.drawable.clock_hierarchical
            } else if (output.isControllableByUser) {
                ret = R.drawable.switch_2_hierarchical
            }
        }
        return ret
    }

    /**
     * Only plain outputs get a state icon: switch icons when the user can control them, circle
     * icons otherwise. Reading isOn can throw NoDataException, which yields 0, meaning no image.
     */
    override fun getImage1(output: SelectableElement): Int {
        var ret = 0
        if (output !is Thermostat && output !is Roller && output is SelectableOutput) {
            try {
                ret = if ((output as SelectableOutput?)!!.isControllableByUser) if (output.output.isOn) R.drawable.switch_on_multicolor_2 else R.drawable.switch_off_multicolor_2 else if (output.output.isOn) R.drawable.on_circle_fill_multicolor else R.drawable.off_circle_multicolor
            } catch (e: ControlPanel.NoDataException) {
                ret = 0
            }
        }
        return ret
    }

    override fun onItemClicked(holder: ViewHoldersList.Element, item: SelectableElement) {
        super.onItemClicked(holder, item)
        // Non-selectable, non-controllable outputs are passed to the callback. Any other click may
        // have changed the selection in the base adapter, so the menu is rebuilt.
        if (item is SelectableOutput && !item.isSelectable && !item.output.isControllable) {
            adapterCallbacks.onOutputClicked((item as SelectableOutput?)!!.output)
        } else {
            updateMenu()
        }
    }

    override fun getDetails(selectableOutput: SelectableElement): String {
        return ""
    }

    override fun getRightDetails(selectableOutput: SelectableElement): String {
        // Service users see the element's first number; everyone else sees an empty string.
        return if (IntegraUtils.userIsService()) {
            selectableOutput.numbers.elementAt(0).toString()
        } else ""
    }

    override fun getRightTextColor(e: SelectableElement): Int {
        // Thermostats whose output is on are shown in green; everything else keeps the base color.
        return if (e is Thermostat) {
            if ((e as Thermostat?)!!.output.isOnOrFalse()) R.color.systemGreenColor else super.getRightTextColor(
                e
            )
        } else super.getRightTextColor(e)
    }

    /**
     * Tapping the state icon of a user-controllable plain output forwards that output to the
     * callback; other taps do nothing.
     */
    override fun onImage1Clicked(holder: ViewHoldersList.Element, e: SelectableElement) {
        if (e !is Thermostat && e !is Roller && e is SelectableOutput) {
            val output = e as SelectableOutput?
            if (output!!.isControllableByUser) {
                adapterCallbacks.onOutputClicked(output.output)
            }
        }
    }

    /**
     * Plain outputs report their power value; other elements fall back to the base value.
     */
    override fun getPower(selectableOutput: SelectableElement): Float {
        return if (selectableOutput is SelectableOutput) selectableOutput.output.powerValue.value else super.getPower(
            selectableOutput
        )
    }
}
