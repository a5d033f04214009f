/*
 * Guides the user through building a pinned home-screen shortcut for a connection, a macro,
 * bistable or mono outputs, or roller blinds, with the kind chosen by the launching intent's
 * action. The list first shows profiles. For every action except the connection one, tapping a
 * profile replaces the list with that device's outputs, rollers or macros, and isItemList records
 * that second level so Back can return. The floating button reads the selection and derives a
 * name. For device items it first obtains a user code and then calls one create method, which
 * packs profile data into an Intent for a target activity. Every path ends in
 * createPinnedShortcut, which draws the icon from the shortcutColor and shortcutIcon picked
 * earlier.
 */
package pl.bralelix.android.mobilekpd2.shortcuts

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.annotation.ArrayRes
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.maltaisn.icondialog.IconDialog
import com.maltaisn.icondialog.IconDialogSettings
import com.maltaisn.icondialog.data.Icon
import com.maltaisn.icondialog.pack.IconDrawableLoader
import com.maltaisn.icondialog.pack.IconPack
import io.noties.debug.Debug
import io.reactivex.rxjava3.core.Single
import java.io.IOException
import java.security.InvalidKeyException
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import petrov.kristiyan.colorpicker.ColorPicker
import pl.bralelix.android.mobilekpd2.LoginIfNecessaryActivity
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.application.SettingsStore
import pl.bralelix.android.mobilekpd2.application.profiles.Profile
import pl.bralelix.android.mobilekpd2.dao.Dao
import pl.bralelix.android.mobilekpd2.databinding.ActivityCreateShortcutBinding
import pl.bralelix.android.mobilekpd2.fragments.AdapterCallbacks
import pl.bralelix.android.mobilekpd2.macros.MacroFileManager
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_set.ConnectionWay
import pl.bralelix.android.mobilekpd2.recyclerview.ListRecyclerAdapter
import pl.bralelix.android.mobilekpd2.ui.main.MainActivity
import pl.bralelix.android.mobilekpd2.utils.CrashlyticsUtils
import pl.bralelix.android.mobilekpd2.utils.DaoUtils
import pl.bralelix.android.mobilekpd2.utils.ImgUtils
import pl.bralelix.android.mobilekpd2.utils.Localization
import pl.bralelix.integra.command.MNBytes
import pl.bralelix.integra.command.MNOutputs
import pl.bralelix.integra.model.CommandModel
import pl.bralelix.integra.model.NativeMacro

class CreateShortcutActivity : LoginIfNecessaryActivity(), IconDialog.Callback {
  companion object {
    private const val TAG = "CreateShortcutActivity"
    private const val ICON_DIALOG_TAG = "icon-dialog"
    /**
     * Output type codes offered for the bistable action; the mono action filters on type 24 alone
     * instead of this set.
     */
    private val switchableOutputTypes = setOf(
            24, 25, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 98)
  }

  private var _binding: ActivityCreateShortcutBinding? = null
  /**
   * Throws IllegalStateException if read before onCreate has inflated the binding.
   */
  private val binding get() = checkNotNull(_binding)

  /**
   * Set once in onCreate from the intent action; it decides which lists are shown, how many items
   * may be selected and which create method the button calls.
   */
  lateinit var action: Action
  /**
   * False while profiles are listed and true while one device's items are listed; a click sets it
   * and Back clears it.
   */
  private var isItemList: Boolean = false
  /**
   * Background colour of the adaptive icon; it keeps gray unless a colour is picked from the
   * fast-choose palette.
   */
  var shortcutColor: Int = Color.GRAY
  lateinit var adapter: ListRecyclerAdapter<ShortcutListItem>
  /**
   * Foreground of the shortcut icon: a white-tinted globe by default, replaced by the icon
   * dialog's choice.
   */
  private lateinit var shortcutIcon: Drawable
  /**
   * Read only by the bistable action; it stays SWITCH until the ON or OFF radio is checked.
   */
  var outputsState = MqttCommandUtils.OutputState.SWITCH

  @SuppressLint("CheckResult")
  override fun onCreate(savedInstanceState: Bundle?) {
    // Runs before super.onCreate and before any layout is inflated.
    Localization.assureCorrectAppLanguage(this)
    super.onCreate(savedInstanceState)
    _binding = ActivityCreateShortcutBinding.inflate(layoutInflater)
    // forAction returns null for an unknown or missing action, so the non-null assertion makes the
    // activity fail at start for any action not listed in Action.
    action = Action.forAction(intent.action)!!

    binding.outputState.visibility = if (action == Action.CREATE_SHORTCUT_OUTPUT_BI)
      View.VISIBLE else View.GONE
    binding.radioSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
      if (isChecked) {
        outputsState = MqttCommandUtils.OutputState.SWITCH
      }
    }
    binding.radioOn.setOnCheckedChangeListener { buttonView, isChecked ->
      if (isChecked) {
        outputsState = MqttCommandUtils.OutputState.ON
      }
    }
    binding.radioOff.setOnCheckedChangeListener { buttonView, isChecked ->
      if (isChecked) {
        outputsState = MqttCommandUtils.OutputState.OFF
      }
    }

    // Looks the dialog up by tag first, so an instance the fragment manager has already restored
    // is reused rather than duplicated.
    val dialog = supportFragmentManager.findFragmentByTag(ICON_DIALOG_TAG) as IconDialog?
            ?: IconDialog.newInstance(IconDialogSettings.Builder().build())
    binding.btnShortcutIcon.setOnClickListener {
      dialog.show(supportFragmentManager, ICON_DIALOG_TAG)
    }

    binding.btnShortcutColor.setOnClickListener {
      ColorPicker(this)
              .setOnFastChooseColorListener(object : ColorPicker.OnFastChooseColorListener {
                override fun setOnFastChooseColorListener(position: Int, color: Int) {
                  shortcutColor = color
                  binding.btnShortcutColor.setBackgroundColor(color)
                }

                override fun onCancel() {
                  // Nothing here
                }
              })
              .setColors(R.array.colors)
              .show()
    }

    shortcutIcon = resources.getDrawable(R.drawable.ic_globe).apply {
      setTint(resources.getColor(R.color.white))
    }

    binding.list.layoutManager = LinearLayoutManager(this)

    // The adapter starts with the profile list; its callbacks handle drilling down into a device
    // and toggle the button on selection changes.
    adapter = ListRecyclerAdapter(object : AdapterCallbacks<ShortcutListItem> {
      override fun onItemClicked(listItem: ShortcutListItem) {
        // Drilling down happens only from the profile level and never for connection shortcuts,
        // where the profiles themselves are what gets selected; clicks on item-level rows change
        // nothing here.
        if (action != Action.CREATE_SHORTCUT_CONNECTION && !isItemList) {
          isItemList = true
          if (action == Action.CREATE_SHORTCUT_MACRO) {
            // The macro list is built synchronously, so the Single is already complete when
            // subscribed; errors are printed and sent to Crashlytics.
            getMacrosList(listItem.id).subscribe(
                    { macrosList ->
                      adapter.updateDataSet("", macrosList)
                      adapter.setCanSelect(true)
                      adapter.setMaxSelected(1)
                    },
                    {
                      it.printStackTrace()
                      CrashlyticsUtils.recordException(it)
                    })
          } else {
            // listItem.id is the profile's localId, and the list methods receive it as the
            // deviceId.
            adapter.updateDataSet("", when (action) {
              Action.CREATE_SHORTCUT_OUTPUT_BI -> getOutputsList(listItem.id, switchableOutputTypes)
              Action.CREATE_SHORTCUT_OUTPUT_MONO -> getOutputsList(listItem.id, setOf(24))
              Action.CREATE_SHORTCUT_OUTPUT_ROLLER -> getRollersList(listItem.id)
              else -> listOf()
            })
            adapter.setCanSelect(true)
            // Mono shortcuts take exactly one output because the button uses only the first item's
            // working time; every other action passes -1.
            adapter.setMaxSelected(if (action == Action.CREATE_SHORTCUT_OUTPUT_MONO) 1 else -1)
          }
        }
      }

      override fun onItemSelected(listItem: ShortcutListItem) {
        // The button is visible only while something is selected, so selected[0] in its click
        // handler always exists.
        binding.fab.visibility = if (adapter.selected.isNotEmpty()) View.VISIBLE else View.INVISIBLE
      }

      override fun onItemUnselected(listItem: ShortcutListItem) {
        binding.fab.visibility = if (adapter.selected.isNotEmpty()) View.VISIBLE else View.INVISIBLE
      }

      override fun updateMenu() {
        // No menu here
      }
    }, getProfilesList())

    setupAdapterProfileList()
    binding.list.adapter = adapter
    binding.fab.setOnClickListener {
      val selected = adapter.selected
      // With an empty name field, the selected item names are joined with ", " and whitespace runs
      // are collapsed, e.g. "Gate  1" and "Light" give "Gate 1, Light".
      val shortcutName = binding.etShortcutName.text.toString().let {
        if (it.isEmpty()) selected.joinToString { it.name }
                .replace("\\s+".toRegex(), " ") else it
      }

      if (action == Action.CREATE_SHORTCUT_CONNECTION) {
        // For connection shortcuts the selected id is the profile's localId; for device items
        // parentId holds that same localId, because the list methods store their deviceId there.
        val profile = IntegraApp.getInstance().profilesModel.profiles[selected[0].id]!!
        createConnectionShortcut(shortcutName, profile)
      } else {
        val profile = IntegraApp.getInstance().profilesModel.profiles[selected[0].parentId]!!
        // These ids are output numbers for output shortcuts, the up-output numbers for rollers,
        // and macro indexes for macros, where createMacroShortcut does not receive them.
        val outputsNumbers = selected.map { it.id }.toIntArray()

        // The shortcut is built only after a user code arrives; a failure is only printed, and no
        // shortcut is made.
        DaoUtils.getUserCodeFromDbOrAskUser(this, profile)
                .subscribe(
                  {
                    Log.d(TAG, "Creating shortcut $shortcutName")
                    when (action) {
                      Action.CREATE_SHORTCUT_OUTPUT_BI -> createOutputsShortcut(
                              profile.name, shortcutName, profile, it, outputsState, outputsNumbers)
                      Action.CREATE_SHORTCUT_OUTPUT_MONO -> createMonoOutputsShortcut(
                              profile.name, shortcutName, profile, it, outputsNumbers, selected[0].outputTimeMs)
                      Action.CREATE_SHORTCUT_OUTPUT_ROLLER -> {
                        // auxiliaryId carries the matching down-output number that getRollersList
                        // paired with each up-output.
                        val rollerIds = selected.map { it.auxiliaryId }.toIntArray()
                        createRollersShortcut(profile.name, shortcutName, profile, it, outputsNumbers, rollerIds)
                      }
                      Action.CREATE_SHORTCUT_CONNECTION -> {
                        // Nothing - can't happen
                      }
                      Action.CREATE_SHORTCUT_MACRO -> createMacroShortcut(
                              profile.name, shortcutName, profile, it, selected[0].macro!!)
                    }
                  },
                  { it.printStackTrace() })
      }
    }

    setContentView(binding.root)
  }

  @Deprecated("Deprecated in Java")
  override fun onBackPressed() {
    // On the item level Back restores the profile list and its selection rules instead of closing
    // the activity.
    if (isItemList) {
      isItemList = false
      adapter.unselectAll()
      adapter.updateDataSet("", getProfilesList())
      setupAdapterProfileList()
    } else {
      finish()
    }
  }

  /**
   * Connection shortcuts select a single profile directly; for other actions profiles can only be
   * clicked to open the device's items.
   */
  private fun setupAdapterProfileList() {
    if (action == Action.CREATE_SHORTCUT_CONNECTION) {
      adapter.setCanSelect(true)
      adapter.setMaxSelected(1)
    } else {
      adapter.setCanSelect(false)
      adapter.setMaxSelected(-1)
    }
  }

  private fun createConnectionShortcut(label: String, profile: Profile) {
    // The id depends only on the profile, so pinning the same profile again reuses the same
    // shortcut id.
    val shortcutId = "ic-connection-" + profile.localId
    val intent = Intent(this, MainActivity::class.java).apply {
      action = "IC_CONNECTION"
      // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity on the task is brought to the top
      // and receives the intent instead of a second instance being stacked.
      flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP
              or Intent.FLAG_ACTIVITY_SINGLE_TOP)
      putExtra("action", "CONNECT_SOME_PROFILE")
      putExtra("localId", profile.localId)
    }

    createPinnedShortcut(shortcutId, label, label, R.array.connection_synonyms, intent)
  }

  @OptIn(ExperimentalEncodingApi::class)
  @Throws(IOException::class)
  fun createMacroShortcut(deviceName: String, shortcutName: String,
                          profile: Profile, userCode: String, macro: NativeMacro) {
    // Each macro command becomes a byte frame with the user code embedded and is Base64-encoded
    // into the String array sent as "commands"; any command type other than Native or the three
    // output kinds throws UnsupportedOperationException.
    val bytes = macro.commands.values().map {
      when (it) {
        is CommandModel.Native -> {
          MNBytes(it.getBytes(false, userCode)).toBytes()
        }
        is CommandModel.Outputs.On -> {
          MNOutputs.On(userCode, it.outputs).toBytes()
        }
        is CommandModel.Outputs.Off -> {
          MNOutputs.Off(userCode, it.outputs).toBytes()
        }
        is CommandModel.Outputs.Switch -> {
          MNOutputs.Switch(userCode, it.outputs).toBytes()
        }
        else -> throw UnsupportedOperationException("Command ${it::class.java.simpleName} is not supported")
      }
    }.map { Base64.Default.encode(it) }.toTypedArray()
    // The id combines device and macro name, so two macros with the same name on one device share
    // a shortcut id.
    val shortcutId = "ic-macro-" + profile.deviceId.value + "-" + macro.name
    val intent = Intent(this, ShortcutMacroActivity::class.java).apply {
      action = "IC_MACRO"
      putExtra("device_id", profile.deviceId.value)
      putExtra("secret_id", profile.id.value)
      putExtra("key", profile.key)
      putExtra("device_name", deviceName)
      putExtra("name", shortcutName)
      putExtra("commands", bytes)
    }
    createPinnedShortcut(shortcutId, shortcutName, shortcutName, R.array.output_synonyms, intent)
  }

  fun createMonoOutputsShortcut(deviceName: String, shortcutName: String,
                                profile: Profile, userCode: String, outputsNumbers: IntArray,
                                time: Int) {
    Log.d(TAG, "Creating mono shortcut with time=$time")

    // Output numbers are joined in the order given, e.g. device 12 with outputs 3 and 7 gives
    // "ic-mono-outputs-12-3-7".
    val shortcutId = ("ic-mono-outputs-" + profile.deviceId.value + "-"
            + outputsNumbers.joinToString("-"))
    val intent = Intent(this, ShortcutMonoOutputsActivity::class.java).apply {
      action = "IC_MONO_OUTPUTS"
      putExtra("device_id", profile.deviceId.value)
      putExtra("secret_id", profile.id.value)
      putExtra("key", profile.key)
      putExtra("user_code", userCode)
      putExtra("device_name", deviceName)
      putExtra("name", shortcutName)
      putExtra("outputs", outputsNumbers)
      putExtra("timems", time)
    }

    createPinnedShortcut(shortcutId, shortcutName, shortcutName, R.array.output_synonyms, intent)
  }

  fun createOutputsShortcut(deviceName: String, shortcutName: String,
                            profile: Profile, userCode: String, state: MqttCommandUtils.OutputState,
                            outputsNumbers: IntArray) {
    // Including the state name keeps SWITCH, ON and OFF shortcuts for the same outputs apart, e.g.
    // "ic-outputs-ON-12-3-7" versus "ic-outputs-OFF-12-3-7".
    val shortcutId = ("ic-outputs-" + state.name + "-" + profile.deviceId.value + "-"
            + outputsNumbers.joinToString("-"))
    val intent = Intent(this, ShortcutOutputsActivity::class.java).apply {
      action = "IC_OUTPUTS"
      putExtra("device_id", profile.deviceId.value)
      putExtra("secret_id", profile.id.value)
      putExtra("key", profile.key)
      putExtra("user_code", userCode)
      putExtra("device_name", deviceName)
      putExtra("name", shortcutName)
      // The state travels as its ordinal, so reordering the OutputState constants would change
      // what already pinned shortcuts do.
      putExtra("outputs_state", state.ordinal)
      putExtra("outputs", outputsNumbers)
    }

    createPinnedShortcut(shortcutId, shortcutName, shortcutName, R.array.output_synonyms, intent)
  }

  fun createRollersShortcut(deviceName: String, shortcutName: String,
                            profile: Profile, userCode: String,
                            upNumbers: IntArray, downNumbers: IntArray) {
    // Only the up-output numbers go into the id; the down numbers appear only in the extras.
    val shortcutId = ("ic-rollers-" + profile.deviceId.value + "-"
            + upNumbers.joinToString("-"))
    val intent = Intent(this, ShortcutRollersActivity::class.java).apply {
      action = "IC_ROLLERS"
      putExtra("device_id", profile.deviceId.value)
      putExtra("secret_id", profile.id.value)
      putExtra("key", profile.key)
      putExtra("user_code", userCode)
      putExtra("device_name", deviceName)
      putExtra("name", shortcutName)
      putExtra("outputs_up", upNumbers)
      putExtra("outputs_down", downNumbers)
    }

    createPinnedShortcut(shortcutId, shortcutName, shortcutName, R.array.roller_blind_synonyms, intent)
  }

  private fun createPinnedShortcut(shortcutId: String, shortLabel: String, longLabel: String,
                                   @ArrayRes syonymsRes: Int,
                                   intent: Intent) {
    // Pinning needs API 26 or newer and a launcher that supports it; otherwise the user just sees
    // a toast and nothing is created.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      if (ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
        Debug.v("Creating shortcut with extras=${intent.extras?.keySet()}")
        // The icon is rendered to a bitmap from shortcutColor and shortcutIcon as they are at this
        // moment, and the synonym array is bound as the "feature" parameter of the
        // OPEN_APP_FEATURE capability.
        val info = ShortcutInfoCompat.Builder(this, shortcutId)
                .setShortLabel(shortLabel)
                .setLongLabel(longLabel)
                .setIcon(IconCompat.createWithAdaptiveBitmap(
                        ImgUtils.getBitmapFromDrawable(
                                ImgUtils.createAdaptiveIcon(shortcutColor, shortcutIcon))))
                .addCapabilityBinding("actions.intent.OPEN_APP_FEATURE", "feature",
                        resources.getStringArray(syonymsRes).toList())
                .setIntent(intent)
                .build()

        // The broadcast is limited to this app's package; the launcher fires it through the
        // PendingIntent once the pin is accepted.
        val shortcutCallbackIntent = Intent("general.intent.action.SHORTCUT_ADDED").apply {
          setPackage(packageName)
        }

        val successCallbackIntent = PendingIntent.getBroadcast(this, 0,
                shortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE)
        try {
          // The shortcut is also published as a dynamic shortcut; if that throws, the error is
          // logged and recorded and the pin request still goes ahead.
          ShortcutManagerCompat.pushDynamicShortcut(this, info)
        } catch (e: RuntimeException) {
          Log.e(TAG, e.message, e)
          CrashlyticsUtils.recordException(e)
        }
        ShortcutManagerCompat.requestPinShortcut(this, info, successCallbackIntent.intentSender)
      } else {
        Toast.makeText(this, R.string.pinned_shortcuts_not_supported, Toast.LENGTH_SHORT).show()
      }
    } else {
      Toast.makeText(this, R.string.pinned_shortcuts_not_supported, Toast.LENGTH_SHORT).show()
    }
  }

  private fun getProfilesList(): List<ShortcutListItem> {
    // Connection shortcuts may use any profile, while the other kinds leave out profiles whose
    // connection way is DIRECT.
    return getProfilesList { action == Action.CREATE_SHORTCUT_CONNECTION
            || it.connectionWay != ConnectionWay.DIRECT }
  }

  private fun getProfilesList(predicate: (Profile) -> Boolean): List<ShortcutListItem> {
    return IntegraApp.getInstance().profilesModel.sortedProfiles
            .filter {
              predicate(it)
            }
            .map {
              // Profile rows use localId as id, with -1 for parentId, auxiliaryId and time.
              ShortcutListItem(it.localId, -1, -1, it.name, -1)
            }
  }

  /**
   * Opens a Dao for the device and closes it through use; disabled outputs are skipped.
   * InterruptedException and InvalidKeyException produce a toast and an empty list, while other
   * exceptions propagate.
   */
  private fun getOutputsList(deviceId: Int, types: Set<Int>): List<ShortcutListItem> {
    return try {
      Dao(deviceId).use { dao ->
        dao.allOutputs
                .filter { it.isEnabled }
                .filter { types.contains(it.type) }
                .map {
                  // parentId keeps the device id for the button handler, and the output's working
                  // time becomes the item's time.
                  ShortcutListItem(it.number, -1, deviceId, it.name, it.workingTimeMs)
                }
      }
    } catch (e: InterruptedException) {
      e.printStackTrace()
      Toast.makeText(this, e.localizedMessage ?: e.toString(), Toast.LENGTH_LONG).show()
      listOf()
    } catch (e: InvalidKeyException) {
      e.printStackTrace()
      Toast.makeText(this, e.localizedMessage ?: e.toString(), Toast.LENGTH_LONG).show()
      listOf()
    }
  }

  private fun getRollersList(deviceId: Int): List<ShortcutListItem> {
    return try {
      Dao(deviceId).use { dao ->
        ArrayList<ShortcutListItem>().apply {
          // Outputs are keyed by number, so a later output with a duplicate number replaces the
          // earlier one.
          val outputs = dao.allOutputs
                  .filter { it.isEnabled }
                  .filter { it.type == 105 || it.type == 106 }
                  .associateBy { it.number }
          // A roller is a type 105 output followed by a type 106 output with the next number
          outputs.values
                  .forEach {
                    if (it.type == 105) {
                      // For example, a type 105 output numbered 5 followed by a type 106 output
                      // numbered 6 yields one item with id 5 and auxiliaryId 6; a 105 without a
                      // matching 106 is skipped.
                      val downOutput = outputs[it.number + 1]
                      if (downOutput != null && downOutput.type == 106) {
                        add(ShortcutListItem(it.number, downOutput.number, deviceId, it.name, -1))
                      }
                    }
                  }
          // Sorting by up-output number gives a stable order that does not depend on how the map
          // iterates.
          sortBy { it.id }
        }
      }
    } catch (e: InterruptedException) {
      e.printStackTrace()
      Toast.makeText(this, e.localizedMessage ?: e.toString(), Toast.LENGTH_LONG).show()
      listOf()
    } catch (e: InvalidKeyException) {
      e.printStackTrace()
      Toast.makeText(this, e.localizedMessage ?: e.toString(), Toast.LENGTH_LONG).show()
      listOf()
    }
  }

  @SuppressLint("CheckResult")
  private fun getMacrosList(deviceId: Int): Single<List<ShortcutListItem>> {
    val profilesModel = IntegraApp.getInstance().profilesModel
    // deviceId is the profile's localId here; the assertion throws if no such profile exists.
    val profile = profilesModel.profiles[deviceId]!!
    // The macro file is read immediately on the calling thread, and Single.just only wraps the
    // finished list, so exceptions thrown here escape the caller rather than reaching the
    // subscriber's error handler.
    return MacroFileManager.create(profile, SettingsStore.getDefault().password)
            .macrosData
            .macros
            .flatMap { it.macros }
            .filter {
              // A macro is offered only if every command is available in shortcuts; a macro with
              // no commands also passes, because all() on an empty collection is true.
              it.commands.values().all {
                it.isAvailableInShortcuts
              }
            }
            .map {
              // The NativeMacro is attached to the row so the button can hand it to
              // createMacroShortcut.
              ShortcutListItem(it.index, -1, deviceId, it.name, -1).apply { this.macro = it }
            }
            .let { Single.just(it) }
  }

  override val iconDialogIconPack: IconPack
    get() = (application as IntegraApp).iconPack!!

  override fun onIconDialogIconsSelected(dialog: IconDialog, icons: List<Icon>) {
    // Only the first chosen icon is used; it is tinted white like the default globe.
    val drawable = iconDialogIconPack.getIconDrawable(icons[0].id,
            IconDrawableLoader(this))?.also {
      it.setTint(resources.getColor(R.color.white))
    }!!
    shortcutIcon = drawable
    // The button gets a separate Drawable made from the constant state, so the instance kept in
    // shortcutIcon is not the one attached to the button.
    binding.btnShortcutIcon.setIcon(drawable.constantState!!.newDrawable())
  }

  override fun onIconDialogCancelled() {}

  /**
   * Each constant's string must equal the intent action the activity is started with for forAction
   * to match it.
   */
  enum class Action(val action: String) {
    CREATE_SHORTCUT_CONNECTION("create_shortcut_connection"),
    CREATE_SHORTCUT_MACRO("create_shortcut_macro"),
    CREATE_SHORTCUT_OUTPUT_BI("create_shortcut_output_bi"),
    CREATE_SHORTCUT_OUTPUT_MONO("create_shortcut_output_mono"),
    CREATE_SHORTCUT_OUTPUT_ROLLER("create_shortcut_output_roller");

    companion object {
      fun forAction(action: String?) = values().find { it.action == action }
    }
  }
}
