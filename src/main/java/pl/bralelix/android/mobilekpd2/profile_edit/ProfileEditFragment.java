/*
 * Shows the temporary profile's settings as a list. onCreateView reads the temp profile data,
 * chooses the header text and prepares the RecyclerView. onActivityCreated then takes
 * ProfileSettings from the host activity and wires one SettingsAdapter into both. The host calls
 * validate, updateMacroSetting and refreshSettings, which use the adapter and so work only after
 * onActivityCreated.
 */
package pl.bralelix.android.mobilekpd2.profile_edit;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import java8.util.Maps;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.adapters.SettingsAdapter;
import pl.bralelix.android.mobilekpd2.application.IProfilesModel;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_set.ProfileSettings;

public class ProfileEditFragment extends Fragment {
    private RecyclerView recycler;
    private SettingsAdapter adapter;
    private ProfileSettings profileSettings;
    private IProfilesModel profilesModel;
    private IProfileData editedProfile;

    public static ProfileEditFragment newInstance() {
        return new ProfileEditFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_edit_fragment_base, container, false);

        final IntegraApp app = (IntegraApp) getActivity().getApplication();
        profilesModel = app.getProfilesModel();

        // Same temp profile object the activity edits, so the adapter shows the host's live
        // changes.
        this.editedProfile = profilesModel.getTempProfileData();

        final TextView info = (TextView) view.findViewById(R.id.info);
        setInfoText(editedProfile, info);
        initializeRecycler(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must implement EditingProfile and have built its settings before this point.
        profileSettings = ((EditingProfile) getActivity()).getProfileSettings();
        adapter = new SettingsAdapter(editedProfile, profileSettings.getGeneralSettingsList());
        // Gives the settings the adapter so that changes to them can be reflected in the list.
        profileSettings.setAdapter(adapter);
        recycler.setAdapter(adapter);
    }

    private void setInfoText(IProfileData editedProfile, TextView info) {
        // One header string is used when no saved profile has this local id, and another when the
        // profile already exists.
        final boolean newProfileCreating =
                profilesModel.getProfiles().get(editedProfile.getLocalId()) == null;
        info.setText(newProfileCreating ? R.string.EdycjaProfilu_DodawanieProfilu : R.string.EdycjaProfilu_EdycjaProfilu);
    }

    private void initializeRecycler(View view) {
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        recycler.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(layoutManager);
    }

    public void validate() {
        adapter.validate();
    }

    public void updateMacroSetting() {
        // Redraws only the row bound to the macros setting, after an import changes the macro
        // source.
        adapter.notifyItemChanged(profileSettings.getSettingByIndex(ProfileSettings.Index.Macros));
    }

    /**
     * Redraws each listed setting's row; an empty list redraws nothing.
     */
    public void refreshSettings(@NonNull List<ProfileSettings.Index> indices) {
        for (ProfileSettings.Index index : indices) {
            adapter.notifyItemChanged(profileSettings.getSettingByIndex(index));
        }
    }
}
