/*
 * Shows a full-screen modal dialog with one progress bar for each of seven download steps: users,
 * macros, partitions, zones, outputs, expanders and timers. Once the view exists, it registers a
 * change listener on the controller's state manager and fires that listener once by hand. Each
 * later state change then redraws all bars from the manager's done flags and current progress. The
 * listener is removed when the view is destroyed. The companion methods share a visibility flag so
 * repeated show requests do nothing until the dialog is dismissed through the companion.
 */
package pl.bralelix.android.mobilekpd2.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import io.noties.debug.Debug
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.databinding.FragmentDataDownloadDialogBinding
import pl.bralelix.integra.events.ChangeEvent
import pl.bralelix.integra.events.ChangeListener
import pl.bralelix.integra.refresher.StateManager
import pl.bralelix.integra.refresher.StateRefresher

/**
 * A [DialogFragment]
 * This is shown in a modal [android.app.Dialog].
 */
class DataDownloadDialogFragment : AppCompatDialogFragment() {

    /**
     * Backing field for the view binding, assigned in onCreateView.
     */
    private var _binding: FragmentDataDownloadDialogBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding: FragmentDataDownloadDialogBinding
        get() = _binding!!

    /**
     * Each event first sets every finished step to 100 and every other step to 0, then sets the
     * bar of the active step to currentProgress. For example, with users and macros done and state
     * GET_PARTITIONS_NAMES at 40, the bars read 100, 100, 40, 0, 0, 0, 0. Events whose source is
     * not a StateManager are ignored.
     */
    private val stateListener = ChangeListener { event ->
        event.source.let {
            if(it is StateManager) {
                Debug.d("Current state: ${it.currentState.name}")
                binding.dataDownloadView.apply {
                    this.progressUsers.progress.progress = if(it.isDoneUsers()) 100 else 0
                    this.progressMacros.progress.progress = if(it.isDoneMacros()) 100 else 0
                    this.progressPartitions.progress.progress = if(it.isDonePartitions()) 100 else 0
                    this.progressZones.progress.progress = if(it.isDoneZones()) 100 else 0
                    this.progressOutputs.progress.progress = if(it.isDoneOutputs()) 100 else 0
                    this.progressExpanders.progress.progress = if(it.isDoneExpanders()) 100 else 0
                    this.progressTimers.progress.progress = if(it.isDoneTimers()) 100 else 0
                    // Any state outside the seven download steps leaves the bars as set from the
                    // done flags alone.
                    when(it.currentState) {
                        StateRefresher.GET_USERS_NAMES -> this.progressUsers.progress.progress = it.currentProgress
                        StateRefresher.GET_MACROS_DOWNLOADING -> this.progressMacros.progress.progress = it.currentProgress
                        StateRefresher.GET_PARTITIONS_NAMES -> this.progressPartitions.progress.progress = it.currentProgress
                        StateRefresher.GET_ZONES_NAMES -> this.progressZones.progress.progress = it.currentProgress
                        StateRefresher.GET_OUTPUTS_NAMES -> this.progressOutputs.progress.progress = it.currentProgress
                        StateRefresher.GET_EXPANDERS_NAMES -> this.progressExpanders.progress.progress = it.currentProgress
                        StateRefresher.GET_TIMERS_NAMES -> this.progressTimers.progress.progress = it.currentProgress
                        else -> {}
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDataDownloadDialogBinding.inflate(inflater, container, false)
        val content = binding.root

        return content
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the controller, refresher or state manager is null, no listener is added and the bars
        // keep their layout values.
        IntegraApp.getControllerManager().controller?.systemRefresher?.stateManager?.let {
            it.addChangeListener(stateListener)
            // Sends one event straight away, so the bars show the current state without waiting
            // for the next change.
            stateListener.stateChanged(ChangeEvent(it))
        }
    }

    override fun onDestroyView() {
        // Unregistering here stops later state changes from updating a view that is being torn
        // down.
        IntegraApp.getControllerManager().controller?.systemRefresher?.stateManager?.let {
            it.removeChangeListener(stateListener)
        }
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "fragment_data_download_dialog"

        /**
         * Shared by all instances and read across threads. Only dismissAllowingStateLoss below
         * clears it, so a dialog closed any other way leaves it true and blocks later showNow
         * calls.
         */
        @Volatile
        private var dialogVisible = false

        @JvmStatic
        @Synchronized
        fun showNow(fm: FragmentManager) {
            // While the flag is set, further calls return without doing anything.
            if (!dialogVisible) {
                dialogVisible = true

                Debug.d("Showing DataDownloadDialogFragment")

                (fm.findFragmentByTag(TAG) as DataDownloadDialogFragment?
                    ?: DataDownloadDialogFragment())
                    .showNow(fm, TAG)
                // Flushes any other pending transactions on this manager before returning.
                fm.executePendingTransactions()
            }
        }

        @JvmStatic
        @Synchronized
        fun dismissAllowingStateLoss(fm: FragmentManager) {
            fm.findFragmentByTag(TAG)?.let {
                (it as DataDownloadDialogFragment).dismissAllowingStateLoss()
            }
            // Runs the dismissal at once, so a following showNow no longer finds the dismissed
            // fragment under the tag.
            fm.executePendingTransactions()
            dialogVisible = false
        }
    }

    override fun getTheme(): Int {
        return R.style.FullScreenDialogTheme
    }
}
