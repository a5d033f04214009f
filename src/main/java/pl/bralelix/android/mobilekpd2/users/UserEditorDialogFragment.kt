/*
 * Lets the user edit one user of the connected control panel in a full-screen dialog: name, type,
 * scheme, time, two numeric codes, partitions, keypads/readers and permissions. onCreate reads the
 * user number, name and new-user flag from the arguments. onViewCreated wires the rows and builds
 * the three selectable lists, then loads the model: a default UserModel for a new user, or
 * commandHelper.readUser for an existing one, passed to updateView. Each row opens a small
 * AlertDialog that writes straight into the shared `user` model; the type arrives through
 * onItemSelected from ItemPickerDialogFragment. Save copies the list selections into `user`, sends
 * createUser or changeUser, then asks the parent UsersFragment to reload and dismisses.
 */
package pl.bralelix.android.mobilekpd2.users

import android.os.Bundle
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.util.EnumSet

import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.adapters.ElementRecyclerAdapter
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.databinding.FragmentUserEditorDialogBinding
import pl.bralelix.android.mobilekpd2.fragments.AdapterCallbacks
import pl.bralelix.android.mobilekpd2.fragments.ItemPickerDialogFragment
import pl.bralelix.android.mobilekpd2.inputs.PartitionWithZonesUtils
import pl.bralelix.android.mobilekpd2.recyclerview.ListItem
import pl.bralelix.android.mobilekpd2.recyclerview.ListRecyclerAdapter
import pl.bralelix.android.mobilekpd2.utils.IntegraUtils
import pl.bralelix.android.mobilekpd2.utils.Utils
import pl.bralelix.android.mobilekpd2.utils.getUserTypeAsString
import pl.bralelix.integra.command.UsersPermissions
import pl.bralelix.integra.model.UserModel

import timber.log.Timber

/**
 * Implements the picker listener so the type chosen in the ItemPickerDialogFragment opened by the
 * type row lands in onItemSelected.
 */
class UserEditorDialogFragment : AppCompatDialogFragment(), ItemPickerDialogFragment.OnItemSelectedListener {
    /**
     * Number of the edited user; it is the constructor argument of a new UserModel or the number
     * passed to readUser.
     */
    private var userNumber: Int = 0
    /**
     * Name from the arguments; it becomes the dialog title and the starting name of a new user.
     */
    private lateinit var userName: String
    /**
     * The three adapters are built in onViewCreated, have their selection set by updateView, and
     * are read back when Save is pressed.
     */
    private lateinit var zonesAdapter: ListRecyclerAdapter<ListItem>
    private lateinit var keypadsReadersAdapter: ListRecyclerAdapter<ListItem>
    private lateinit var permissionsAdapter: ListRecyclerAdapter<UserPermissionItem>
    /**
     * Working copy edited in place by every row; it is assigned only in updateView, so row
     * handlers rely on that having run.
     */
    private lateinit var user: UserModel
    /**
     * Chooses between building a default model and reading one, whether the delete row is shown,
     * and whether Save calls createUser or changeUser.
     */
    private var newUser: Boolean = false
    /**
     * Holds the readUser subscription so that onDestroyView can dispose it.
     */
    private val disposables = CompositeDisposable()

    /**
     * Backing field, null outside the view's lifetime; `binding` throws when it is null, and
     * hideProgressView uses this field directly for that reason.
     */
    private var _binding: FragmentUserEditorDialogBinding? = null
    private val binding: FragmentUserEditorDialogBinding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must come from newInstance: a missing bundle, or a missing name, makes `!!`
        // throw here.
        userNumber = arguments?.getInt(ARG_USER_NUMBER)!!
        userName = arguments?.getString(ARG_USER_NAME)!!
        newUser = arguments?.getBoolean(ARG_USER_NEW)!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentUserEditorDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Clearing the disposables before dropping the binding stops a late readUser reply from
     * reaching updateView once the views are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        _binding = null
    }

    /**
     * The order matters: all three adapters are assigned before the model is loaded, because
     * updateView marks items in them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The title shows the name from the arguments and does not follow later edits to the name
        // row.
        binding.title.text = userName

        // --- name ---
        binding.userName.setValue(userName)
        binding.userName.topLayout.setOnClickListener {
            val alert = AlertDialog.Builder(requireContext())

            alert.setTitle(R.string.user_name)

            // Set an EditText view to get user input
            val input = EditText(requireContext())
            input.inputType = InputType.TYPE_CLASS_TEXT
            input.setText(user.name)
            alert.setView(input)

            // Only the local model and the row change here; nothing reaches the panel until Save.
            alert.setPositiveButton(android.R.string.ok) { _, _ ->
                user.name = input.text.toString()
                binding.userName.setValue(user.name)
            }

            alert.setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.cancel()
            }

            alert.show()
        }

        // --- type ---
        binding.userType.topLayout.setOnClickListener {
            val title = getString(R.string.user_type)
            // Only the first 11 entries are offered, each tagged with its ordinal. Because the
            // list starts at entry 0, the picked position equals the ordinal; for example the
            // fourth item gives position 3 and then entries[3] in onItemSelected.
            val types = UserModel.Type.entries.subList(0, 11).map {
                ItemPickerDialogFragment.Item(requireContext().getUserTypeAsString(it), it.ordinal)
            }
            // The current type's ordinal is passed as the preselected item.
            ItemPickerDialogFragment.newInstance(title, types, user.type.ordinal).show(childFragmentManager, "ItemPicker")
        }

        // --- scheme ---
        binding.userScheme.topLayout.setOnClickListener {
            val alert = AlertDialog.Builder(requireContext())

            alert.setTitle(R.string.scheme_number)

            // Set an EditText view to get user input
            val input = EditText(requireContext())
            input.inputType = InputType.TYPE_CLASS_NUMBER
            // One digit only, so a scheme can be 0 to 9.
            input.filters = arrayOf<InputFilter>(LengthFilter(1))
            input.setText("${user.schema}")
            alert.setView(input)

            alert.setPositiveButton(android.R.string.ok) { _, _ ->
                val schema = input.text.toString().trim()
                // Empty or non-numeric input makes toIntOrNull return null, and the lambda returns
                // early, keeping the previous schema and label.
                user.schema = schema.toIntOrNull() ?: return@setPositiveButton
                binding.userScheme.setValue("${getString(R.string.scheme)}: ${user.schema}")
            }

            alert.setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.cancel()
            }

            alert.show()
        }

        // --- user time ---
        binding.userTime.topLayout.setOnClickListener {
            val alert = AlertDialog.Builder(requireContext())

            alert.setTitle(R.string.time)

            // Set an EditText view to get user input
            val input = EditText(requireContext())
            input.inputType = InputType.TYPE_CLASS_NUMBER
            // At most three digits, so the time ranges from 0 to 999 in the unit chosen by
            // updateUserTime.
            input.filters = arrayOf<InputFilter>(LengthFilter(3))
            input.setText("${user.time}")
            alert.setView(input)

            alert.setPositiveButton(android.R.string.ok) { _, _ ->
                val time = input.text.toString().trim()
                // As with the scheme, blank input leaves the old time in place; valid input is
                // redrawn with its unit.
                user.time = time.toIntOrNull() ?: return@setPositiveButton
                updateUserTime()
            }

            alert.setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.cancel()
            }

            alert.show()
        }

        // --- password ---
        binding.userPassword.topLayout.setOnClickListener {
            val alert = AlertDialog.Builder(requireContext())

            alert.setTitle(R.string.user_code)

            // Set an EditText view to get user input
            val input = EditText(requireContext())
            input.inputType = InputType.TYPE_CLASS_NUMBER
            // The code field takes up to eight digits; an empty entry is stored as an empty string
            // and hides the row's description.
            input.filters = arrayOf<InputFilter>(LengthFilter(8))
            input.setText(user.password)
            alert.setView(input)

            alert.setPositiveButton(android.R.string.ok) { _, _ ->
                val password = input.text.toString().trim()
                user.password = password
                binding.userPassword.setDescriptionHidden(password.isEmpty())
                binding.userPassword.setDescription(password)
            }

            alert.setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.cancel()
            }

            alert.show()
        }

        // --- password tel ---
        binding.userPasswordTel.topLayout.setOnClickListener {
            val alert = AlertDialog.Builder(requireContext())

            alert.setTitle(R.string.user_phone_code)

            // Set an EditText view to get user input
            val input = EditText(requireContext())
            input.inputType = InputType.TYPE_CLASS_NUMBER
            // The phone code takes up to four digits and follows the same empty-means-hidden rule
            // as the main code.
            input.filters = arrayOf<InputFilter>(LengthFilter(4))
            input.setText(user.telefonPassword)
            alert.setView(input)

            alert.setPositiveButton(android.R.string.ok) { _, _ ->
                val telP = input.text.toString().trim()
                user.telefonPassword = telP
                binding.userPasswordTel.setDescriptionHidden(telP.isEmpty())
                binding.userPasswordTel.setDescription(telP)
            }

            alert.setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.cancel()
            }

            alert.show()
        }

        // Delete asks for confirmation first; for a new user this row is hidden further down.
        binding.deleteUser.setOnClickListener {
            val alert = AlertDialog.Builder(requireContext())

            alert.setTitle(R.string.are_you_sure_delete_user)

            alert.setPositiveButton(android.R.string.ok) { _, _ ->
                IntegraUtils.requireController.commandHelper.deleteUser(user)
                    .observeOn(AndroidSchedulers.mainThread()) // the reply comes on the connection's thread
                    .doOnSubscribe { showProgressView() }
                    .doFinally { hideProgressView() }
                    .subscribe({
                        // The reply may come after the dialog has been dismissed, so nothing that
                        // needs the fragment runs unless it is still added.
                        if (!isAdded) return@subscribe
                        (parentFragment as? UsersFragment)?.readUserList()
                        // The reply's errorMessage text is shown as a toast even on success,
                        // before the dialog closes.
                        Toast.makeText(activity, it.errorMessage, Toast.LENGTH_SHORT).show()
                        dismiss()
                    }, {
                        // The failure is logged before the isAdded check, so it is recorded even
                        // when no toast can be shown.
                        Timber.e(it, "Error while saving user data")
                        if (!isAdded) return@subscribe
                        Toast.makeText(
                            activity,
                            getText(R.string.NiespodziewanyBlad),
                            Toast.LENGTH_SHORT
                        ).show()
                    })
            }

            alert.setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.cancel()
            }

            alert.show()
        }

        binding.btCancel.setOnClickListener {
            dismiss()
        }

        binding.btSave.setOnClickListener {
            // List items carry partition or expander numbers as ids, so the saved lists hold those
            // numbers.
            user.partitions = zonesAdapter.selected.map { it.id }
            user.keypads = keypadsReadersAdapter.selected.map { it.id }
            // Starting from noneOf keeps an empty permission selection valid, where EnumSet.copyOf
            // would throw on an empty collection.
            user.permissions =
                EnumSet.noneOf<UsersPermissions>(UsersPermissions::class.java).also { set ->
                    set.addAll(permissionsAdapter.selected.map { it.permission })
                }

            // Logs only whether a code is set, never its value.
            Timber.d("Saving user password set = ${!user.password.isNullOrEmpty()}")
            Timber.d("Saving user permissions: %s", user.permissions.map { it.ordinal })
            Timber.d("Saving user keypads/readers: %s", user.keypads)

            (if (newUser) {
                IntegraUtils.requireController.commandHelper.createUser(user)
            } else {
                IntegraUtils.requireController.commandHelper.changeUser(user)
            })
                .observeOn(AndroidSchedulers.mainThread()) // the reply comes on the connection's thread
                .doOnSubscribe { showProgressView() }
                .doFinally { hideProgressView() }
                .subscribe({
                    // Same detached-fragment guard as delete: reload the parent, toast the reply
                    // text, close.
                    if (!isAdded) return@subscribe
                    (parentFragment as? UsersFragment)?.readUserList()

                    Toast.makeText(activity, it.errorMessage, Toast.LENGTH_SHORT).show()
                    dismiss()

                }, {
                    Timber.e(it, "Error while saving user data")
                    if (!isAdded) return@subscribe
                    Toast.makeText(
                        activity,
                        getText(R.string.NiespodziewanyBlad),
                        Toast.LENGTH_SHORT
                    ).show()
                })
        }

        // Partitions come from getUserPartitions, listed by number and name as checkboxes. The
        // callbacks are empty because the selection is only read from `selected` when Save is
        // pressed.
        binding.recyclerZones.layoutManager = LinearLayoutManager(context)
        zonesAdapter = ListRecyclerAdapter(object : AdapterCallbacks<ListItem> {
                override fun onItemClicked(e: ListItem) {}
                override fun onItemSelected(e: ListItem) {}
                override fun onItemUnselected(e: ListItem) {}
                override fun updateMenu() {}
            },
            PartitionWithZonesUtils.getUserPartitions().map {
                it.partitionModel
            }.map {
                ListItem(it.number, it.name)
            }, ElementRecyclerAdapter.ElementType.CHECKBOX).apply {
            setCanSelect(true)
        }
        binding.recyclerZones.adapter = zonesAdapter

        binding.recyclerKeypadsReaders.layoutManager = LinearLayoutManager(context)
        keypadsReadersAdapter = ListRecyclerAdapter(object : AdapterCallbacks<ListItem> {
                override fun onItemClicked(e: ListItem) {}
                override fun onItemSelected(e: ListItem) {}
                override fun onItemUnselected(e: ListItem) {}
                override fun updateMenu() {}
            },
            run {
                // Keeps enabled expanders that are not keypads and that are Dallas, card, keyboard
                // or lock devices. This requires a connected controller, since `controller!!`
                // throws otherwise.
                val keypadsReaders = IntegraApp.getControllerManager().controller!!.controlPanel.expanders
                    .values().filter { exp ->
                        exp.isEnabled && !exp.isKeypad && (exp.isDallas || exp.isCard || exp.isKeyboard || exp.isLock)
                    }.map {
                        ListItem(it.number, it.name)
                    }
                Timber.d("System keypads/readers: ${keypadsReaders.map { it.id }}")
                keypadsReaders
            }, ElementRecyclerAdapter.ElementType.CHECKBOX).apply {
            setCanSelect(true)
        }
        binding.recyclerKeypadsReaders.adapter = keypadsReadersAdapter

        // The keypad/reader label and list are only made visible when at least one expander
        // qualified; nothing here hides them.
        if (keypadsReadersAdapter.itemCount > 0) {
            binding.labelKeypadsReaders.visibility = View.VISIBLE
            binding.recyclerKeypadsReaders.visibility = View.VISIBLE
        }

        binding.recyclerPermissions.layoutManager = LinearLayoutManager(context)
        // Permissions use switches instead of checkboxes; row order follows the `permissions`
        // list.
        permissionsAdapter = ListRecyclerAdapter(object : AdapterCallbacks<UserPermissionItem> {
                override fun onItemClicked(e: UserPermissionItem) {}
                override fun onItemSelected(e: UserPermissionItem) {}
                override fun onItemUnselected(e: UserPermissionItem) {}
                override fun updateMenu() {}
            },
            permissions, ElementRecyclerAdapter.ElementType.SWITCH).apply {
            setCanSelect(true)
        }
        binding.recyclerPermissions.adapter = permissionsAdapter

        // A new user starts as NORMAL with empty codes, every partition of the panel and the
        // default permission set, and is shown at once without any panel request.
        if (newUser) {
            binding.deleteUser.visibility = View.GONE
            user = UserModel(userNumber).apply {
                name = userName
                type = UserModel.Type.NORMAL
                password = ""
                telefonPassword = ""
                partitions = IntegraApp.getControllerManager().controller!!.controlPanel.partitions
                    .values().map { it.number }
                permissions = UsersPermissions.getDefaultPermissions()
            }
            updateView(user)
        } else {
            // An existing user is read from the panel. On success the form is filled; on failure a
            // toast is shown and the dialog closes, since there is no model to edit.
            disposables.add(IntegraUtils.requireController.commandHelper
                .readUser(userNumber)
                .observeOn(AndroidSchedulers.mainThread()) // the reply comes on the connection's thread
                .doOnSubscribe { showProgressView() }
                .doFinally { hideProgressView() }
                .subscribe({
                    updateView(it)
                }, {
                    Timber.e(it, "Error while getting user data")
                    Toast.makeText(
                        activity,
                        getText(R.string.cant_read_user_settings),
                        Toast.LENGTH_SHORT
                    ).show()
                    dismiss()
                }))
        }
    }

    /**
     * Time-limited types (RENEWABLE, TEMPORARY, BLOCKING_PARTITION, SCHEDULED) show the time row,
     * and SCHEDULED alone also shows the scheme row. Every other type hides both rows.
     */
    private fun updateUserTypeSchemeAndTime() {
        Timber.d("User type = ${user.type.name}")
        binding.userType.setValue(requireContext().getUserTypeAsString(user.type))
        when (user.type) {
            UserModel.Type.RENEWABLE,
            UserModel.Type.TEMPORARY,
            UserModel.Type.BLOCKING_PARTITION,
            UserModel.Type.SCHEDULED -> {
                binding.userTime.topLayout.visibility = View.VISIBLE
                updateUserTime()
                if (user.type == UserModel.Type.SCHEDULED) {
                    binding.userScheme.topLayout.visibility = View.VISIBLE
                    binding.userScheme.setValue("${getString(R.string.scheme)}: ${user.schema}")
                } else {
                    binding.userScheme.topLayout.visibility = View.GONE
                }
            }
            else -> {
                binding.userScheme.topLayout.visibility = View.GONE
                binding.userTime.topLayout.visibility = View.GONE
            }
        }
    }

    /**
     * The unit depends on the type: BLOCKING_PARTITION counts minutes and the others count days.
     * For example, time 5 on a TEMPORARY user reads "5 " followed by the days string.
     */
    private fun updateUserTime() {
        binding.userTime.setValue("${user.time} ${
            getString(
                if (user.type == UserModel.Type.BLOCKING_PARTITION) {
                    R.string.minutes
                } else {
                    R.string.days
                }
            )
        }")
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to the full screen once it exists; this runs in onStart
        // because the window is not available earlier.
        dialog?.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    /**
     * Maps the picked position back to an enum entry, then fills defaults the new type needs: a
     * time of 0 becomes 1 for time-limited types, and a null schema becomes 1 for SCHEDULED. Then
     * the rows are redrawn.
     */
    override fun onItemSelected(fragment: ItemPickerDialogFragment, item: ItemPickerDialogFragment.Item, position: Int) {
        user.type = UserModel.Type.entries[position]
        if (setOf(UserModel.Type.RENEWABLE, UserModel.Type.TEMPORARY, UserModel.Type.BLOCKING_PARTITION, UserModel.Type.SCHEDULED)
                .contains(user.type)) {
            if (user.time == 0) {
                user.time = 1
            }
        }
        if (user.type == UserModel.Type.SCHEDULED) {
            if (user.schema == null) {
                user.schema = 1
            }
        }
        updateUserTypeSchemeAndTime()
    }

    /**
     * Stores the model and marks each list item whose id, or permission, occurs in it.
     * notifyDataSetChanged is called after each setSelected so the visible rows show the new
     * state.
     */
    private fun updateView(user: UserModel) {
        this.user = user

        updateUserTypeSchemeAndTime()

        zonesAdapter.setSelected {
            user.partitions.contains(it.id)
        }
        zonesAdapter.notifyDataSetChanged()

        Timber.d("Read user keypads/readers: ${user.keypads}")

        keypadsReadersAdapter.setSelected {
            user.keypads.contains(it.id)
        }
        keypadsReadersAdapter.notifyDataSetChanged()

        permissionsAdapter.setSelected {
            user.permissions.contains(it.permission)
        }
        permissionsAdapter.notifyDataSetChanged()
    }

    /**
     * Posted to the UI thread; the same char argument is passed to startIndeterminate here and to
     * stop in hideProgressView.
     */
    internal fun showProgressView() {
        Utils.runOnUiThread(
            Runnable {
                binding.progressLayout.startIndeterminate('\u0200')
            }
        )
    }

    private fun hideProgressView() {
        Utils.runOnUiThread(
            Runnable {
                // Uses the nullable binding, so a stop that arrives after the view is destroyed
                // does nothing.
                _binding?.progressLayout?.stop('\u0200')
            }
        )
    }

    /**
     * Builds a new list with localized labels on each access, so it needs an attached context;
     * onViewCreated reads it once when building the permission adapter.
     */
    private val permissions: List<UserPermissionItem>
        get() = listOf(
            UserPermissionItem(getString(R.string.Perm_ARM),                    UsersPermissions.ARM),
            UserPermissionItem(getString(R.string.Perm_DISARM),                 UsersPermissions.DISARM),
            UserPermissionItem(getString(R.string.Perm_DISARM_OTHERARMED),      UsersPermissions.DISARM_OTHERARMED),
            UserPermissionItem(getString(R.string.Perm_CLR_ALARM_PART),         UsersPermissions.CLR_ALARM_PART),
            UserPermissionItem(getString(R.string.Perm_CLR_ALARM_OBJ),          UsersPermissions.CLR_ALARM_OBJ),
            UserPermissionItem(getString(R.string.Perm_CLR_ALARM_OTHEROBJ),     UsersPermissions.CLR_ALARM_OTHEROBJ),
            UserPermissionItem(getString(R.string.Perm_CANCEL_PHONE_MESSEGE),   UsersPermissions.CANCEL_PHONE_MESSEGE),
            UserPermissionItem(getString(R.string.Perm_DEFER_AUTOARM),          UsersPermissions.DEFER_AUTOARM),
            UserPermissionItem(getString(R.string.Perm_TWOCODE_FIRST),          UsersPermissions.TWOCODE_FIRST),
            UserPermissionItem(getString(R.string.Perm_TWOCODE_SECOND),         UsersPermissions.TWOCODE_SECOND),
            UserPermissionItem(getString(R.string.Perm_ACCESSTEMP_BLOCKED_PART),UsersPermissions.ACCESSTEMP_BLOCKED_PART),
            UserPermissionItem(getString(R.string.Perm_ACCESSCODE_CHANGE),      UsersPermissions.ACCESSCODE_CHANGE),
            UserPermissionItem(getString(R.string.Perm_EDIT_USERS),             UsersPermissions.EDIT_USERS),
            UserPermissionItem(getString(R.string.Perm_ZONE_BYPASS),            UsersPermissions.ZONE_BYPASS),
            UserPermissionItem(getString(R.string.Perm_CLOCK_SETTING),          UsersPermissions.CLOCK_SETTING),
            UserPermissionItem(getString(R.string.Perm_TROUBLE_CHECK),          UsersPermissions.TROUBLE_CHECK),
            UserPermissionItem(getString(R.string.Perm_EVNT_LOG_REVIEW),        UsersPermissions.EVNT_LOG_REVIEW),
            UserPermissionItem(getString(R.string.Perm_DETECTOR_RESET),         UsersPermissions.DETECTOR_RESET),
            UserPermissionItem(getString(R.string.Perm_OPTION_PROGRAMMING),     UsersPermissions.OPTION_PROGRAMMING),
            UserPermissionItem(getString(R.string.Perm_TEST_MENU),              UsersPermissions.TEST_MENU),
            UserPermissionItem(getString(R.string.Perm_DOWNLOADMENU),           UsersPermissions.DOWNLOADMENU),
            UserPermissionItem(getString(R.string.Perm_BIMONO_OUTPUTS),         UsersPermissions.BIMONO_OUTPUTS),
            UserPermissionItem(getString(R.string.Perm_GUARD),                  UsersPermissions.GUARD),
            UserPermissionItem(getString(R.string.Perm_RESET_OUTPUTS),          UsersPermissions.RESET_OUTPUTS),
            UserPermissionItem(getString(R.string.Perm_SIMPLE_USER),            UsersPermissions.SIMPLE_USER),
            UserPermissionItem(getString(R.string.Perm_ADMIN),                  UsersPermissions.ADMIN),
        )

    companion object {
        private const val ARG_USER_NUMBER = "user_number"
        private const val ARG_USER_NAME = "user_name"
        private const val ARG_USER_NEW = "user_new"

        // newUser defaults to false, so callers editing an existing user can omit it.
        @JvmStatic
        fun newInstance(userNumber: Int, userName: String, newUser: Boolean = false) = UserEditorDialogFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_USER_NUMBER, userNumber)
                putString(ARG_USER_NAME, userName)
                putBoolean(ARG_USER_NEW, newUser)
            }
            // A theme of 0 leaves the default dialog theme; STYLE_NO_TITLE drops the window title
            // because the layout has its own.
            setStyle(STYLE_NO_TITLE, 0)
        }
    }
}
