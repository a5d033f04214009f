/*
 * Hosts the inputs screen: a search box above a tab bar and a ViewPager2 whose pages come from
 * InputsTabsAdapter. onViewCreated inflates nothing itself but wires the binding, hands the tab
 * layout and adapter to the base class, and routes every edit of the search text into the
 * adapter's filter. It then links each tab's icon to its page's AppView before calling selectView.
 * The clear button only empties the text field, and the text watcher then updates the button and
 * the filter.
 */
package pl.bralelix.android.mobilekpd2.inputs

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import pl.bralelix.android.mobilekpd2.MultipleAppViewFragment
import pl.bralelix.android.mobilekpd2.databinding.FragmentInputsBinding

class InputsTabsFragment : MultipleAppViewFragment() {

    private var _binding: FragmentInputsBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentInputsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabLayout = binding.tabLayout
        val adapter = InputsTabsAdapter(this)
        this.adapter = adapter
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // INVISIBLE keeps the clear button's space in the layout, unlike GONE, while the
                // text is empty.
                if (editable.isNotEmpty()) {
                    binding.btClear.visibility = View.VISIBLE
                } else {
                    binding.btClear.visibility = View.INVISIBLE
                }
                // Every edit, including clearing to an empty string, is passed on, so an empty
                // string is what removes the filter from the pages.
                adapter.setFilterString(editable.toString())
            }
        })
        binding.btClear.setOnClickListener { binding.searchInput.setText("") }
        binding.viewPager.adapter = adapter
        TabLayoutMediator(
            binding.tabLayout, binding.viewPager
        ) { tab: TabLayout.Tab, position: Int ->
            tab.setIcon(adapter.getView(position).tabbarDrawable)
        }.attach()
        // Runs last, once tabLayout, adapter and the pager's adapter are all in place.
        selectView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
