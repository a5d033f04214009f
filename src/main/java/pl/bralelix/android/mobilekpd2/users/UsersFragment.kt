/*
 * Shows the control panel's users as a filterable, grouped list. Group 0 holds only the logged-in
 * user, and group 1 holds the other users that the controller's user list marks as both existing
 * and visible. Once connection objects are ready, the fragment registers as a users-model listener
 * and asks the controller to read the user list; every model change or read result calls
 * onListModelChanged to refresh. Tapping the own entry opens a chooser for changing the own code
 * or phone code, while tapping another user, or the FAB, opens the user editor dialog. The
 * listener added in listenOnConnectionObjects is removed only in stopListingOnConnectionObjects,
 * so the two must stay paired.
 */
package pl.bralelix.android.mobilekpd2.users

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import io.noties.debug.Debug
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.adapters.ElementGroup
import pl.bralelix.android.mobilekpd2.adapters.ElementGroupAdapter
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.fragments.AdapterCallbacks
import pl.bralelix.android.mobilekpd2.pro.fragments.RecyclerDataFragment
import pl.bralelix.android.mobilekpd2.utils.IntegraUtils
import pl.bralelix.integra.events.ListModelChangeEvent
import pl.bralelix.integra.model.ControlPanel
import pl.bralelix.integra.model.UserModel
import pl.bralelix.integra.refresher.StateManager

class UsersFragment : RecyclerDataFragment<ElementGroup<UserItem>>(),
    ControlPanel.UsersModelChangeListener {

    companion object {
        private const val FRAGMENT_TAG_USER_EDITOR_DIALOG = "UserEditorDialogFragment"
    }

    override fun getWaitingForSomeValidDataString() =
        getString(R.string.downloading_users)

    override fun getNoDataInfo() =
        R.string.no_data

    override fun areDataValid() = true

    override fun onDataValidity(valid: Boolean) {
        binding.fab.isEnabled = valid
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.searchBar.visibility = VISIBLE

        // Each edit shows the clear button only while there is text, and it passes the whole
        // current text as the new filter.
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                binding.btClear.visibility = if (editable.isNotEmpty()) VISIBLE else INVISIBLE
                setFilterString(editable.toString())
            }
        })
        binding.btClear.setOnClickListener {
            // Setting empty text fires afterTextChanged again, which hides the clear button and
            // resets the filter, so no extra reset is needed here.
            binding.searchInput.setText("")
        }

        binding.fab.visibility = VISIBLE
        binding.fab.setOnClickListener {
            // Nothing happens until the user list and its exists set have been read.
            val userList = IntegraUtils.requireController.userList ?: return@setOnClickListener
            val exists = userList.exists ?: return@setOnClickListener
            // The new user gets the highest existing number plus one. For example, exists {1, 2,
            // 5} gives 6 and the default name is the user string followed by " 6"; an empty set
            // gives 1.
            val userNumber = (exists.maxOrNull() ?: 0) + 1
            UserEditorDialogFragment.newInstance(
                userNumber,
                getString(R.string.user) + " " + userNumber,
                true
            ).show(childFragmentManager, FRAGMENT_TAG_USER_EDITOR_DIALOG)
        }
    }

    override fun listenOnConnectionObjects() {
        super.listenOnConnectionObjects()
        // The !! throws if there is no controller at this point, whereas the stop method below
        // uses safe calls and tolerates a missing one.
        val controller = IntegraApp.getControllerManager().controller!!
        controller.controlPanel.users.addListModelChangeListener(this)
        readUserList()
    }

    override fun stopListingOnConnectionObjects() {
        super.stopListingOnConnectionObjects()
        val controller = IntegraApp.getControllerManager().controller
        controller?.controlPanel?.users?.removeListModelChangeListener(this)
    }

    /**
     * Each group gets its own inner UsersAdapter, and the captured groupNumber decides both the
     * click action and the image.
     */
    override fun createRecyclerAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder> {
        return object :
            ElementGroupAdapter<UserItem, UsersAdapter>(dataSet) {

            override fun createInnerAdapter(
                groupNumber: Int,
                elements: List<UserItem>
            ): UsersAdapter {
                return object : UsersAdapter(object : AdapterCallbacks<UserItem> {
                    @SuppressLint("CheckResult")
                    override fun onItemClicked(e: UserItem) {
                        // Group 0 can only contain the logged-in user, so its click changes the
                        // own passwords instead of opening the editor.
                        if(groupNumber == 0) {
                            val context = requireContext()
                            showChangePasswordsDialog(context)
                        } else {
                            // Only the number and name are passed, so the editor opens without the
                            // flag the FAB passes as true.
                            UserEditorDialogFragment.newInstance(e.number, e.name).show(
                                childFragmentManager,
                                FRAGMENT_TAG_USER_EDITOR_DIALOG
                            )
                        }
                    }

                    override fun onItemSelected(e: UserItem) {

                    }

                    override fun onItemUnselected(e: UserItem) {

                    }

                    override fun updateMenu() {

                    }

                }, elements) {
                    // the logged-in user's own group shows no image
                    override fun getImage1(item: UserItem): Int {
                        return if (groupNumber == 0) {0} else super.getImage1(item)
                    }
                }
            }
        }
    }

    /**
     * The logged-in user comes from controlPanel.user and is never filtered; the rest come from
     * the users model.
     */
    override fun loadDataSet(): List<ElementGroup<UserItem>> {
        val controller = IntegraUtils.requireController
        val myUser = controller.controlPanel.user
        val myUserItem = UserItem(myUser.number, myUser.kind, myUser.name)
        val usersElements = controller.controlPanel.users.values()
            .filter {
                // A user is listed only if its number is in both exists and visible. If userList
                // is null, both checks are false and every user is dropped.
                controller.userList?.exists?.contains(it.number) == true
                        && controller.userList?.visible?.contains(it.number) == true
            }
            .map { UserItem(it.number, it.type, it.name) }
        val elements: List<ElementGroup<UserItem>> = listOf(
            ElementGroup(0, getString(R.string.user_self), listOf(myUserItem), false),
            ElementGroup(1, getString(R.string.users), usersElements)
        )
        // Empty groups are removed. For example, when no other user is visible, only the own group
        // remains; group 0 always has one element, so it is never removed.
        return elements.filter { it.elements.isNotEmpty() }
    }

    override fun areStructureDataPrepared(source: StateManager): Boolean {
        // Structure counts as ready only after the state manager has finished users and the user
        // list has been read, because loadDataSet's filter needs that list.
        return source.isDoneUsers && IntegraUtils.requireController.userList != null
    }

    override fun listModelChange(evt: ListModelChangeEvent<UserModel>) {
        onListModelChanged()
    }

    fun readUserList() {
        Debug.d("readUserList()")
        // Both callbacks reload, so the list refreshes whether the read succeeds or not. They come
        // on the connection's thread; onListModelChanged reloads and shows on the main one.
        IntegraUtils.requireController.readUserList(
            { onListModelChanged() },
            { onListModelChanged() }
        )
    }

    @SuppressLint("CheckResult")
    fun showChangePasswordsDialog(context: Context) {
        // The layout is inflated with no parent because the dialog supplies its own container.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_user_change_passwords,null)
        val dialog = AlertDialog.Builder(context, R.style.RoundedBackgroundDialogTheme)
            .setView(view)
            .create()
        // The input dialog is shown as a separate dialog, so dismissing this chooser right after
        // opening it does not close the input.
        view.findViewById<Button>(R.id.button_change_password).setOnClickListener {
            showChangeUserPasswordDialog(context, R.string.change_password) {
                IntegraUtils.requireController
                    .commandHelper.changeCode(it)
                    .observeOn(AndroidSchedulers.mainThread()) // the reply comes on the connection's thread
                    .subscribe(
                        { caFuncResult -> Toast.makeText(activity, caFuncResult.errorMessage, Toast.LENGTH_SHORT).show() },
                        { Toast.makeText(activity, getText(R.string.NiespodziewanyBlad), Toast.LENGTH_SHORT).show() }
                    )
            }
            dialog.dismiss()
        }
        // Same flow as the code change above, but it sends the value through changeTelephoneCode.
        view.findViewById<Button>(R.id.button_change_phone_password).setOnClickListener {
            showChangeUserPasswordDialog(context, R.string.change_phone_password) {
                IntegraUtils.requireController
                    .commandHelper.changeTelephoneCode(it)
                    .observeOn(AndroidSchedulers.mainThread()) // the reply comes on the connection's thread
                    .subscribe(
                        { caFuncResult -> Toast.makeText(activity, caFuncResult.errorMessage, Toast.LENGTH_SHORT).show() },
                        { Toast.makeText(activity, getText(R.string.NiespodziewanyBlad), Toast.LENGTH_SHORT).show() })
            }
            dialog.dismiss()
        }
        view.findViewById<Button>(R.id.button_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Asks for a new numeric code and hands it to consumer only when OK is pressed with non-empty
     * text.
     */
    private fun showChangeUserPasswordDialog(
        context: Context,
        @StringRes titleRes: Int,
        consumer: Consumer<String>
    ) {
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(context, R.style.RoundedBackgroundDialogTheme)
                .setTitle(titleRes)
                .setMessage(R.string.enter_new_password)

        val input = EditText(context)
        // The class and variation together give a digits-only keyboard with masked input.
        input.inputType = InputType.TYPE_CLASS_NUMBER or
                InputType.TYPE_NUMBER_VARIATION_PASSWORD
        builder.setView(input)

        builder.setPositiveButton(
            android.R.string.ok
        ) { _, _ ->
            val pass = input.text.toString()
            // With empty input the consumer is not called, only a toast is shown, and the dialog
            // still closes.
            if (pass.isNotEmpty()) {
                consumer.accept(pass)
            } else {
                Toast.makeText(context, "Password cannot be empty!", Toast.LENGTH_SHORT).show()
            }
        }

        builder.setNegativeButton(
            android.R.string.cancel
        ) { dialog: DialogInterface, _: Int -> dialog.dismiss() }

        builder.create().show()
    }
}
