/*
 * Shows a tabbed pager of output views with one search box that filters them. The view binding is
 * created in onCreateView, used in onViewCreated to wire up the search text, the clear button, the
 * pager adapter and the tab headers, and released in onDestroyView. Each text change shows or
 * hides the clear button and passes the whole string to the adapter's filter.
 */
package pl.bralelix.android.mobilekpd2.outputs

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayoutMediator

import pl.bralelix.android.mobilekpd2.databinding.FragmentOutputsBinding

class OutputsTabsFragment : Fragment() {
    private var _binding: FragmentOutputsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null at those
     * times.
     */
    private val binding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentOutputsBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = OutputsTabsAdapter(this)

        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    binding.btClear.visibility = View.VISIBLE
                } else {
                    // INVISIBLE rather than GONE, so the button keeps its space in the layout.
                    binding.btClear.visibility = View.INVISIBLE
                }

                adapter.setFilterString(s.toString())
            }
        })

        binding.btClear.setOnClickListener {
            // Setting empty text fires afterTextChanged, which hides the button and clears the
            // adapter filter.
            binding.searchInput.setText("")
        }

        binding.viewPager.adapter = adapter
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            adapter.getView(position).tabbarDrawable.takeIf { it != 0 }?.let {
                tab.setIcon(it)
            } ?: run {
                tab.setText(adapter.getView(position).label)
            }
        }.attach()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the binding so the fragment does not hold on to a destroyed view hierarchy.
        _binding = null
    }
}
