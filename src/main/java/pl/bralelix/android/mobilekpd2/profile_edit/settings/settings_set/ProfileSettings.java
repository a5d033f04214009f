/*
 * Builds and keeps the list of editable settings items for one Profile on an edit screen.
 * createSettings() first fills two maps keyed by Index: one holds value readers that turn profile
 * fields into display text, the other holds text watchers that write typed text back into the
 * profile. It then builds one item per Index and returns them ordered by Index ordinal. Which
 * fields are enabled depends on the profile's connection way, looked up in a cached map from
 * ConnectionWay to indices. Dialog-backed items (connection mode, language, macros) rebuild
 * themselves and push the new item to every adapter registered through setAdapter(). destroy()
 * drops the maps so the next createSettings() starts over.
 */
package pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_set;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java8.util.Lists;
import java8.util.Maps;
import java8.util.Objects;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.adapters.SettingsAdapter;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.macros.MacroFileManager;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.on_chosen_reactions.ConnectionModeUpdater;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.on_chosen_reactions.LanguageUpdater;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.on_chosen_reactions.MacrosOnChosenReaction;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.on_click_reactions.ConnectionModeDialogReaction;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.on_click_reactions.LangDialogReaction;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.on_click_reactions.MacrosDialogReaction;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.on_click_reactions.SettingDialogReaction;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.on_click_reactions.ShowingRadioDialogReaction;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items.InputItem;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items.SettingsItem;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items.TwoLinesItem;
import pl.bralelix.android.mobilekpd2.utils.Regexes;
import pl.bralelix.android.mobilekpd2.utils.RegularHexTextWatcher;
import pl.bralelix.android.mobilekpd2.utils.Utils;
import pl.bralelix.integra.model.MacrosData;
import pl.bralelix.satellites.DeviceId;
import pl.bralelix.satellites.ImeiDeviceId;
import pl.bralelix.satellites.SecretId;

/**
 * Data set for profile settings.
 * Creates adequate setting items depending to set up actions of user.
 */
public class ProfileSettings {
    /**
     * This class covers creation of settings list used in works of fragment.
     * Use of this class provides ready to use list and operations need to implement
     * reactions on clicked elements.
     */

    private final Fragment fragment;
    /**
     * The profile being shown and edited. The text watchers write into it on every change, and the
     * dialog reactions and updaters receive this same instance.
     */
    private final Profile profileData;

    public ProfileSettings(
            @NonNull Fragment fragment,
            @NonNull Profile profileData
    ) {
        // Items are built by createSettings(), with the profile's values at that moment; only the
        // connection-mode maps are built lazily.
        this.fragment = fragment;
        this.profileData = profileData;
    }

    /**
     * Reads one displayed value from the profile.
     */
    private interface Callback {
        String get(Profile data);
    }

    /**
     * Each constant's ordinal is the position of its item in getGeneralSettingsList(), so the
     * declaration order here is the list order. Every constant needs an item from
     * createSettings(). If a constant without one were inserted before the last, the last item's
     * ordinal would equal the list size and set() would throw IndexOutOfBoundsException.
     */
    public enum Index {
        /**
         * Set of indices of elements exposed in setting list
         */
        Name,
        ConnectionMode,
        Address,
        Port,
        Mac,
        Imei,
        Id,
        Key,
        Lang,
        Macros
    }

    /**
     * Null until createSettings() and again after destroy(). Insertion order is kept, but it is
     * not the order the list uses; that comes from the Index ordinals.
     */
    protected LinkedHashMap<Enum, SettingsItem> settings;
    /**
     * Built once on first use and never reset, not even by destroy().
     */
    private Map<ConnectionWay, Collection<Index>> connectionModeChildIndices;

    /**
     * Built lazily from settings by getConnectionModeChildren(); destroy() sets it back to null.
     */
    private HashMap<ConnectionWay, List<SettingsItem>> connectionModeChildren;
    /**
     * Filled only for keys not yet present; destroy() clears the map.
     */
    private HashMap<Index, Callback> getValueCallbacks;
    /**
     * Each adapter added here gets the replacement item whenever a dialog-backed setting is
     * rebuilt. The list only grows, and destroy() leaves it alone.
     */
    private final ArrayList<SettingsAdapter> adapters = new ArrayList<>();
    /**
     * Like getValueCallbacks: each watcher captures the profileData and context passed when it was
     * created, and writes to that profile.
     */
    private HashMap<Index, TextWatcher> textWatchers;

    /**
     * Uses the profileData field rather than a parameter. The validator returns the "too short"
     * text for an empty name and null for any other name.
     */
    private SettingsItem createNameSetting(
            @NonNull Context context
    ) {
        String title = getString(context, R.string.EdycjaProfilu_Nazwa);
        Callback getValueCallback = getValueCallbacks.get(Index.Name);
        InputItem result = new InputItem(title, getValueCallback.get(profileData));
        result.addTextWatcher(textWatchers.get(Index.Name));
        result.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        result.setValidator(value -> value.isEmpty() ? getString(context, R.string.EdycjaProfilu_ZaKrotkaNazwa) : null);
        return result;
    }

    /**
     * Turns each connection way into its radio button view id written as a decimal string, for use
     * as keys in the connection dialog's item map. Any other constant gives null.
     */
    private static String getResIdsForRadios(ConnectionWay connectionWay) {
        final String result;
        switch (connectionWay) {
            case DIRECT:
                result = String.valueOf(R.id.direct_button);
                break;
            case INDIRECT_ETHM:
                result = String.valueOf(R.id.indirect_ethm_button);
                break;
            case INDIRECT_INTGSM:
                result = String.valueOf(R.id.indirect_intgsm_button);
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    /**
     * The whole string must match the pattern, since matches() is used rather than find(). The
     * validators pass the profile's stored value here, not the typed text.
     */
    public static boolean isMacValid(String newMac) {
        return Regexes.HEX_12_PATTERN.matcher(newMac).matches();
    }

    /**
     * Same whole-string match, against the decimal pattern.
     */
    public static boolean isImeiValid(String newImei) {
        return Regexes.DECIMAL_15_PATTERN.matcher(newImei).matches();
    }

    /**
     * Same whole-string match, against the 16-wide hex pattern.
     */
    public static boolean isIdValid(String newId) {
        return Regexes.HEX_16_PATTERN.matcher(newId).matches();
    }

    private static String getString(Context context, int id) {
        return context.getString(id);
    }

    /**
     * Each key is added only when missing, so calling this again keeps the lambdas from the first
     * call and the context they captured. The lambdas use that context only for resource lookups
     * and read whatever profile is passed to get().
     */
    private void prepareGetValueCallbacks(Activity context) {
        if (getValueCallbacks == null) getValueCallbacks = new HashMap<>();

        if (!getValueCallbacks.containsKey(Index.Name)) {
            getValueCallbacks.put(
                    Index.Name,
                    (data) -> ((Profile) data).getName()
            );
        }

        // Maps the way to its label. Any unlisted way falls back to the ETHM label. A null way
        // throws NullPointerException at the switch.
        if (!getValueCallbacks.containsKey(Index.ConnectionMode)) {
            getValueCallbacks.put(
                    Index.ConnectionMode,
                    (data) -> {
                        final String result;
                        ConnectionWay connectionWay = ((Profile) data).getConnectionWay();
                        switch (connectionWay) {
                            case DIRECT:
                                result = getString(context, R.string.EdycjaProfilu_PolaczenieBezposrednie);
                                break;
                            case INDIRECT_ETHM:
                                result = getString(context, R.string.EdycjaProfilu_PolaczeniePrzezSerwerIEthm);
                                break;
                            case INDIRECT_INTGSM:
                                result = getString(context, R.string.EdycjaProfilu_PolaczeniePrzezSerwerIIntGsm);
                                break;
                            default:
                                result = getString(context, R.string.EdycjaProfilu_PolaczeniePrzezSerwerIEthm);
                                break;
                        }
                        return result;
                    }
            );
        }
        if (!getValueCallbacks.containsKey(Index.Address)) {
            getValueCallbacks.put(
                    Index.Address,
                    (data) -> ((Profile) data).getHost()
            );
        }
        // The int port is shown as decimal text, for example port 0 shows "0".
        if (!getValueCallbacks.containsKey(Index.Port)) {
            getValueCallbacks.put(
                    Index.Port,
                    (data) -> {
                        int port = ((Profile) data).getPort();
                        return String.valueOf(port);
                    }
            );
        }
        prepareGetValueCallbacksForPush(context);
        if (!getValueCallbacks.containsKey(Index.Key)) {
            getValueCallbacks.put(
                    Index.Key,
                    (data) -> ((Profile) data).getKey()
            );
        }
        // Reloads the languages resource map on each call and looks up the profile's language
        // number as a string key, for example lang 3 looks up "3". A missing resource map gives
        // "", and a missing key gives null.
        if (!getValueCallbacks.containsKey(Index.Lang)) {
            getValueCallbacks.put(
                    Index.Lang,
                    (data) -> {
                        int langKey = ((Profile) data).getLang();
                        Map<String, String> langs = Utils.getHashMapResource(context, R.xml.languages);
                        String translation = langs != null ? langs.get(String.valueOf(langKey)) : "";
                        return translation;
                    }
            );
        }
        // Checks run in this order. Any macro file that is present wins over the chosen source.
        // Source 0 means import, shown as from INT-GSM only when the way is INDIRECT_INTGSM and
        // from ETHM otherwise. Source 1 means import from a file, and any other number means
        // macros are not used. A new MacroFileManager is created each time the value is read.
        if (!getValueCallbacks.containsKey(Index.Macros)) {
            getValueCallbacks.put(
                    Index.Macros,
                    (data) -> {
                        String macroMode;
                        Profile profileData = (Profile) data;
                        // The profile's macro file, read with the app's password.
                        MacroFileManager macroFileManager = MacroFileManager.create(profileData, SettingsStore.getDefault().getPassword());
                        if (macroFileManager.getMacrosData().getState() != MacrosData.State.NOT_PRESENT) {
                            macroMode = context.getString(R.string.EdycjaProfilu_MakraZaimportowane);
                        } else if (profileData.getMacroSource() == 0) {
                            // Any way other than through INT-GSM is shown as importing from ETHM.
                            if (profileData.getConnectionWay() != ConnectionWay.INDIRECT_INTGSM) {
                                macroMode = context.getString(R.string.EdycjaProfilu_MakraImportujZEthm);
                            } else {
                                macroMode = context.getString(R.string.EdycjaProfilu_MakraImportujZIntGsm);
                            }
                        } else if (profileData.getMacroSource() == 1) {
                            macroMode = context.getString(R.string.EdycjaProfilu_MakraImportujZPliku);
                        } else {
                            macroMode = context.getString(R.string.EdycjaProfilu_MakraNieUyzwaj);
                        }
                        return macroMode;
                    }
            );
        }

    }

    /**
     * The MAC and IMEI readers share the profile's single device id. Whichever type it is fills
     * one field and leaves the other as "". Any non-empty id is replaced by the hidden-id
     * placeholder text, so the real id is never put into the field. An empty id stays empty.
     */
    private void prepareGetValueCallbacksForPush(Context context) {
        if (getValueCallbacks == null) getValueCallbacks = new HashMap<>();
        if (!getValueCallbacks.containsKey(Index.Mac)) {
            getValueCallbacks.put(
                    Index.Mac,
                    (data) -> data.getDeviceId() instanceof ImeiDeviceId ? "" : data.getDeviceId().getValue()

            );
        }
        if (!getValueCallbacks.containsKey(Index.Imei)) {
            getValueCallbacks.put(
                    Index.Imei,
                    (data) -> data.getDeviceId() instanceof ImeiDeviceId ? data.getDeviceId().getValue() : ""
            );
        }
        if (!getValueCallbacks.containsKey(Index.Id)) {
            getValueCallbacks.put(
                    Index.Id,
                    (data) -> {
                        String value = ((Profile) data).getId().getValue();
                        if (value.length() > 0) value = getString(context, R.string.EdycjaProfilu_UkryteId);
                        return value;
                    }
            );
        }
    }

    /**
     * Idempotent in the same way as the value readers. Each watcher captures the profileData
     * argument, which createSettings() passes as the field, and writes into it on every change.
     */
    private void prepareTextWatchers(
            Profile profileData,
            Context context
    ) {
        if (textWatchers == null) textWatchers = new HashMap<>();
        if (!textWatchers.containsKey(Index.Name)) {
            textWatchers.put(
                    Index.Name,
                    new MyTextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            profileData.setName(s.toString());
                        }
                    }
            );
        }
        if (!textWatchers.containsKey(Index.Address)) {
            textWatchers.put(
                    Index.Address,
                    new MyTextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            profileData.setHost(s.toString());
                        }
                    }
            );
        }
        if (!textWatchers.containsKey(Index.Port)) {
            textWatchers.put(
                    Index.Port,
                    new MyTextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // An unparsable or empty field sets port 0, which validation refuses,
                            // so an earlier port is not saved unseen.
                            try {
                                // Text beyond the int range also throws NumberFormatException and
                                // ends in the catch.
                                final int value = Integer.parseInt(s.toString());
                                profileData.setPort(value);
                            } catch (NumberFormatException e) {
                                profileData.setPort(0);
                            }
                        }
                    }
            );
        }
        prepareTextWatchersForPush(profileData, context);

        if (!textWatchers.containsKey(Index.Key)) {
            textWatchers.put(
                    Index.Key,
                    new MyTextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            profileData.setKey(s.toString());
                        }
                    }
            );
        }
    }

    /**
     * The MAC and IMEI watchers both replace the profile's one device id, so whichever field was
     * edited last decides its type and value.
     */
    private void prepareTextWatchersForPush(
            Profile profileData,
            Context context
    ) {
        if (textWatchers == null) textWatchers = new HashMap<>();
        if (!textWatchers.containsKey(Index.Mac)) {
            textWatchers.put(
                    Index.Mac,
                    new RegularHexTextWatcher(':', 6) {
                        @Override
                        protected void setValue(String newValue) {
                            profileData.setDeviceId(DeviceId.create(newValue));
                        }
                    }
            );
        }
        if (!textWatchers.containsKey(Index.Imei)) {
            textWatchers.put(
                    Index.Imei,
                    new ImeiTextWatcher(profileData)
            );
        }
        // Uses space grouping where the MAC watcher uses ':', and a different count.
        if (!textWatchers.containsKey(Index.Id)) {
            textWatchers.put(
                    Index.Id,
                    new RegularHexTextWatcher(' ', 8) {
                        @Override
                        protected void setValue(String newValue) {
                            // The placeholder text shown on focus loss must not be stored as the
                            // id.
                            if (!newValue.equals(getString(context, R.string.EdycjaProfilu_UkryteId))) {
                                profileData.setId(SecretId.create(newValue));
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (s != null) {
                                String text = s.toString();
                                // Returns before the superclass handling when the field only shows
                                // the placeholder, so the placeholder never reaches setValue()
                                // through this path.
                                if (text.equals(getString(context, R.string.EdycjaProfilu_UkryteId)))
                                    return;
                            }
                            super.afterTextChanged(s);
                        }
                    }
            );
        }
    }

    /**
     * prepareGetValueCallbacks and prepareTextWatchers must run before any create*Setting call,
     * because those methods read both maps. Items are added in a different order from
     * Index, which is harmless since getGeneralSettingsList() orders them by ordinal.
     */
    public ArrayList<SettingsItem> createSettings() {
        // requireActivity() throws IllegalStateException if the fragment is not attached. settings
        // is replaced on every call, so addItem() ignores duplicates only within one call.
        Activity context = fragment.requireActivity();
        settings = new LinkedHashMap<>();
        // Both maps must be ready before the items below are built, since every create method
        // reads them.
        prepareGetValueCallbacks(context);
        prepareTextWatchers(profileData, context);
        addItem(Index.Name, createNameSetting(context));
        addItem(Index.Address, createAddressSetting(context, profileData));
        addItem(Index.Port, createPortSetting(context, profileData));
        addItem(Index.Mac, createMacSetting(context, profileData));
        addItem(Index.Imei, createImeiSetting(context, profileData));
        addItem(Index.Id, createIdSetting(context, profileData));
        // Built after Address, Port, Mac, Imei and Id. Its position in the list still follows
        // Index, second after Name.
        addItem(Index.ConnectionMode, createConnectionModeSetting(context, adapters, profileData));
        addItem(Index.Key, createKeySetting(context));
        addItem(Index.Lang, createLangSetting(context, profileData, adapters));
        addItem(Index.Macros, createMacrosSetting(context));
        return getGeneralSettingsList();
    }

    /**
     * Adding the same adapter twice makes it receive each replacement item twice.
     */
    public void setAdapter(SettingsAdapter adapter) {
        adapters.add(adapter);
    }


    /**
     * Clears the maps, so the next createSettings() rebuilds callbacks and watchers bound to its
     * profile. Afterwards getSettingByIndex() returns null and getGeneralSettingsList()
     * returns an empty list.
     */
    public void destroy() {
        if (getValueCallbacks != null) getValueCallbacks.clear();
        getValueCallbacks = null;
        if (textWatchers != null) textWatchers.clear();
        textWatchers = null;
        if (settings != null) settings.clear();
        settings = null;
        // connectionModeChildIndices and adapters are kept.
        connectionModeChildren = null;
    }

    /**
     * Return collection of setting items prepared to expose in generic setting list of this object
     *
     * @return collection of setting items
     */

    public ArrayList<SettingsItem> getGeneralSettingsList() {
        // Fills a list with one null per item, then puts each item at its key's ordinal. With ten
        // items, Name lands at 0 and ConnectionMode at 1, although ConnectionMode was added
        // seventh. A new list is returned on each call.
        ArrayList<SettingsItem> absSettingsItems;
        if (settings != null) {
            absSettingsItems = new ArrayList<>();
            setArrayListSize(absSettingsItems, settings.size());
            for (Enum key : settings.keySet()) {
                int index = key.ordinal();
                absSettingsItems.set(index, settings.get(key));
            }
        } else {
            absSettingsItems = new ArrayList<>();
        }
        return absSettingsItems;
    }

    /**
     * new ArrayList<>() has no elements, and set() only replaces existing ones, so nulls are added
     * first to make every ordinal position exist.
     */
    private void setArrayListSize(ArrayList settingsList, int size) {
        for (int i = 0; i < size; ++i) {
            settingsList.add(null);
        }
    }


    /**
     * The first item stored for a key is kept and later ones are dropped.
     */
    private void addItem(Enum index, SettingsItem item) {
        if (!settings.containsKey(index)) {
            settings.put(index, item);
        }
    }

    /**
     * Retrieves settings item by its index
     *
     * @param index index of setting item to retrieve from setting set
     * @return setting item with index @index
     */

    public SettingsItem getSettingByIndex(Enum index) {
        // Null before createSettings(), after destroy(), or when no item was stored for the index.
        SettingsItem result = null;
        if (settings != null) result = settings.get(index);
        return result;
    }

    /**
     * When the dialog finishes, every adapter gets a freshly built item. Unlike language and
     * macros, it also calls notifyDataSetChanged(), so the whole list is redrawn. The updater
     * receives this ProfileSettings as well as the profile.
     */
    private SettingsItem createConnectionModeSetting(
            @NonNull Activity context,
            @NonNull ArrayList<SettingsAdapter> adapters,
            @NonNull Profile profileData
    ) {
        String title = getString(context, R.string.EdycjaProfilu_TrybPolaczenia);
        SettingDialogReaction.DoAfterCallback doAfterCallback = () -> {
            for (SettingsAdapter a : adapters) {
                a.setNewItem(createConnectionModeSetting(context, adapters, profileData));
                a.notifyDataSetChanged();
            }
        };
        // Insertion order is kept, so the choices stay DIRECT, ETHM, INT-GSM.
        LinkedHashMap<String, String> availableItems = new LinkedHashMap<>();
        availableItems.put(getResIdsForRadios(ConnectionWay.DIRECT), getString(context, R.string.EdycjaProfilu_PolaczenieBezposrednie));
        availableItems.put(getResIdsForRadios(ConnectionWay.INDIRECT_ETHM), getString(context, R.string.EdycjaProfilu_PolaczeniePrzezSerwerIEthm));
        availableItems.put(getResIdsForRadios(ConnectionWay.INDIRECT_INTGSM), getString(context, R.string.EdycjaProfilu_PolaczeniePrzezSerwerIIntGsm));
        ShowingRadioDialogReaction onClickReaction = new ConnectionModeDialogReaction(
                doAfterCallback,
                context,
                title,
                profileData,
                availableItems
        );
        ConnectionModeUpdater connectionModeUpdater = new ConnectionModeUpdater(
                profileData,
                this
        );
        onClickReaction.addOnChosenReaction(connectionModeUpdater);
        onClickReaction.setDismissDialogOnChosen(true);
        // The value text is fixed when the item is built. It stays stale after a choice until
        // doAfterCallback builds a new item.
        Callback getValueCallback = getValueCallbacks.get(Index.ConnectionMode);
        return new TwoLinesItem(title, onClickReaction, getValueCallback.get(profileData));
    }

    private SettingsItem createAddressSetting(
            @NonNull Context context,
            @NonNull Profile profileData
    ) {
        String title = getString(context, R.string.EdycjaProfilu_Adres);
        Callback getValueCallback = getValueCallbacks.get(Index.Address);
        InputItem result = new InputItem(title, getValueCallback.get(profileData));
        // Enabled only when Address is among the indices for the profile's current way, which
        // means only for DIRECT.
        result.setEnabled(shouldBeEnabled(profileData, Index.Address));
        result.addTextWatcher(textWatchers.get(Index.Address));
        result.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        result.setValidator(value -> value.isEmpty() ? getString(context, R.string.EdycjaProfilu_BrakAdres) : null);
        return result;
    }

    /**
     * Looks up the index list for the profile's current way. For example, INDIRECT_ETHM gives
     * [Mac, Id], so Address is disabled and Mac is enabled.
     */
    private boolean shouldBeEnabled(@NonNull Profile profileData, Index direct) {
        return getConnectionModeChildIndices().get(profileData.getConnectionWay()).contains(direct);
    }

    private SettingsItem createPortSetting(
            @NonNull Context context,
            @NonNull Profile profileData
    ) {
        String title = getString(context, R.string.EdycjaProfilu_Port);
        Callback getValueCallback = getValueCallbacks.get(Index.Port);
        InputItem result = new InputItem(title, getValueCallback.get(profileData));
        result.setEnabled(shouldBeEnabled(profileData, Index.Port));
        result.addTextWatcher(textWatchers.get(Index.Port));
        result.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Added after the Port watcher and keeps the typed port in range.
        result.addTextWatcher(new PortFieldTextWatcher());
        return result;
    }

    /**
     * Keeps a port field within 0..65535.
     */
    public static class PortFieldTextWatcher extends MyTextWatcher {
        /**
         * Empty text is left alone, and any other text that does not parse as an int is erased.
         * Negative numbers become "0" and numbers above 65535 become "65535", so "70000" becomes
         * "65535". "99999999999" does not fit an int, so it is erased rather than clamped.
         */
        @Override
        public void afterTextChanged(Editable s) {
            int inputNumber;
            try {
                inputNumber = Integer.parseInt(s.toString());
            } catch (NumberFormatException e) {
                if (!s.toString().equals("")) s.replace(0, s.length(), "");
                return;
            }
            if (inputNumber < 0) s.replace(0, s.length(), "0");
            else if (inputNumber > 65535) s.replace(0, s.length(), "65535");
        }
    }

    private SettingsItem createMacSetting(
            @NonNull Context context,
            @NonNull Profile profileData
    ) {
        String title = getString(context, R.string.EdycjaProfilu_MacAdres);
        Callback getValueCallback = getValueCallbacks.get(Index.Mac);
        InputItem result = new InputItem(title, getValueCallback.get(profileData));
        result.setEnabled(shouldBeEnabled(profileData, Index.Mac));
        result.addTextWatcher(textWatchers.get(Index.Mac));
        result.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        );
        // Checks the device id stored in the profile, which is what the MAC watcher last wrote,
        // and not the value argument.
        result.setValidator(value -> {
            String mac = profileData.getDeviceId().getValue();
            final String textToShow = !isMacValid(mac) ? getString(context, R.string.EdycjaProfilu_NiepelnyMac) : null;
            return textToShow;
        });
        result.setEqualiser(new InputItem.HexEqualiser());
        return result;
    }

    private SettingsItem createImeiSetting(
            @NonNull Context context,
            @NonNull Profile profileData
    ) {
        String title = getString(context, R.string.EdycjaProfilu_Imei);
        Callback getValueCallback = getValueCallbacks.get(Index.Imei);
        InputItem result = new InputItem(title, getValueCallback.get(profileData));
        result.setEnabled(shouldBeEnabled(profileData, Index.Imei));
        result.addTextWatcher(textWatchers.get(Index.Imei));
        result.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        );
        // Like the MAC check, this reads the stored device id, so it sees whatever the IMEI or MAC
        // watcher wrote last.
        result.setValidator(value -> {
            String imei = profileData.getDeviceId().getValue();
            final String textToShow = !isImeiValid(imei) ? getString(context, R.string.EdycjaProfilu_NiepelnyImei) : null;
            return textToShow;
        });
        result.setEqualiser(new InputItem.DecimalEqualiser());
        return result;
    }

    private SettingsItem createIdSetting(
            @NonNull Context context,
            @NonNull Profile profileData
    ) {
        String title = getString(context, R.string.EdycjaProfilu_Id);
        Callback getValueCallback = getValueCallbacks.get(Index.Id);
        InputItem result = new InputItem(title, getValueCallback.get(profileData));
        result.setEnabled(shouldBeEnabled(profileData, Index.Id));
        result.addTextWatcher(textWatchers.get(Index.Id));
        result.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        );
        // Reads the stored id, which the watcher leaves unchanged while the placeholder is shown.
        result.setValidator(value -> {
            String id = profileData.getId().getValue();
            final String result1 = !isIdValid(id) ? getString(context, R.string.EdycjaProfilu_NiepelneId) : null;
            return result1;
        });
        // Reports unequal whenever the first value is the placeholder text. Otherwise it defers to
        // the hex comparison.
        InputItem.HexEqualiser equaliser = new InputItem.HexEqualiser() {
            @Override
            public boolean equal(String v1, String v2) {
                boolean partialEqual = !Objects.equals(v1, getString(context, R.string.EdycjaProfilu_UkryteId));
                return partialEqual && super.equal(v1, v2);
            }
        };
        result.setEqualiser(equaliser);
        // Touching clears the field so a new id is typed from scratch. Returning false leaves the
        // touch unconsumed, so normal handling such as focusing still runs.
        result.setOnTouchListener((v12, e) -> {
            ((EditText) v12).setText(null);
            return false;
        });
        // On focus loss the placeholder is shown again, whatever was typed and even when the id is
        // empty. The watcher checks keep it from being stored.
        result.setOnFocusChangeListener((v1, hasFocus) -> {
            if (!hasFocus)
                ((EditText) v1).setText(R.string.EdycjaProfilu_UkryteId);
        });
        return result;
    }

    /**
     * Password input with a 12-character limit and no validator.
     */
    private SettingsItem createKeySetting(
            @NonNull Context context
    ) {
        String title = getString(context, R.string.EdycjaProfilu_Klucz);
        Callback getValueCallback = getValueCallbacks.get(Index.Key);
        InputItem result = new InputItem(title, getValueCallback.get(profileData));
        result.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        result.setMaxLength(12);
        result.addTextWatcher(textWatchers.get(Index.Key));
        return result;
    }

    /**
     * After a choice, only the language item is replaced in each adapter, and no
     * notifyDataSetChanged() call is made here.
     */
    private SettingsItem createLangSetting(
            @NonNull Activity context,
            @NonNull Profile profileData,
            @NonNull ArrayList<SettingsAdapter> adapters
    ) {
        String title = getString(context, R.string.EdycjaProfilu_Jezyk);
        SettingDialogReaction.DoAfterCallback doAfterCallback = () -> {
            // Only the language item changes, so just that item is replaced.
            for (SettingsAdapter a : adapters) a.setNewItem(createLangSetting(context, profileData, adapters));
        };
        ShowingRadioDialogReaction onClickReaction = new LangDialogReaction(
                doAfterCallback,
                context,
                title,
                profileData
        );
        LanguageUpdater languageUpdater = new LanguageUpdater(profileData);
        onClickReaction.addOnChosenReaction(languageUpdater);
        onClickReaction.setDismissDialogOnChosen(true);
        Callback getValueCallback = getValueCallbacks.get(Index.Lang);
        return new TwoLinesItem(title, null, onClickReaction, getValueCallback.get(profileData));
    }

    /**
     * Reads the adapters and profileData fields and the value readers. After destroy() and before
     * the next createSettings(), getValueCallbacks is null and this throws NullPointerException.
     */
    public SettingsItem createMacrosSetting(
            @NonNull Activity context
    ) {
        String title = getString(context, R.string.EdycjaProfilu_Makra);
        SettingDialogReaction.DoAfterCallback doAfterCallback = () -> {

            // Only the macros item changes, so just that item is replaced.
            for (SettingsAdapter a : adapters) a.setNewItem(createMacrosSetting(context));
        };
        Callback getValueCallback = getValueCallbacks.get(Index.Macros);

        // The warning text is handed to the macros dialog.
        String warningMessage = getString(context, R.string.EdycjaProfilu_MakraOstrzezenie);


        ShowingRadioDialogReaction onClickReaction = new MacrosDialogReaction(
                profileData,
                doAfterCallback,
                context,
                title,
                warningMessage
        );
        onClickReaction.addOnChosenReaction(new MacrosOnChosenReaction(
                context,
                profileData
        ));
        onClickReaction.setDismissDialogOnChosen(true);
        // The value is read now, which opens the profile's macro file through the macros reader.
        final TwoLinesItem result = new TwoLinesItem(title, onClickReaction, getValueCallback.get(profileData));
        return result;
    }

    /**
     * Retrieves list map with one-to-many relation. One of a keys is variant of type of connection between module an application
     * and potential a map value is a list of indices of setting items that are useful when the connection type is met.
     *
     * @return map of setting items needed in certain connection type defined by connection method
     * (direct or indirect)
     */

    public HashMap<ConnectionWay, List<SettingsItem>> getConnectionModeChildren() {
        // Built on first use and cached until destroy(). It holds the item objects present in settings at that moment, so
        // later changes to settings are not reflected.
        if (connectionModeChildren == null) {
            // Maps each way to its items, for example DIRECT to [Address item, Port item]. The
            // lookups need settings to have been built.
            connectionModeChildren = new HashMap<>();
            StreamSupport.stream(getConnectionModeChildIndices().entrySet()).forEach(
                    entry -> connectionModeChildren.put(
                            entry.getKey(),
                            StreamSupport.stream(entry.getValue())
                                    .map(index -> settings.get(index))
                                    .collect(Collectors.toList())
                    )
            );
        }

        return connectionModeChildren;
    }

    /**
     * Empty TextWatcher, so subclasses override only the callbacks they need.
     */
    public abstract static class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    @NonNull
    private Collection<Index> getDirectModeItems() {
        // Gives an empty list when settings is null at the moment the cached map is first built.
        // That result then sticks, because the map is never rebuilt.
        Collection<Index> result = settings != null ? Lists.of(Index.Address, Index.Port) : Lists.of();
        return result;
    }

    private Collection<Index> getIndirectEthmModeItems() {
        // Id is shared by both indirect ways, so its item appears under ETHM and under INT-GSM.
        return Lists.of(Index.Mac, Index.Id);
    }

    private Collection<Index> getIndirectIntGsmModeItems() {
        return Lists.of(Index.Imei, Index.Id);
    }


    private Map<ConnectionWay, Collection<Index>> getConnectionModeChildIndices() {
        if (connectionModeChildIndices == null) {
            // Built once from the three lists. DIRECT's list depends on whether settings existed
            // at this first call.
            connectionModeChildIndices = Maps.of(
                    ConnectionWay.DIRECT, getDirectModeItems(),
                    ConnectionWay.INDIRECT_ETHM, getIndirectEthmModeItems(),
                    ConnectionWay.INDIRECT_INTGSM, getIndirectIntGsmModeItems()

            );
        }
        return connectionModeChildIndices;
    }
}
