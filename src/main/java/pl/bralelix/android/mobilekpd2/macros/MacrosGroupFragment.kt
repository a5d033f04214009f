/*
 * Shows one macro group. newInstance packs the name, order tag and macros into the arguments
 * bundle, and onViewCreated unpacks them into the macrosGroup view of the inflated binding. The
 * binding exists only between onCreateView and onDestroyView, where it is cleared so the fragment
 * does not keep the destroyed view.
 */
package pl.bralelix.android.mobilekpd2.macros

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import pl.bralelix.android.mobilekpd2.databinding.FragmentMacrosGroupBinding
import pl.bralelix.integra.model.NativeMacro

/**
 * Fragment displays macro grid with name and macros.
 */
open class MacrosGroupFragment: Fragment() {

    private var _binding: FragmentMacrosGroupBinding? = null
    private val binding: FragmentMacrosGroupBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        this._binding = FragmentMacrosGroupBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.also {
            // A missing or null name or order tag becomes an empty string, and missing macros
            // become an empty list, so passing null macros to newInstance shows an empty grid.
            binding.macrosGroup.setMacros(
                it.getString(PROP_NAME, ""),
                it.getString(PROP_ORDER_TAG, ""),
                it.getSerializable(PROP_MACROS) as List<NativeMacro>? ?: emptyList()
            )
        }
    }

    companion object {
        private const val PROP_MACROS = "macros"
        private const val PROP_NAME = "name"
        private const val PROP_ORDER_TAG = "order_tag"

        @JvmStatic
        fun newInstance(name: String, orderTag: String?, macros: List<NativeMacro>?) =
            MacrosGroupFragment().apply {
                arguments = Bundle().apply {
                    putString(PROP_NAME, name)
                    putString(PROP_ORDER_TAG, orderTag)
                    macros?.also {
                        // Copying into an ArrayList gives a serializable list whatever List type
                        // the caller passed.
                        putSerializable(PROP_MACROS, ArrayList<NativeMacro>(it))
                    }
                }
            }
    }
}
