/*
 * Shows a keypad as a dialog that the user cannot cancel, and hands view setup and teardown to a
 * KeypadFragment.KeypadController that is given this fragment as its task source. The companion
 * helpers find the dialog by a fixed tag, so an existing instance is reused. They also flush
 * pending transactions, so callers see the change at once.
 */
package pl.bralelix.android.mobilekpd2.fragments.keypad

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import pl.bralelix.android.mobilekpd2.databinding.DialogKeypadBinding
import pl.bralelix.integra.tasks.TaskSource

class KeypadDialogFragment() : DialogFragment(), TaskSource {
	companion object {
		/**
		 * Shows the fragment under TAG, or a new one if none exists, and skips it when it is
		 * already added.
		 */
		@JvmStatic
		@Synchronized
		fun showNow(fm: FragmentManager) {
			(fm.findFragmentByTag(TAG) as KeypadDialogFragment?
				?: KeypadDialogFragment()).takeUnless { it.isAdded }?.showNow(fm, TAG)
			fm.executePendingTransactions()
		}

		/**
		 * When nothing is registered under TAG, this only flushes pending transactions.
		 */
		@JvmStatic
		@Synchronized
		fun dismissAllowingStateLoss(fm: FragmentManager) {
			(fm.findFragmentByTag(TAG) as KeypadDialogFragment?)
				?.dismissAllowingStateLoss()
			fm.executePendingTransactions()
		}

		private const val TAG = "fragment_keypad_dialog"
	}

	private var _binding: DialogKeypadBinding? = null
	/**
	 * Valid only between onCreateView and onDestroyView; any other access throws.
	 */
	private val binding get() = _binding!!
	private val controller = KeypadFragment.KeypadController(this)

	override fun onCreateView(
			inflater: LayoutInflater,
			container: ViewGroup?,
			savedInstanceState: Bundle?): View {
		super.onCreateView(inflater, container, savedInstanceState)
		setHasOptionsMenu(true)
		_binding = DialogKeypadBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The controller gets the inflated root before its own onViewCreated runs.
		controller.onCreateView(view)
		controller.onViewCreated()
		isCancelable = false
	}

	override fun onDestroyView() {
		super.onDestroyView()
		controller.onDestroyView()
		_binding = null
	}
}
