/*
 * A composite temperature button that inflates its layout into itself, applies an optional left
 * icon from XML attributes, and shows a placeholder until a temperature is set. Selection and
 * activation are passed to child views rather than kept on the frame itself.
 */
package pl.bralelix.android.mobilekpd2.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import java.text.MessageFormat
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.databinding.TemperatureButtonBinding

class TemperatureButton : FrameLayout {

    companion object {
        private const val UNKNOWN = "--.-\u2103"
        private const val CELSIUS = "\u2103"
    }

    private var _binding: TemperatureButtonBinding? = null
    /**
     * Set by init, which every constructor calls, so it is non-null once construction finishes.
     */
    private val binding get() = _binding!!

    private var leftIcon: Drawable? = null
    var temperature: Float = 0f
        set(value) {
            field = value
            // MessageFormat formats the number with the default locale, then adds a space and the
            // Celsius suffix.
            binding.text.text = MessageFormat.format("{0} $CELSIUS", value)
        }

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context, attrs, defStyle)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        _binding = TemperatureButtonBinding.inflate(LayoutInflater.from(getContext()), this, true)

        // Load attributes
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.TemperatureButton, defStyle, 0
        )
        if (a.hasValue(R.styleable.TemperatureButton_leftIcon)) {
            leftIcon = a.getDrawable(
                R.styleable.TemperatureButton_leftIcon
            )
        }
        // The typed array must be released once the icon has been read.
        a.recycle()

        if (leftIcon != null) {
            setIcon(leftIcon!!)
        }

        binding.text.text = UNKNOWN
    }

    fun setIcon(drawable: Drawable) {
        binding.icon.setImageDrawable(drawable)
    }

    /**
     * Only the indicator child changes; the frame's own activated state is left as it is.
     */
    override fun setActivated(activated: Boolean) {
        binding.indicator.isActivated = activated;
    }

    override fun setSelected(selected: Boolean) {
        binding.button.isSelected = selected;
    }

    /**
     * Reads from the inner button, so it matches what setSelected stored.
     */
    override fun isSelected(): Boolean {
        return binding.button.isSelected
    }
}
