/*
 * Keeps one macros model per id, created on the first get for that id and reused until clear
 * empties the cache. Each model receives a supplier that looks up the stored profile for its id
 * whenever it is called, so it sees profile changes made after the model was created. init must
 * run before the first get, because get builds models from the fields init sets.
 */
package pl.bralelix.android.mobilekpd2.ui.keypad.macros;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.util.SparseArray;

import java8.util.Maps;
import java8.util.Optional;
import java8.util.function.Supplier;

import pl.bralelix.android.mobilekpd2.ICommunicationControllerManager;
import pl.bralelix.android.mobilekpd2.application.IProfilesModel;

public class MacrosModelsSet implements IMacrosModelsSet {
    private Context context;
    private Supplier<String> appPassword;
    private IProfilesModel profilesModel;
    private ICommunicationControllerManager ethmControllerManager;
    private SparseArray<IMacrosModel> macrosModels = new SparseArray<>();

    /**
     * Stores the collaborators that get passes into each model it builds.
     */
    public void init(IProfilesModel profilesModel, Context context, Supplier<String> appPassword, ICommunicationControllerManager ethmControllerManager) {
        this.profilesModel = profilesModel;
        this.context = context;
        this.appPassword = appPassword;
        this.ethmControllerManager = ethmControllerManager;
    }

    @Override
    public void clear() {
        // Drops every cached model, so the next get for any id builds a fresh one.
        macrosModels.clear();
    }

    @Override
    @WorkerThread
    public synchronized IMacrosModel get(final int id) {
        IMacrosModel macrosModel = macrosModels.get(id);
        if (macrosModel == null) {
            // Falls back to the temporary profile data when no stored profile has this id
            macrosModel = new MacrosModel(() -> Optional.<IMacroStore>ofNullable(profilesModel.getProfiles()
                    .get(id))
                    .orElse(profilesModel.getTempProfileData()), context, appPassword, ethmControllerManager);
            // Cached so that later calls with the same id return this same instance instead of
            // building another.
            macrosModels.put(id, macrosModel);
        }
        return macrosModel;
    }
}
