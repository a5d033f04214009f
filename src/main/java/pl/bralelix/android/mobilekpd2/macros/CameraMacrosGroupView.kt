/*
 * Builds a macros group view from the camera macros layout: each constructor calls init, which
 * sets match-parent width and wrap-content height and inflates the binding with this view as its
 * attached parent. The name and grid properties read their views from that binding, so they must
 * not be used before init has run.
 */
package pl.bralelix.android.mobilekpd2.macros

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.bralelix.android.mobilekpd2.databinding.CameraMacrosGroupBinding

class CameraMacrosGroupView : MacrosGroupView {

    /**
     * Casts the shared binding on each read, so it throws if the binding is null or of another
     * type.
     */
    override val nameMacrosGroup: TextView
        get() = (_binding!! as CameraMacrosGroupBinding).nameMacrosGroup

    override val gridMacrosGroup: RecyclerView
        get() = (_binding!! as CameraMacrosGroupBinding).gridMacrosGroup

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        layoutParams = FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT,
                                                 FrameLayout.LayoutParams.WRAP_CONTENT)
        _binding = CameraMacrosGroupBinding.inflate(LayoutInflater.from(context), this, true)
    }
}
