/*
 * Shows a list of cameras as pages of live-view grids, with a dot indicator, a grid-size menu, a
 * fullscreen button and a list of camera macros. The camera list comes from the fragment
 * arguments, and the grid size comes from properties stored through the controller's dao. The
 * camera list is cut into pages of rows × columns cameras, and each page becomes a CamerasFragment
 * inside a FragmentStatePagerAdapter. The tab indicator and the pager listen to each other, and
 * every page change refreshes the macros for the cameras on that page. Changing the grid size
 * saves it and rebuilds the adapter and the tabs.
 */
package pl.bralelix.android.mobilekpd2.cameras

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import kotlin.jvm.JvmStatic
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.application.profiles.Camera
import pl.bralelix.android.mobilekpd2.dao.IDao
import pl.bralelix.android.mobilekpd2.databinding.FragmentPagerCamerasBinding
import pl.bralelix.android.mobilekpd2.macros.CameraMacrosGroupView
import pl.bralelix.android.mobilekpd2.macros.MacrosGroup
import pl.bralelix.android.mobilekpd2.recyclerview.BaseRecyclerViewAdapter
import pl.bralelix.android.mobilekpd2.utils.IntegraUtils
import pl.bralelix.android.rtsp.fragments.VideoStreamFragment

/**
 * View provides access to cameras in "grid".
 */
class CamerasPagerFragment : Fragment() {

    private var _binding: FragmentPagerCamerasBinding? = null

    /**
     * Valid only between onCreateView and the view's destruction; reading it at other times
     * throws.
     */
    private val binding get() = _binding!!
    private var gridRows: Int = 2
    private var gridCols: Int = 2

    private val gridCapacity get() = gridRows * gridCols

    /**
     * Looked up again on each access and may be null, in which case the grid size is neither
     * loaded nor saved.
     */
    private val dao: IDao? get() = IntegraApp.getControllerManager().controller?.dao

    private lateinit var cameras: ArrayList<Camera>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With no arguments given, the fragment falls back to a copy of the cameras of the current
        // profile.
        if (arguments == null) {
            arguments = createArguments(ArrayList(CameraUtils.profileCameras))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getParcelableArrayList<Camera>(ARG_CAMERAS)
            ?.let { cameras = it }
        // The stored grid size replaces the 2×2 default when a dao is available.
        dao?.run {
            gridRows = getIntProperty("cameras_grid_rows", 2)
            gridCols = getIntProperty("cameras_grid_cols", 2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPagerCamerasBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing profile shows as a blank name instead of crashing.
        binding.systemName.text = try {
            IntegraUtils.requireProfile.name
        } catch (e: NullPointerException) {
            ""
        }

        // The adapter and tabs are built before the listeners that link them are attached, so this
        // first selection does not call the tab listener.
        setupPagerAdapter()
        attachTabLayoutToCamerasPager(binding.dotIndicator, binding.camerasPager)
        binding.cameraFullscreen.setOnClickListener { onSwitchFullscreenClick() }
        createMenu()
        with(binding.camerasMacros) {
            layoutManager = LinearLayoutManager(context)
            adapter = CameraMacrosViewAdapter()
        }
        setMacrosList()
    }

    inner class CameraMacrosViewAdapter :
        BaseRecyclerViewAdapter<MacrosGroup, CameraMacrosGroupView>() {
        override fun onCreateItemView(
            parent: ViewGroup, viewType: Int
        ): CameraMacrosGroupView = CameraMacrosGroupView(requireContext())
    }

    /**
     * Shows one macro group per camera on the current page, leaving out cameras whose macro list
     * is empty.
     */
    fun setMacrosList() {
        with(binding.camerasMacros.adapter as CameraMacrosViewAdapter) {
            setList(
                getCamerasForPage(binding.camerasPager.currentItem)
                    .map { CameraUtils.getCameraMacros(it) }
                    .filter { it.macroList.isNotEmpty() }
            )
        }
    }

    private fun attachTabLayoutToCamerasPager(
        tabLayout: TabLayout,
        pagerView: CamerasViewPager
    ) {
        // Selecting a tab moves the pager, and changing the page selects the matching tab. Both
        // paths refresh the macro list.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {
                pagerView.currentItem = tab.position
                setMacrosList()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        pagerView.setOnPageChangeListener(object : CamerasViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                binding.dotIndicator.selectTab(binding.dotIndicator.getTabAt(position))
                setMacrosList()
            }
        })
    }

    private fun createMenu() {
        binding.cameraGrid.setOnClickListener {
            val popup = PopupMenu(requireContext(), binding.cameraGrid)
            popup.inflate(R.menu.camera_grid_menu)
            // Each known item sets a row and column pair. It is then saved, so onCreate restores
            // it later, and the pager is rebuilt. Unknown items return false and are not consumed.
            popup.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.action_grid_11 -> {
                        gridRows = 1
                        gridCols = 1
                    }

                    R.id.action_grid_22 -> {
                        gridRows = 2
                        gridCols = 2
                    }

                    R.id.action_grid_13 -> {
                        gridRows = 3
                        gridCols = 1
                    }

                    R.id.action_grid_33 -> {
                        gridRows = 3
                        gridCols = 3
                    }

                    R.id.action_grid_42 -> {
                        gridRows = 2
                        gridCols = 4
                    }

                    R.id.action_grid_31 -> {
                        gridRows = 1
                        gridCols = 3
                    }

                    R.id.action_grid_23 -> {
                        gridRows = 3
                        gridCols = 2
                    }

                    else -> return@setOnMenuItemClickListener false
                }
                dao?.run {
                    setIntProperty("cameras_grid_rows", gridRows)
                    setIntProperty("cameras_grid_cols", gridCols)
                }
                setupPagerAdapter()
                return@setOnMenuItemClickListener true
            }
            popup.show()
        }
        binding.cameraGrid.visibility = View.VISIBLE
    }

    private fun setupPagerAdapter() {
        val pager = binding.camerasPager
        val dotIndicator = binding.dotIndicator
        pager.adapter = CamerasFragmentStateAdapter(
            childFragmentManager,
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        )
        val pagesCount = pager.adapter?.count ?: 0
        // Tabs are rebuilt unselected, one dot per page.
        dotIndicator.removeAllTabs()
        for (i in 0 until pagesCount) {
            dotIndicator.addTab(dotIndicator.newTab(), false)
        }
        if (pagesCount > 0) {
            // Keeps the pager position but clamps it to the new last page. For example, going from
            // page 2 of 3 to a 3×3 grid with 10 cameras gives 2 pages, so position 1. Selecting
            // that tab goes through the listener, which moves the pager and refreshes the macros.
            val newSelectedPosition = pager.currentItem.coerceAtMost(dotIndicator.tabCount - 1)
            if (newSelectedPosition != dotIndicator.selectedTabPosition) {
                dotIndicator.selectTab(dotIndicator.getTabAt(newSelectedPosition))
            }
        }
    }

    /**
     * Opens CamerasActivity with the current grid size and only the cameras of the visible page.
     */
    private fun onSwitchFullscreenClick() {
        val context = requireContext()
        Intent(context, CamerasActivity::class.java).run {
            putExtra("GRID_ROWS", gridRows)
            putExtra("GRID_COLS", gridCols)
            putParcelableArrayListExtra(
                "CAMERAS",
                getCamerasForPage(binding.camerasPager.currentItem)
            )
            context.startActivity(this)
        }
    }

    /**
     * Page p covers the indexes [p·capacity, (p+1)·capacity), cut off at the list end. For
     * example, 10 cameras in a 2×2 grid gives page 2 → subList(8, 10), which is 2 cameras.
     */
    private fun getCamerasForPage(page: Int) =
        ArrayList(cameras.subList(
            gridCapacity * page,
            ((page + 1) * gridCapacity).coerceAtMost(cameras.size)
        ))

    private inner class CamerasFragmentStateAdapter(
        fm: FragmentManager,
        behavior: Int
    ) : FragmentStatePagerAdapter(fm, behavior) {

        // This is the ceiling of the camera count divided by the capacity. For example, 10 cameras
        // with capacity 4 give 2 + 1 = 3 pages, and an empty list gives 0.
        override fun getCount() =
            cameras.size.div(gridCapacity) + if (cameras.size.rem(gridCapacity) > 0) 1 else 0

        // Each page gets a fresh fragment configured for the current grid with audio, fullscreen
        // and labels turned off.
        override fun getItem(position: Int): Fragment {
            return CamerasFragment().apply {
                arguments = VideoStreamFragment.createArgs(
                    gridRows,
                    gridCols,
                    getCamerasForPage(position),
                    isPlayAudio = false,
                    enableFullScreen = false,
                    showLabel = false
                )
            }
        }
    }

    companion object {
        @JvmStatic
        fun createArguments(cameras: List<Camera>) = Bundle().apply {
            putParcelableArrayList(ARG_CAMERAS, ArrayList(cameras))
        }

        private const val ARG_CAMERAS = "CAMERAS"
        private const val TAG = "CamerasPagerFragment"
    }
}
