/*
 * Radio-dialog setting offering three ways to get a profile's macros: import from a file, import
 * from the module, or do not use them. The option keys are the constants 0, 1 and 2 as strings,
 * and the chosen id is handed on under MACRO_OPTION. The class is not an OnChosenReaction itself,
 * so whatever acts on the choice must be registered from outside. The constructor checks once
 * whether macros are stored for the profile, and that answer decides the preselection.
 */
package pl.bralelix.android.mobilekpd2.profile_edit.settings.on_click_reactions;

import android.app.Activity;
import android.os.Bundle;

import java.util.LinkedHashMap;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.macros.MacroFileManager;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_set.ConnectionWay;
import pl.bralelix.integra.model.MacrosData;

public class MacrosDialogReaction extends ShowingRadioDialogReaction {

    /**
     * Bundle key for the checked id. The three constants below are the option keys of the data
     * list.
     */
    public static final String MACRO_OPTION = "macroId";
    public static final int IMPORT_FROM_FILE = 0;
    public static final int IMPORT_FROM_MODULE = 1;
    public static final int DO_NOT_USE = 2;


    private final String label;
    private final Profile profile;
    private final boolean notPresentMacros;

    public MacrosDialogReaction(
            Profile profile,
            SettingDialogReaction.DoAfterCallback doAfterCallback,
            Activity activity,
            String label,
            String hint) {
        super(doAfterCallback, activity, hint);
        this.profile = profile;
        this.label = label;

        // Checked once at construction, so macros saved while this object exists do not change its
        // preselection.
        MacroFileManager macroFileManager = MacroFileManager.create(
                profile, SettingsStore.getDefault().getPassword());
        notPresentMacros = macroFileManager.getMacrosData().getState() == MacrosData.State.NOT_PRESENT;
    }

    @Override
    protected String getLabel() {
        return label;
    }

    @Override
    protected LinkedHashMap<String, String> getDataList() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        map.put(String.valueOf(IMPORT_FROM_FILE),
                activity.getString(R.string.EdycjaProfilu_MakraImportujZPliku));
        map.put(String.valueOf(IMPORT_FROM_MODULE),
                profile.getConnectionWay() == ConnectionWay.INDIRECT_INTGSM ?
                        activity.getString(R.string.EdycjaProfilu_MakraImportujZIntGsm) :
                        activity.getString(R.string.EdycjaProfilu_MakraImportujZEthm));
        map.put(String.valueOf(DO_NOT_USE),
                activity.getString(R.string.EdycjaProfilu_MakraNieUyzwaj));

        return map;
    }

    @Override
    protected int getCheckedId() {
        // Preselects only when no macros are stored. For example, a profile with source 0 and no
        // stored macros gets IMPORT_FROM_MODULE (1) checked.
        if (notPresentMacros) {
            // maps the profile's macro source to the dialog option
            switch (profile.getMacroSource()) {
                case 0:
                    return IMPORT_FROM_MODULE;
                case 1:
                    return IMPORT_FROM_FILE;
                case 2:
                    return DO_NOT_USE;
            }
        }
        // -1 when macros are present or the source is not 0, 1 or 2.
        return -1;
    }

    @Override
    protected Bundle getArgsBundleForReaction() {
        Bundle bundle = new Bundle();
        // Passes the helper's checked id on unchanged.
        bundle.putInt(MACRO_OPTION, radioDialogHelper.getCheckedId());
        return bundle;
    }

}
