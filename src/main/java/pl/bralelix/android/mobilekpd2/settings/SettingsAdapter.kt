/*
 * Builds the settings screen as a RecyclerView list and runs the app-password dialog behind its
 * switch. availableOptions fixes which rows exist and their order, and each option constant
 * doubles as the view type, so creation and binding both branch on the same value. The rest of the
 * code handles the password. Turning it on takes two steps, enter then repeat; turning it off
 * means entering the current password. Both paths save SettingsStore first, then the profiles
 * model, then re-save every profile's macro file under the new password. Only after that does a
 * Runnable update isPassword, currentPassword and the switch.
 */
package pl.bralelix.android.mobilekpd2.settings

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import java.io.IOException
import java.security.InvalidKeyException
import java.util.Locale
import pl.bralelix.android.mobilekpd2.Keyboard
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.ViewHoldersList
import pl.bralelix.android.mobilekpd2.ViewHoldersList.GlobalViewHolder
import pl.bralelix.android.mobilekpd2.ViewHoldersList.Password
import pl.bralelix.android.mobilekpd2.ViewHoldersList.TwoLinesItem
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.application.SettingsStore
import pl.bralelix.android.mobilekpd2.application.profiles.ProfilesModel
import pl.bralelix.android.mobilekpd2.macros.MacroFileManager
import pl.bralelix.android.mobilekpd2.utils.CrashlyticsUtils
import pl.bralelix.android.mobilekpd2.utils.Localization

/**
 * Constructed with the Context used for inflation, strings, colors and stores, plus a Callbacks
 * host that performs every action leaving this list. settingsStore is created here from that
 * context.
 */
class SettingsAdapter @Throws(InvalidKeyException::class) constructor(
    private val context: Context,
    private val callbacks: Callbacks,
) : RecyclerView.Adapter<GlobalViewHolder>() {
    private val settingsStore: SettingsStore = SettingsStore.createDefault(context)

    /**
     * Row order on screen is the order of this list, because getItemViewType reads it by position.
     */
    private val availableOptions = mutableListOf(
        APP_LANGUAGE_OPT, PASSWORD_OPT, FACTORY_RESET_OPT, IMPORT_OPT, EXPORT_OPT, SHORTCUTS_OPT, BUILD_NAME_OPT,
    )

    /**
     * isPassword and currentPassword are refreshed from settingsStore each time the password row
     * binds. After that, they change only in the success runnables. tryUpdatePassForStores needs
     * currentPassword to be non-null, so the password row must have bound first.
     */
    private var isPassword = false
    private var currentPassword: String? = null

    /**
     * Kept from the last password-row bind so the dialog flow can flip the switch and hide the
     * keyboard after the dialog closes.
     */
    private var switchViewSc: SwitchCompat? = null

    private var dialog: AlertDialog? = null
    /**
     * Set by validate and shown under the first password field when validation fails.
     */
    private var errorMessage: String? = null

    init {
        // The shortcuts row is dropped below Android O. getItemCount and positions therefore
        // shrink by one on those devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            availableOptions.remove(SHORTCUTS_OPT)
        }
    }

    /**
     * The option constant itself is the view type. On an O+ device, position 5 returns
     * SHORTCUTS_OPT (5); without the shortcuts row, position 5 yields BUILD_NAME_OPT (6).
     */
    override fun getItemViewType(position: Int): Int = availableOptions[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GlobalViewHolder {
        // Every option except the password row shares the two-line layout. Any type not listed
        // falls back to an empty row.
        return when (viewType) {
            APP_LANGUAGE_OPT -> ViewHoldersList.TwoLinesItem(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_two_lines, parent, false)
            )
            PASSWORD_OPT -> ViewHoldersList.Password(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.password, parent, false)
            )
            FACTORY_RESET_OPT -> ViewHoldersList.TwoLinesItem(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_two_lines, parent, false)
            )
            IMPORT_OPT -> ViewHoldersList.TwoLinesItem(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_two_lines, parent, false)
            )
            EXPORT_OPT -> ViewHoldersList.TwoLinesItem(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_two_lines, parent, false)
            )
            SHORTCUTS_OPT -> ViewHoldersList.TwoLinesItem(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_two_lines, parent, false)
            )
            BUILD_NAME_OPT -> ViewHoldersList.TwoLinesItem(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_two_lines, parent, false)
            )
            else -> ViewHoldersList.Empty(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_empty, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: GlobalViewHolder, position: Int) {
        // Only the first and last rows get extra padding, in raw pixels because setPadding takes
        // pixels. With seven options, position 0 gets MARGIN on top and position 6 gets it on the
        // bottom.
        if (position == 0) holder.itemView.setPadding(
            holder.itemView.paddingLeft,
            MARGIN,
            holder.itemView.paddingRight,
            holder.itemView.paddingBottom
        )
        if (position == itemCount - 1) holder.itemView.setPadding(
            holder.itemView.paddingLeft,
            holder.itemView.paddingTop,
            holder.itemView.paddingRight,
            MARGIN
        )
        // The casts match the holder types chosen in onCreateViewHolder for the same view type.
        when (holder.itemViewType) {
            APP_LANGUAGE_OPT -> onBindAppLanguageViewHolder(holder as TwoLinesItem)
            PASSWORD_OPT -> onBindPasswordViewHolder(holder as Password)
            FACTORY_RESET_OPT -> onBindFactoryResetViewHolder(holder as TwoLinesItem)
            IMPORT_OPT -> onBindImportViewHolder(holder as TwoLinesItem)
            EXPORT_OPT -> onBindExportViewHolder(holder as TwoLinesItem)
            SHORTCUTS_OPT -> onBindShortcutsViewHolder(holder as TwoLinesItem)
            BUILD_NAME_OPT -> onBindBuildNumberViewHolder(holder as TwoLinesItem)
        }
    }

    /**
     * A single dialog serves both flows. The repeat field starts hidden and is revealed only by
     * onPasswordFirstTimeTyped.
     */
    private fun showDialog() {
        val dlgAlert = LayoutInflater.from(context).inflate(R.layout.password_set, null)
        val oldPassTIL = dlgAlert.findViewById<TextInputLayout>(R.id.pass)
        val repeatPassTIL = dlgAlert.findViewById<TextInputLayout>(R.id.repeatPass)
        oldPassTIL.hint = oldPassTIL.context.getString(R.string.Ustawienia_Haslo)
        oldPassTIL.visibility = View.VISIBLE
        oldPassTIL.requestFocus()
        repeatPassTIL.hint = repeatPassTIL.context.getString(R.string.Ustawienia_PowtorzHaslo)
        repeatPassTIL.visibility = View.GONE
        dialog = AlertDialog
            .Builder(context)
            .setView(dlgAlert)
            .setMessage(R.string.Ustawienia_ChronienieHaslem)
            .setPositiveButton(R.string.Ustawienia_Kontynuuj) { _, _ -> }
            .create()
        // With a password set, the field checks the current password to turn protection off.
        // Otherwise, it starts creating a new one.
        if (isPassword) {
            oldPassTIL.editText!!.setOnEditorActionListener { _, actionId, event ->
                if (Keyboard.isDoneTapped(actionId, event)) checkTypedPassword(oldPassTIL)
                // Returning false lets the editor perform its default IME action as well.
                false
            }
            dialog!!.show()
            dialog!!.getButton(AlertDialog.BUTTON_POSITIVE)!!.setOnClickListener { checkTypedPassword(oldPassTIL) }
        } else {
            oldPassTIL.editText!!.setOnEditorActionListener { _, actionId, event ->
                if (Keyboard.isDoneTapped(actionId, event)) onPasswordFirstTimeTyped(oldPassTIL, repeatPassTIL)
                false
            }
            dialog!!.show()
            dialog!!.getButton(AlertDialog.BUTTON_POSITIVE)!!
                .setOnClickListener { onPasswordFirstTimeTyped(oldPassTIL, repeatPassTIL) }
        }
        dialog!!.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getColor(R.color.colorAccent))
        // The keyboard is raised on the dialog window so typing can start at once in the focused
        // field.
        dialog?.window?.let { Keyboard.show(it) }
    }

    private fun checkTypedPassword(oldPassTIL: TextInputLayout) {
        val oldPass = oldPassTIL.editText!!.text.toString()
        // On a match, protection is turned off by saving the empty string as the new password. The
        // dialog is dismissed and the keyboard hidden whether or not the store updates succeed.
        if (currentPassword == oldPass) {
            tryUpdatePassForStores("") {
                currentPassword = NO_PASSWORD
                isPassword = false
                switchViewSc!!.isChecked = false
                callbacks.onTurnPassword(false)
            }
            dialog!!.dismiss()
            Keyboard.hide(context, switchViewSc!!.windowToken)
        } else {
            // On a mismatch, the field is cleared and the dialog stays open for another try.
            oldPassTIL.editText!!.setText(NO_PASSWORD)
            oldPassTIL.error = getString(R.string.BledneHaslo)
        }
    }

    /**
     * Writes the password to SettingsStore and persists it. If the write fails, the user is
     * alerted and the in-memory password is put back to currentPassword; the profiles model is
     * then not touched and the runnable never runs. If it succeeds, the work passes to the
     * profile-store saving chain.
     */
    private fun tryUpdatePassForStores(newPassword: String, runnable: Runnable) {
        settingsStore.setPassword(context, newPassword)
        try {
            settingsStore.save(context)
        } catch (e: IOException) {
            CrashlyticsUtils.recordException(e)
            callbacks.alert(getString(R.string.Ustawienia_NiepowodzenieZmianyHasla))
            // Restore the previous password when saving fails
            settingsStore.setPassword(context, currentPassword)
            return
        }
        // The local callbacks shadows the adapter's field inside this method. The old password
        // passed along is the value from before this change.
        val profilesModel = IntegraApp.getInstance().profilesModel
        val callbacks = ProfileStoreSavingCallbacks(profilesModel, runnable, currentPassword!!, newPassword)
        trySaveProfileStore(profilesModel, callbacks)
    }

    /**
     * Also used for retries from onFailed, with the same callbacks object, so a retry resumes the
     * identical old-to-new macro re-save.
     */
    private fun trySaveProfileStore(profilesModel: ProfilesModel, callbacks: ProfileStoreSavingCallbacks) {
        try {
            profilesModel.save()
            callbacks.onSuccess()
        } catch (ex: IOException) {
            callbacks.onFailed()
            CrashlyticsUtils.recordException(ex)
        } catch (ex: SettingsStore.NotInitializedException) {
            callbacks.onFailed()
            CrashlyticsUtils.recordException(ex)
        }
    }

    /**
     * Step one of creating a password. If validation passes, the first field is hidden but keeps
     * its text, which onPasswordRetyped compares against. The focus, keyboard and positive button
     * all move to the repeat field.
     */
    private fun onPasswordFirstTimeTyped(oldPassTIL: TextInputLayout, repeatPassTIL: TextInputLayout) {
        val newPass = oldPassTIL.editText!!.text.toString()
        if (validate(newPass)) {
            oldPassTIL.visibility = View.GONE
            repeatPassTIL.visibility = View.VISIBLE
            repeatPassTIL.requestFocus()
            Keyboard.show(dialog!!.window!!)
            repeatPassTIL.editText!!.setOnEditorActionListener { _, actionId, event ->
                if (Keyboard.isDoneTapped(actionId, event)) onPasswordRetyped(oldPassTIL, repeatPassTIL)
                false
            }
            dialog!!.getButton(AlertDialog.BUTTON_POSITIVE)!!
                .setOnClickListener { onPasswordRetyped(oldPassTIL, repeatPassTIL) }
        } else oldPassTIL.error = errorMessage
    }

    /**
     * Rules in order: at least MIN_PASS_LENGTH distinct characters, then not an ascending digit
     * run. "aab" fails the first rule, "123" fails the second, and "a1b" passes. When the password
     * passes, the early return leaves errorMessage unassigned.
     */
    private fun validate(newPass: String): Boolean {
        errorMessage = if (newPass.isAtLeastNDiffChars(MIN_PASS_LENGTH)) {
            if (!newPass.isNextDigitsString()) return true else getString(R.string.Ustawienia_CiagNastepnychCyfr)
        } else getString(R.string.Ustawienia_ZaKrotkieHaslo)
        return false
    }

    // True when the string consists only of digits, each one greater by one than the previous
    private fun String.isNextDigitsString(): Boolean {
        // A value of -1 means no digit has been seen yet. Each later digit must equal previous
        // plus one, and previous is advanced by the pre-increment inside the comparison.
        var previous = -1
        return try {
            this.all { char ->
                val digit = char.toString().toInt()
                if (previous > -1) {
                    if (digit == ++previous) true
                    else false
                } else {
                    previous = digit
                    true
                }
            }
        } catch (nfe: NumberFormatException) {
            false
        }
    }

    // Removes every occurrence of the first character and recurses until n distinct characters are found
    private fun String.isAtLeastNDiffChars(n: Int): Boolean =
        if (n > 0) {
            // Example: "abca" with n 3 drops 'a' to give "bc", drops 'b' to give "c", then n
            // reaches 1 and 'c' is dropped, and n 0 yields true. "aab" runs out of characters with
            // n 1 and yields false.
            if (this.isNotEmpty()) {
                val firstChar = toCharArray()[0]
                // Regex.escape makes characters such as '.' or '*' match literally rather than as
                // regex syntax.
                val regex = Regex(Regex.escape(firstChar.toString()))
                val formattedString = this.replace(regex, "")
                formattedString.isAtLeastNDiffChars(n - 1)
            } else false
        } else true

    private fun onPasswordRetyped(oldPassTIL: TextInputLayout, newPassTIL: TextInputLayout) {
        val newPass = oldPassTIL.editText!!.text.toString()
        val repeatedPass = newPassTIL.editText!!.text.toString()
        // Only an exact match continues. A mismatch shows an error under the repeat field and
        // leaves both fields as typed.
        if (repeatedPass == newPass) onPasswordConfirmed(repeatedPass)
        else newPassTIL.error = getString(R.string.Ustawienia_RozneHasla)
    }

    /**
     * The dialog closes and the keyboard hides right after the update is attempted, even when the
     * saves fail and the success runnable does not run.
     */
    private fun onPasswordConfirmed(newPass: String) {
        tryUpdatePassForStores(newPass) {
            currentPassword = newPass
            isPassword = true
            switchViewSc!!.isChecked = true
            callbacks.onTurnPassword(true)
        }
        dialog!!.dismiss()
        Keyboard.hide(context, switchViewSc!!.windowToken)
    }

    /**
     * Inner class so it can reach the adapter's context and Callbacks. After the profiles model
     * saves, onSuccess re-saves every profile's macro file, reopening it with the old password and
     * writing it with the new one, then runs the finish callback.
     */
    private inner class ProfileStoreSavingCallbacks(
        private val profilesModel: ProfilesModel,
        private val onFinishCallback: Runnable,
        oldPass: String,
        newPass: String
    ) {
        // An empty password falls back to the default macro file password
        private var oldPass: String? = if (oldPass.isEmpty()) "12345" else oldPass
        private var newPass: String? = if (newPass.isEmpty()) "12345" else newPass

        fun onSuccess() {
            val profileStores = profilesModel.profiles
            // Each profile is handled on its own: an IOException on one profile's macro file skips
            // that profile and the loop goes on.
            for (profileStore in profileStores.values) {
                try {
                    val macroFileManager = MacroFileManager.create(profileStore, oldPass)
                    macroFileManager.save(newPass)
                } catch (e: IOException) {
                }
            }
            onFinishCallback.run()
        }

        /**
         * The host decides how to present the saving issue. The listener it receives maps the
         * negative button to giving up and the neutral and positive buttons to another save
         * attempt.
         */
        fun onFailed() {
            callbacks.onSavingIssue(
                DialogInterface.OnClickListener { _, i ->
                    when (i) {
                        DialogInterface.BUTTON_NEGATIVE -> {
                            // Giving up clears the temporary profile store, if one exists, and
                            // then runs the finish callback without re-saving any macro files.
                            profilesModel.profileStoreTEMP?.let { profileStore ->
                                try {
                                    profileStore.clear(context)
                                } catch (ignored: IOException) {
                                }
                            }
                            onFinishCallback.run()
                        }
                        DialogInterface.BUTTON_NEUTRAL,
                        DialogInterface.BUTTON_POSITIVE -> trySaveProfileStore(profilesModel, this)
                    }
                },
                getString(R.string.NiespodziewanyBlad)
            )
        }
    }

    /**
     * Every user action that leaves this list goes through this host interface, except the
     * password flow, which is handled inside the adapter.
     */
    interface Callbacks {
        fun onTurnPassword(turnOnPassword: Boolean)
        fun alert(message: String)
        fun importBackup()
        fun exportBackup()
        fun restoreFactorySettings()
        fun changeLanguage()
        fun createShortcuts()
        /**
         * The host receives the message and a listener and must deliver negative, neutral or
         * positive button codes to it.
         */
        fun onSavingIssue(listener: DialogInterface.OnClickListener, message: String)
    }

    private fun onBindAppLanguageViewHolder(appLanguageHolder: TwoLinesItem) {
        appLanguageHolder.firstLineTv!!.setText(R.string.app_language_title)
        appLanguageHolder.firstLineTv!!.setTextColor(getColor(R.color.colorPrimaryText))
        appLanguageHolder.secondLineTv!!.text = Localization.getLanguageNameFromPrefs(context)
        appLanguageHolder.secondLineTv!!.setTextColor(getColor(R.color.secondaryText))
        appLanguageHolder.setOnClickListener {
            callbacks.changeLanguage()
        }
    }

    private fun onBindPasswordViewHolder(passwordHolder: Password) {
        // The stored state is re-read on each bind, so currentPassword matches settingsStore
        // whenever the dialog opens.
        isPassword = settingsStore.isPassword
        currentPassword = if (isPassword) settingsStore.password else NO_PASSWORD
        passwordHolder.switchView.setText(R.string.Ustawienia_ChronienieHaslem)
        passwordHolder.switchView.setTextColor(getColor(R.color.colorPrimaryText))
        passwordHolder.switchView.isChecked = isPassword
        // Every touch is consumed, so the switch never toggles by itself. Its checked state
        // changes only through the success runnables. The isShowing guard stops a second dialog
        // from opening over the first.
        passwordHolder.switchView.setOnTouchListener { _, _ ->
            if (dialog != null && dialog!!.isShowing) return@setOnTouchListener true
            showDialog()
            true
        }
        switchViewSc = passwordHolder.switchView
        passwordHolder.extraIv.setImageResource(R.drawable.password_lock_multicolor)
        passwordHolder.extraIv.visibility = View.VISIBLE
    }

    private fun onBindFactoryResetViewHolder(factoryResetHolder: TwoLinesItem) {
        val tv1 = factoryResetHolder.firstLineTv
        val tv2 = factoryResetHolder.secondLineTv
        tv1!!.setText(R.string.Ustawienia_UstawieniaFabryczne)
        tv1.setTextColor(getColor(R.color.colorPrimaryText))
        tv2!!.setText(R.string.Ustawienia_UstawieniaFabryczneOpis)
        tv2.setTextColor(getColor(R.color.secondaryText))
        // Factory reset asks for confirmation first, and only "yes" reaches the host.
        factoryResetHolder.setOnClickListener {
            AlertDialog.Builder(context)
                .setMessage(R.string.Ustawienia_CzyNaPewnoPrzywrocicUstawieniaFabryczne)
                .setPositiveButton(android.R.string.yes) {
                    _, _ -> callbacks.restoreFactorySettings()
                }
                .setNegativeButton(android.R.string.no, null)
                .setCancelable(true)
                .show()
        }
    }

    private fun onBindImportViewHolder(importHolder: TwoLinesItem) {
        importHolder.firstLineTv!!.setText(R.string.Ustawienia_ImportUstawien)
        importHolder.firstLineTv!!.setTextColor(getColor(R.color.colorPrimaryText))
        importHolder.secondLineTv!!.setText(R.string.Ustawienia_ImportUstawienOpis)
        importHolder.secondLineTv!!.setTextColor(getColor(R.color.secondaryText))
        importHolder.extraIv.setImageResource(R.drawable.square_and_arrow_down_multicolor)
        importHolder.extraIv.visibility = View.VISIBLE
        importHolder.setOnClickListener {
            callbacks.importBackup()
        }
    }

    private fun onBindExportViewHolder(exportHolder: TwoLinesItem) {
        exportHolder.firstLineTv!!.setText(R.string.Ustawienia_EksportUstawien)
        exportHolder.firstLineTv!!.setTextColor(getColor(R.color.colorPrimaryText))
        exportHolder.secondLineTv!!.setText(R.string.Ustawienia_EksportUstawienOpis)
        exportHolder.secondLineTv!!.setTextColor(getColor(R.color.secondaryText))
        exportHolder.extraIv.setImageResource(R.drawable.square_and_arrow_up_multicolor)
        exportHolder.extraIv.visibility = View.VISIBLE
        exportHolder.setOnClickListener {
            callbacks.exportBackup()
        }
    }

    private fun onBindShortcutsViewHolder(shortcutHolder: TwoLinesItem) {
        shortcutHolder.firstLineTv!!.setText(R.string.shortcuts)
        shortcutHolder.firstLineTv!!.setTextColor(getColor(R.color.colorPrimaryText))
        shortcutHolder.secondLineTv!!.setText(R.string.create_shortcuts)
        shortcutHolder.secondLineTv!!.setTextColor(getColor(R.color.secondaryText))
        shortcutHolder.setOnClickListener {
            callbacks.createShortcuts()
        }
    }

    /**
     * The version line is built as a literal instead of a string resource, which is why the lint
     * warning is suppressed.
     */
    @SuppressLint("SetTextI18n")
    private fun onBindBuildNumberViewHolder(buildHolder: TwoLinesItem) {
        buildHolder.firstLineTv!!.setText(R.string.Ustawienia_WersjaAplikacji)
        buildHolder.firstLineTv!!.setTextColor(getColor(R.color.colorPrimaryText))
        buildHolder.secondLineTv!!.text = "6.3 (194; ${"gms".uppercase(Locale.getDefault())})"
        buildHolder.secondLineTv!!.setTextColor(getColor(R.color.secondaryText))
    }

    override fun getItemCount(): Int = availableOptions.size

    private fun getString(@StringRes resId: Int): String {
        return context.getString(resId)
    }

    /**
     * ContextCompat resolves the color on every API level, including those before
     * Context.getColor(int) existed.
     */
    private fun getColor(id: Int): Int {
        return ContextCompat.getColor(context, id)
    }

    /**
     * The option values are distinct, and onCreateViewHolder and onBindViewHolder both branch on
     * them, so a new option needs a branch in each.
     */
    companion object {
        const val APP_LANGUAGE_OPT = 0
        private const val PASSWORD_OPT = 1
        private const val FACTORY_RESET_OPT = 2
        private const val IMPORT_OPT = 3
        private const val EXPORT_OPT = 4
        private const val SHORTCUTS_OPT = 5
        private const val BUILD_NAME_OPT = 6

        private const val TAG = "AppSettingsAdapter"

        private const val MARGIN = 8

        private const val NO_PASSWORD = ""
        /**
         * validate applies this as a count of distinct characters, not as a length.
         */
        private const val MIN_PASS_LENGTH = 3
    }
}
