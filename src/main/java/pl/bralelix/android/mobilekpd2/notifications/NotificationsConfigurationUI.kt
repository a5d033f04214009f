/*
 * Builds the push-notification settings view for one profile: a two-page filter for event classes
 * and partitions, placed above a block for entering the device identifier and ID. The constructor
 * inflates the layout and adds the filter view above the shadow view. It then hides the identifier
 * block in "indirect" mode, or wires its text watchers, which keep editedMacOrImei and editedId
 * current as the user types. onAccept checks those values in "direct" mode, hands the accept to
 * the filter UI and reports to the caller's OnAcceptCallback. The pages' apply overrides write
 * selections into the profile's PushConfiguration through MySettingsEventsFilterUiCallback.
 */
package pl.bralelix.android.mobilekpd2.notifications

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import pl.bralelix.android.mobilekpd2.EventResources
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.ViewHoldersList
import pl.bralelix.android.mobilekpd2.application.profiles.Profile
import pl.bralelix.android.mobilekpd2.events.filter.SettingEventsFilterUi
import pl.bralelix.android.mobilekpd2.utils.MaskedWatcher
import pl.bralelix.android.mobilekpd2.utils.NewValueWatcher
import pl.bralelix.android.mobilekpd2.utils.Regexes
import pl.bralelix.android.mobilekpd2.utils.RegularHexTextWatcher
import pl.bralelix.android.mobilekpd2.utils.Utils
import pl.bralelix.integra.model.PartitionModel
import pl.bralelix.satellites.DeviceId
import pl.bralelix.satellites.ImeiDeviceId
import pl.bralelix.satellites.InvalidDeviceId
import pl.bralelix.satellites.notify.PushConfiguration
import java.util.Locale

class NotificationsConfigurationUI(context: Context, private val profile: Profile, partitionModels: List<PartitionModel>,
                                   otherUserPartitions: List<PartitionModel>) {
    /**
     * Starts as the stored device ID value and is rewritten on every edit to uppercase hex
     * characters only; onAccept reads it.
     */
    private var editedMacOrImei = profile.deviceId.value

    /**
     * Starts as the stored profile ID and is rewritten on every edit with separators removed;
     * onAccept validates it.
     */
    private var editedId = profile.id.value

    private val partitionsAndEventClassesUI:PartitionsAndEventClassesUI

    val layout: ViewGroup

    init {
        val settings = profile.pushConfiguration
        partitionsAndEventClassesUI = PartitionsAndEventClassesUI(
                context,
                partitionModels,
                createEventRowList(context),
                MySettingsEventsFilterUiCallback(settings),
                otherUserPartitions)
        // Inflated with no parent; reset() detaches it from whatever parent holds it so it can be
        // attached again.
        layout = View.inflate(context, R.layout.notifications_configuration, null) as RelativeLayout
        layout.apply {
            val partitionsAndEventClassesLayout = partitionsAndEventClassesUI.getLayout()
            // Anchoring the filter view above macAndIdShadowView keeps the identifier block below
            // the filter list.
            partitionsAndEventClassesLayout.layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.ABOVE, R.id.macAndIdShadowView)
            }
            addView(partitionsAndEventClassesLayout)

            val macAndIdConfiguration = findViewById<LinearLayout>(R.id.macAndIdConfiguration)

            // Only the exact value "indirect" hides the block; any other mode shows it, but
            // onAccept validates and applies the values only for "direct".
            if (profile.connectionMode == "indirect") {
                macAndIdConfiguration.visibility = View.GONE
                findViewById<View>(R.id.macAndIdShadowView).visibility = View.GONE
            } else {
                prepareMacAndIdLayout(profile, macAndIdConfiguration)
            }
        }
    }


    /**
     * Sets up the identifier and ID fields and stores them in the lateinit fields used by
     * onAccept, editMac and editId.
     */
    private fun prepareMacAndIdLayout(profile: Profile, macIdLayout: LinearLayout) {
        macIdLayout.apply {
            val macEditText: EditText = findViewById(R.id.macEditText)
            val macMaskedWatcher = MaskedWatcher("HH:HH:HH:HH:HH:HH")
            val imeiMaskedWatcher = MaskedWatcher("##-######-######-#")
            // The initial mask follows the stored identifier's type: ImeiDeviceId gives IMEI, and
            // anything else, including an invalid ID, gives MAC.
            var watcherType:WatcherType = when(profile.deviceId) {
                is ImeiDeviceId -> WatcherType.IMEI
                else -> WatcherType.MAC
            }
            // A leading '0' switches to the MAC mask, any other first character to the IMEI mask
            macEditText.addTextChangedListener(object : NewValueWatcher() {
                override fun onNewValue(s: String) {
                    if(s.isNotEmpty()) {
                        // Comparing with the current watcherType swaps masks only when the first
                        // character changes category. For example, typing "3" while the MAC mask
                        // is active switches to IMEI once, and the following digits leave it
                        // alone.
                        if(s[0] == '0' && watcherType != WatcherType.MAC) {
                            setWatcherType(macEditText, macMaskedWatcher, imeiMaskedWatcher, WatcherType.MAC).also {
                                watcherType = it
                            }
                        } else if(s[0] != '0' && watcherType != WatcherType.IMEI) {
                            setWatcherType(macEditText, macMaskedWatcher, imeiMaskedWatcher, WatcherType.IMEI).also {
                                watcherType = it
                            }
                        }
                    }
                }
            })
            macEditText.addTextChangedListener(object : NewValueWatcher() {
                override fun onNewValue(s: String) {
                    // Uppercases, then drops every character outside 0-9 and A-F, so mask
                    // separators are removed: "ab:cd:01" becomes "ABCD01", and IMEI dashes go the
                    // same way.
                    editedMacOrImei = s.uppercase(Locale.getDefault()).replace("[^A-F0-9]".toRegex(), "")
                }
            })
            // The mask is installed before setText, so the stored value passes through the mask
            // and both value watchers, which also fills editedMacOrImei.
            setWatcherType(macEditText, macMaskedWatcher, imeiMaskedWatcher, watcherType)
            macEditText.setText(profile.deviceId.value)
            // Assigned only in this non-indirect branch, so editMac must not be called in indirect
            // mode.
            macOrImeiEditText = macEditText


            val idEditText = findViewById<EditText>(R.id.idEditText)
            idEditText.addTextChangedListener(object :
                RegularHexTextWatcher(ID_SEPARATOR, 8) {

                override fun setValue(s: String) {
                    // Removes the separator after uppercasing, so "ab12 cd34" becomes "AB12CD34".
                    editedId = s.uppercase(Locale.getDefault()).replace(ID_SEPARATOR.toString(), "")
                }
            })
            idEditText.setText(profile.id.value)
            // The qualified this is needed because the local idEditText shadows the field inside
            // apply.
            this@NotificationsConfigurationUI.idEditText = idEditText
        }
    }

    enum class WatcherType {
        MAC, IMEI
    }

    /**
     * Removes both masks before adding one, so at most one mask watcher is attached at a time;
     * removing a watcher that is not attached does nothing. Returns the chosen type so the caller
     * can record it.
     */
    private fun setWatcherType(editText: EditText, macWatcher: MaskedWatcher, imeiWatcher: MaskedWatcher,
                               watcherType: WatcherType) = when(watcherType) {
        WatcherType.MAC -> {
            editText.removeTextChangedListener(macWatcher)
            editText.removeTextChangedListener(imeiWatcher)
            editText.addTextChangedListener(macWatcher)
            WatcherType.MAC
        }
        WatcherType.IMEI -> {
            editText.removeTextChangedListener(macWatcher)
            editText.removeTextChangedListener(imeiWatcher)
            editText.addTextChangedListener(imeiWatcher)
            WatcherType.IMEI
        }
    }

    /**
     * Receives the outcome of onAccept. applyMacAndId is called only in "direct" mode after the
     * values pass validation, onValidationIssue gets a string resource ID, and onAccepted follows
     * a successful accept.
     */
    interface OnAcceptCallback {
        fun applyMacAndId(macOrImei:String, id:String)
        fun onValidationIssue(@StringRes messageRes:Int)
        fun onAccepted()
    }

    /**
     * Both fields are touched by onAccept only when validation fails. That can happen only in
     * "direct" mode, where prepareMacAndIdLayout has set them.
     */
    private lateinit var macOrImeiEditText:EditText
    private lateinit var idEditText:EditText

    companion object {
        /**
         * Flattens the event-class tree into one list: each parent row is followed by its
         * children, and each child row gets its parent row as the last argument.
         */
        private fun createEventRowList(context: Context) = arrayListOf<SettingEventsFilterUi.EventClassesPage.EventRow>().let {list ->
            for(eventClassDescription in EventResources.ForNotifications.getEventClasses()) {
                SettingEventsFilterUi.EventClassesPage.EventRow(eventClassDescription.eventClassCode,
                        context.getString(eventClassDescription.nameRes), eventClassDescription.drawableRes).let {
                    list += it
                    for(children in eventClassDescription.children) {
                        list += SettingEventsFilterUi.EventClassesPage.EventRow(children.eventClassCode,
                                context.getString(children.nameRes), children.drawableRes, it)
                    }
                }
            }
            list
        }

        /**
         * Separator used between groups in the ID field; it is stripped again before the value is
         * stored in editedId.
         */
        private const val ID_SEPARATOR = ' '

    }

    fun updatePartitionsList() {
        partitionsAndEventClassesUI.updatePartitionsList()
    }

    /**
     * Detaches the view from its current parent, if any, and then resets the filter pages.
     */
    fun reset() {
        (layout.parent as ViewGroup?)?.removeView(layout)
        partitionsAndEventClassesUI.reset()
    }

    fun onAccept(callback:OnAcceptCallback) {
        // The ID check and the identifier check are both computed up front, so every failing field
        // can be marked in one pass.
        val deviceIdMacOrImei = DeviceId.create(editedMacOrImei)
        val invalidMac = deviceIdMacOrImei is InvalidDeviceId
        val id16BytesMatch = Regexes.HEX_16_PATTERN.matcher(editedId).matches()
        // Fails only in "direct" mode. For example, a valid MAC with a 15-character ID fails
        // because editedId does not match HEX_16_PATTERN; in any other mode messageRes stays null
        // and invalid values are accepted unchecked.
        var messageRes:Int? = if(profile.connectionMode == "direct" && (invalidMac || !id16BytesMatch))
                                    R.string.Pushe_NiepoprawneDane
                                else
                                    null

        when(messageRes) {
            null -> {
                partitionsAndEventClassesUI.onAccept()
                // The identifier and ID are sent to the callback only in "direct" mode; filter
                // changes are accepted in every mode.
                if(profile.connectionMode == "direct") {
                    callback.applyMacAndId(editedMacOrImei, editedId)
                }
                callback.onAccepted()
            }
            else -> {
                callback.onValidationIssue(messageRes)
                // Each field's error is set or cleared on its own, so a field fixed since the last
                // attempt loses its old error.
                macOrImeiEditText.error = if(invalidMac) macOrImeiEditText.context.getString(R.string.EdycjaProfilu_NiepelnyMac) else null
                idEditText.error = if(!id16BytesMatch) idEditText.context.getString(R.string.EdycjaProfilu_NiepelneId) else null
            }
        }
    }

    fun onCancel() {
        partitionsAndEventClassesUI.onCancel()
    }

    /**
     * Two pages: event classes and partitions. The partitions page and its adapter share one
     * Filter instance, so selections made in the adapter are the ones apply() writes.
     */
    private class PartitionsAndEventClassesUI(context: Context,
                                              partitionModels: List<PartitionModel>,
                                              eventRows: List<SettingEventsFilterUi.EventClassesPage.EventRow>,
                                              callback: SettingEventsFilterUi.Callback,
                                              otherUserPartitions: List<PartitionModel>)
        : SettingEventsFilterUi(context, partitionModels, eventRows, callback, arrayOf<SettingEventsFilterUi.Page>(
            object : SettingEventsFilterUi.EventClassesPage(context, R.drawable.list_bullet_rectangle_portrait_hierarchical, eventRows) {
                override fun apply() {
                    callback.applyEventClassesFilter(filter)
                }

                override fun isFilterContains(id: Int): Boolean = callback.isFilterContainsEventClass(id)
            },
            SettingEventsFilterUi.IFilter.Filter().let { filter ->
                ExtendedPartitionsPage(context, R.drawable.square_4_grid_hierarchical,
                        partitionModels, callback,
                        ExtendedPartitionsPage.ExtendedPartitionsAdapter(partitionModels, otherUserPartitions, filter),
                        filter)
            })) {
        // Empty override; finishing the filter needs no extra step here.
        override fun onFinish() {
        }


        // Refreshes only the partitions page, for example after the partition lists have changed.
        fun updatePartitionsList() {
            pages.forEach {
                if(it is ExtendedPartitionsPage) {
                    it.notifyDataSetChanged()
                }
            }
        }

        private class ExtendedPartitionsPage(context: Context,
                                             @DrawableRes pageIcon: Int,
                                             partitionModels: List<PartitionModel>,
                                             private val callback: Callback?,
                                             adapter: RecyclerView.Adapter<ViewHoldersList.ListRow>,
                                             filter: SettingEventsFilterUi.IFilter.Filter
        ): PartitionsPage(context, pageIcon, partitionModels, adapter, filter) {
            override fun apply() {
                callback?.applyPartitionsFilter(filter)
            }

            /**
             * With no callback, no partition is treated as selected.
             */
            override fun isFilterContains(id: Int): Boolean = callback?.isFilterContainsPartition(id)?:false

            fun notifyDataSetChanged() {
                // Posted to the UI thread because RecyclerView adapters must be notified on the
                // main thread, and the caller may be on another thread.
                Utils.runOnUiThread {
                    adapter.notifyDataSetChanged()
                }
            }

            class ExtendedPartitionsAdapter(partitionModels: List<PartitionModel>,
                                            private val otherUserPartitions: List<PartitionModel>,
                                            filter: SettingEventsFilterUi.IFilter.Filter,
            ) : PartitionsPage.PartitionsAdapter(partitionModels, filter){
                /**
                 * Rows are recycled, so alpha, text colour and indicator are reset first;
                 * otherwise a dimmed row from the other-user section could reappear as a normal
                 * partition.
                 */
                override fun onBindViewHolder(holder: ViewHoldersList.ListRow, position: Int) {
                    holder.itemView.alpha = 1.0f
                    holder.textLine1Tv.setTextColor(ContextCompat.getColor(holder.itemView.context,
                            R.color.colorPrimaryText))
                    holder.indicatorV.visibility = View.VISIBLE
                    // Positions map as follows: with 3 own partitions and 2 other-user partitions,
                    // positions 0–2 are own rows, position 3 is the header, and positions 4–5 map
                    // to otherUserPartitions[0] and [1] through position-3-1.
                    if(position < partitionModels.size) {
                        super.onBindViewHolder(holder, position)
                    } else if(position == partitionModels.size) {
                        holder.textLine1Tv.setTextColor(ContextCompat.getColor(holder.itemView.context,
                                R.color.colorAccent))
                        holder.textLine1Tv.setText(R.string.Pushe_StrefyInnegoUzytkownika)
                        holder.itemView.setOnClickListener(null)
                        holder.itemView.isClickable = false
                        holder.indicatorV.visibility = View.INVISIBLE
                    } else {
                        holder.itemView.setOnClickListener(null)
                        holder.itemView.isClickable = false

                        otherUserPartitions[position-partitionModels.size-1].let { partition ->
                            holder.textLine1Tv.text = partition.name
                            holder.indicatorV.visibility = View.INVISIBLE
                            holder.itemView.alpha = 0.4f
                        }
                    }
                }

                /**
                 * The total is own rows + 1 header + other-user rows; with no other-user
                 * partitions the base count is used and no header appears. Locking on
                 * partitionModels lets the count read the list under its own lock.
                 */
                override fun getItemCount(): Int {
                    return synchronized(partitionModels) {
                        if (otherUserPartitions.isNotEmpty()) {
                            1+otherUserPartitions.size+partitionModels.size
                        } else {
                            super.getItemCount()
                        }
                    }
                }


            }
        }

    }

    /**
     * Reads and writes the profile's PushConfiguration sets directly; each apply replaces the
     * whole set with the filter's current selection.
     */
    private class MySettingsEventsFilterUiCallback(private val profileConfiguration: PushConfiguration) : SettingEventsFilterUi.Callback {
        override fun isFilterContainsPartition(id: Int): Boolean = profileConfiguration.partitionNumbers.contains(id)

        override fun isFilterContainsEventClass(id: Int): Boolean = profileConfiguration.eventClasses.contains(id)

        override fun applyPartitionsFilter(filter: SettingEventsFilterUi.IFilter.Filter) {
            profileConfiguration.partitionNumbers.clear()
            profileConfiguration.partitionNumbers.addAll(filter.selected)
        }

        override fun applyEventClassesFilter(filter: SettingEventsFilterUi.IFilter.Filter) {
            profileConfiguration.eventClasses.clear()
            profileConfiguration.eventClasses.addAll(filter.selected)
        }

    }

    /**
     * Needs prepareMacAndIdLayout to have run; setText goes through the mask and value watchers,
     * so editedMacOrImei is updated too.
     */
    fun editMac(mac: String) {
        macOrImeiEditText.setText(mac)
    }

    fun editId(id: String) {
        // Like editMac, this runs through the watcher, so editedId follows the new text.
        idEditText.setText(id)
        idEditText.requestFocus()
        idEditText.clearFocus()
    }

}
