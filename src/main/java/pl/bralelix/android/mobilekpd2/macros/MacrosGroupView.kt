/*
 * MacrosGroupView shows a named group of macros as a grid, and can keep a saved order that the
 * user changes by dragging. Every constructor inflates the group layout into the view. After that,
 * setMacros sets the title and the grid's column count. When orderTag is non-empty, it also reads
 * a saved list of macro tags from the controller's property store and orders the macros by it. It
 * then attaches a drag helper whose listener mirrors each move in its own list and writes the new
 * tag order back under the same key. bind passes an empty orderTag, so bound groups keep input
 * order and cannot be dragged.
 */
package pl.bralelix.android.mobilekpd2.macros

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.gson.Gson
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager
import java.util.Collections
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.databinding.MacrosGroupBinding
import pl.bralelix.android.mobilekpd2.recyclerview.Bindable
import pl.bralelix.integra.model.NativeMacro

open class MacrosGroupView : FrameLayout, Bindable<MacrosGroup> {

    companion object {

        private const val PROP_MACROS_ORDER_TAG_PREFIX = "macros_order_tag_prefix_"
    }

    /**
     * Items can be dragged in all four directions, and swipe flags are 0, so onSwiped is never
     * triggered.
     */
    class MacrosItemTouchHelper(listener: MoveListener) : ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT or ItemTouchHelper.UP or ItemTouchHelper.RIGHT or ItemTouchHelper.DOWN, 0) {

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {

            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition

            // Returning false tells ItemTouchHelper the move did not happen, and the listener is
            // then not called.
            if (recyclerView.adapter is FlexibleAdapter<*>) {

                (recyclerView.adapter as FlexibleAdapter<*>).moveItem(fromPosition, toPosition)
                // The listener gets the positions only after the adapter has already moved the
                // item.
                listener.movePerformed(fromPosition, toPosition)
                return true
            }

            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Swiping is disabled
        }

        }) {

        interface MoveListener {

            fun movePerformed(fromPosition: Int, toPosition: Int)
            }
        }


    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }


    /**
     * The getters cast this binding to MacrosGroupBinding, so a subclass that stores another
     * binding type must override both getters.
     */
    protected var _binding : ViewBinding? = null
    protected open val nameMacrosGroup: TextView
        protected get() = (_binding!! as MacrosGroupBinding).nameMacrosGroup
    protected open val gridMacrosGroup: RecyclerView
        protected get() = (_binding!! as MacrosGroupBinding).gridMacrosGroup

    private fun init() {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // The layout is inflated with this view as parent and attached to it, so the group's
        // content fills the FrameLayout.
        _binding = MacrosGroupBinding.inflate(LayoutInflater.from(context), this, true)
    }

    override fun bind(item: MacrosGroup) {
        setMacros(item.name, "", item.macroList)
    }

    fun setMacros(groupName: String,
                  orderTag: String,
                  macros: List<NativeMacro>) {
        nameMacrosGroup.text = groupName
        gridMacrosGroup.layoutManager = SmoothScrollGridLayoutManager(context, resources.getInteger(R.integer.macrosInRow),1, false)

        val reqOrder: MutableList<String>? = mutableListOf()

        if (orderTag.isNotEmpty()) {
            try {
                // The key is the prefix plus orderTag, the same key that movePerformed writes. A
                // null controller throws here, since only InterruptedException is caught.
                val property = IntegraApp.getControllerManager().controller!!.dao.getProperty(PROP_MACROS_ORDER_TAG_PREFIX + orderTag, null)
                if (property != null) {
                    // The target class is the list's runtime class, so Gson builds a plain list of
                    // the JSON elements, which are the tag strings written by setProperty below.
                    val order = Gson().fromJson<List<String>>(property, reqOrder!!.javaClass)
                    if (order != null) {
                        reqOrder.addAll(order)
                    }
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }

        // One null slot per saved tag. Macros whose tag is in the saved order fill their slot, and
        // the rest are appended in input order. For example, order ["1@7", "1@3"] with tags 1@3, 1@5, 1@7 gives
        // [1@7, 1@3, 1@5].
        val gpBottomMacros: MutableList<NativeMacro?> = ArrayList(Collections.nCopies(reqOrder!!.size, null))

        for (macro in macros) {
            val kpdTag = macro.tag
            // indexOf finds the first match, so if two macros share a saved tag, the later one
            // overwrites the earlier one's slot.
            val place = reqOrder.indexOf(kpdTag)
            if (place == -1) {
                gpBottomMacros.add(macro)
                continue
            }
            else
                gpBottomMacros.set(place, macro)
        }

        // Saved tags with no matching macro leave null slots, which are dropped here. For example,
        // order ["1@9"] with macros 1@3 gives [null, 1@3] and then [1@3].
        val macroList = gpBottomMacros.filterNotNull() .toMutableList<NativeMacro>()

        gridMacrosGroup.adapter = FlexibleAdapter(macroList.map { MacroItem(it, MacroListener(context)) })
        if (orderTag.isNotEmpty()) {
            MacrosItemTouchHelper(object : MacrosItemTouchHelper.MoveListener {
                            override fun movePerformed(fromPosition: Int, toPosition: Int) {
                                // This mirrors the adapter's move, so macroList stays in grid
                                // order. For example, moving from 0 to 2 turns [a, b, c] into [b,
                                // c, a].
                                val macro = macroList.removeAt(fromPosition)
                                macroList.add(toPosition, macro)

                                val tmpCollection: MutableList<String> = macroList.map { nativeMacro -> nativeMacro.tag }.toMutableList()

                                try {
                                    // The full tag list is rewritten after every single move.
                                    IntegraApp.getControllerManager().controller!!.dao.setProperty(PROP_MACROS_ORDER_TAG_PREFIX + orderTag, Gson().toJson(tmpCollection, tmpCollection.javaClass))
                                } catch (e: InterruptedException) {
                                    e.printStackTrace()
                                }
                            }


                }).attachToRecyclerView(gridMacrosGroup)
        }
    }
}
