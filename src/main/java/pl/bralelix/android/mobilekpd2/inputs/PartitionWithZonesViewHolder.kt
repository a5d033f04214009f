/*
 * Binds one partition row: name, state icon, zone counter badges, optional temperature, selection
 * indicator, event and camera buttons, and a nested zone list whose adapter comes from outside.
 * Recycled holders keep what the last bind set, so callers set every value on each bind.
 */
package pl.bralelix.android.mobilekpd2.inputs

import android.view.View
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pl.bralelix.android.mobilekpd2.adapters.ElementRecyclerAdapter
import pl.bralelix.android.mobilekpd2.databinding.ListItemPartitionBinding
import pl.bralelix.integra.model.ZoneModel

class PartitionWithZonesViewHolder(private val binding: ListItemPartitionBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Gates the indicator: setSelected shows it only if this was set true beforehand, so
     * setSelectable must be called first.
     */
    private var selectable = false

    init {
        binding.constraintLayout.clipToOutline = true

        // The inner list needs a layout manager before an adapter attached later can show its
        // zones.
        val layoutManager = LinearLayoutManager(binding.innerRecyclerView.context)
        binding.innerRecyclerView.layoutManager = layoutManager

        // Starts blank with resource 0 and empty text; the adapter also passes 0 when it has no
        // icon for a state.
        setImage1(0)
        setText("")
    }

    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
    }

    fun setControllable(enable: Boolean) {
        itemView.isEnabled = enable
        // Only the name is dimmed; disabling itemView also keeps its click listener from firing.
        binding.labelName.alpha = if (enable) 1.0f else 0.5f
    }

    fun setSelected(selected: Boolean) {
        binding.indicator.visibility = if (selectable && selected) View.VISIBLE else View.INVISIBLE
    }

    fun setImage1(@DrawableRes res: Int) {
        binding.image1.setImageResource(res)
    }

    fun setText(text: String) {
        // Trims surrounding whitespace, e.g. "  Hall " shows as "Hall".
        binding.labelName.text = text.trim()
    }

    fun setZoneStateIcons(violations: Int, block: Int, longViolation: Int) {
        // The checkmark shows only when all three counts are zero, and each nonzero count gets its
        // own badge, e.g. (2, 0, 1) shows badges "2" and "1"; GONE frees the space of hidden
        // badges.
        binding.imageCheckmark.visibility =
            if (violations == 0 && block == 0 && longViolation == 0) View.VISIBLE else View.GONE
        binding.imageCircle.visibility = if (violations != 0) View.VISIBLE else View.GONE
        binding.imageCircle.text = violations.toString()
        binding.imageBlock.visibility = if (block != 0) View.VISIBLE else View.GONE
        binding.imageBlock.text = block.toString()
        binding.imageExclamationMark.visibility =
            if (longViolation != 0) View.VISIBLE else View.GONE
        binding.imageExclamationMark.text = longViolation.toString()
    }

    fun setTemperature(temperature: String) {
        // INVISIBLE keeps the label's space in the layout when the temperature is empty.
        binding.labelTemperature.visibility =
            if (temperature.isEmpty()) View.INVISIBLE else View.VISIBLE
        binding.labelTemperature.text = temperature
    }

    fun setInnerAdapter(adapter: ElementRecyclerAdapter<ZoneModel>) {
        binding.innerRecyclerView.adapter = adapter
    }

    fun setEventsButtonOnClickListener(listener: View.OnClickListener) {
        binding.eventsButton.setOnClickListener(listener)
    }

    fun setCamerasButtonOnClickListener(listener: View.OnClickListener) {
        binding.camerasButton.setOnClickListener(listener)
    }

    fun setCamerasButtonVisible(visible: Boolean) {
        binding.camerasButton.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
