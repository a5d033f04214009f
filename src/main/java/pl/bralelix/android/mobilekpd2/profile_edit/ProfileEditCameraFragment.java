/*
 * Builds the editing screen for one camera of a profile as a list of settings rows in a
 * RecyclerView, and is shown for both new and existing cameras. The arguments carry the profile,
 * the camera model passed in, and a second model built from it with updateFrom. Each text watcher
 * writes every change in its row into that second model as the user types. Approving from the
 * options menu checks the port flag and the second model's validate, writes the second model back
 * into the passed-in one, and hands it to the host activity. Disclosure rows give the second model
 * to the host for stream tests and for choosing partitions, zones and outputs.
 */
package pl.bralelix.android.mobilekpd2.profile_edit;

import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_set.ProfileSettings;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.adapters.SettingsAdapter;
import pl.bralelix.android.mobilekpd2.application.profiles.Camera;
import pl.bralelix.android.mobilekpd2.application.profiles.CameraModel;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.databinding.FragmentRecyclerBinding;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items.DisclosureItem;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items.HeaderItem;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items.InputItem;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items.SettingsItem;

public class ProfileEditCameraFragment extends Fragment {

    private static final String TAG = "ProfileEditCameraFrag";

    private static final String ARG_PROFILE          = "profile";
    private static final String ARG_ORIGINAL_CAMERA_MODEL  = "original_camera_model";
    private static final String ARG_CAMERA_MODEL     = "camera_model";
    private static final String ARG_NEW_CAMERA       = "new_camera";

    private FragmentRecyclerBinding binding;
    private Listener listener;

    /**
     * Filled from the arguments in onActivityCreated, so these are null until then, and the row
     * builders below depend on them.
     */
    private Profile     profile;
    private CameraModel originalCameraModel;
    private CameraModel cameraModel;
    private boolean     newCamera;
    /**
     * Starts true because the port field is first filled with the model's own int, which always
     * parses.
     */
    private boolean     portValid = true;

    /**
     * Must be implemented by the host activity; onAttach throws otherwise, so calls on listener
     * can assume it is set.
     */
    public interface Listener {

        void onCameraApproved(final CameraModel cameraModel, final boolean newCamera);

        void onCameraRemoved(final CameraModel cameraModel);

        void onPartitionsSelected(final CameraModel cameraModel, final Profile profile);

        void onZonesSelected(final CameraModel cameraModel, final Profile profile);

        void onOutputsSelected(final CameraModel cameraModel, final Profile profile);

        void onCameraTestSelected(final Camera camera, boolean mainstream);
    }

    static ProfileEditCameraFragment newInstance(final Profile     profile,
                                                 final CameraModel originalCameraModel,
                                                 final boolean     newCamera
    ) {
        final ProfileEditCameraFragment fragment = new ProfileEditCameraFragment();
        // The third argument is the working model the rows edit, kept apart from
        // originalCameraModel so edits reach the passed-in model only on approval.
        fragment.setArguments(createArguments(profile, originalCameraModel, new CameraModel().updateFrom(originalCameraModel), newCamera));
        return fragment;
    }

    private static Bundle createArguments(final Profile     profile,
                                          final CameraModel originalCameraModel,
                                          final CameraModel cameraModel,
                                          final boolean newCamera
    ) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_PROFILE, profile);
        args.putParcelable(ARG_ORIGINAL_CAMERA_MODEL, originalCameraModel);
        args.putParcelable(ARG_CAMERA_MODEL, cameraModel);
        args.putBoolean(ARG_NEW_CAMERA,newCamera);
        return args;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_recycler, container, false);
        initializeRecycler();
        // Without this call the fragment gets no onCreateOptionsMenu or onOptionsItemSelected
        // calls.
        setHasOptionsMenu(true);
        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.camera_edit_menu, menu);
        // A camera being added has no stored entry yet, so the remove action is taken out of the
        // menu.
        if (newCamera) {
            menu.removeItem(R.id.camera_remove);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.camera_approve:
                // portValid is needed beside validate because a port field that does not parse
                // leaves an older port in the model, which validate alone would accept. Returning
                // true consumes the click and keeps the screen open for correction.
                if (!portValid || !cameraModel.validate()) {
                    Toast.makeText(getContext(), R.string.EdycjaProfilu_NiepoprawneDane, Toast.LENGTH_SHORT).show();
                    return true;
                }
                // Only here does the passed-in model receive the edits; leaving without approving
                // keeps it as it was given.
                originalCameraModel.updateFrom(cameraModel);
                listener.onCameraApproved(originalCameraModel, newCamera);
                return true;
            case R.id.camera_remove:
                // Removal is reported with the passed-in model, so unapproved edits in the working
                // model are dropped with it.
                listener.onCameraRemoved(originalCameraModel);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            listener = (Listener) context;
        }
        else {
            throw new RuntimeException(context.toString() + " must implement ProfileEditCameraFragment.Listener");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order of add calls below is the order of the rows on screen: connection header, six
        // inputs, two stream tests, relations header, three relation rows.
        profile                 = getArguments().getParcelable(ARG_PROFILE);
        originalCameraModel     = getArguments().getParcelable(ARG_ORIGINAL_CAMERA_MODEL);
        cameraModel             = getArguments().getParcelable(ARG_CAMERA_MODEL);
        newCamera               = getArguments().getBoolean(ARG_NEW_CAMERA);
        final ArrayList<SettingsItem> items = new ArrayList<>();
        final Context context = requireContext();
        items.add(new HeaderItem(context.getString(R.string.EdycjaProfilu_Polaczenie_naglowek)));
        items.add(createNameItem(context));
        items.add(createAddressItem(context));
        items.add(createPortItem(context));
        items.add(createStreamItem(context, true));
        items.add(createStreamItem(context, false));
        items.add(createUserItem(context));
        items.add(createPasswordItem(context));
        items.add(createTestItem(context, true));
        items.add(createTestItem(context, false));
        items.add(new HeaderItem(context.getString(R.string.EdycjaProfilu_Relacje_naglowek)));
        items.add(createCameraPartitionsItem(context));
        items.add(createCameraZonesItem(context));
        items.add(createCameraOutputsItem(context));
        // The layout manager was set in onCreateView through initializeRecycler, so the adapter
        // can be attached here.
        binding.recyclerView.setAdapter(new SettingsAdapter(items));
    }

    private void initializeRecycler() {
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private SettingsItem createNameItem(@NonNull final Context context) {
        // Rows show the working model's current values, so a recreated fragment shows the edits
        // kept in its arguments.
        final InputItem inputItem = new InputItem(context.getString(R.string.EdycjaProfilu_Nazwa), cameraModel.getName());
        inputItem.addTextWatcher(new ProfileSettings.MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cameraModel.setName(s.toString());
            }
        });
        inputItem.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The validator returns an error message for empty text and null when the text is
        // accepted; the address row has none.
        inputItem.setValidator(s -> (s.isEmpty())? context.getString(R.string.EdycjaProfilu_BrakWartosci) : null);
        return inputItem;
    }

    private SettingsItem createAddressItem(@NonNull final Context context) {
        final InputItem inputItem = new InputItem(
                context.getString(R.string.EdycjaProfilu_Adres),
                cameraModel.getAddress(), context.getString(R.string.EdycjaProfilu_KameraAdres_hint));
        inputItem.addTextWatcher(new ProfileSettings.MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cameraModel.setAddress(s.toString());
            }
        });
        inputItem.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        return inputItem;
    }

    private SettingsItem createPortItem(@NonNull final Context context) {
        final InputItem items = new InputItem(
                context.getString(R.string.EdycjaProfilu_Port),
                Integer.toString(cameraModel.getPort()));
        items.addTextWatcher(new ProfileSettings.PortFieldTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Text that does not parse leaves the last parsed port in the model. This
                    // covers an empty field or a value above Integer.MAX_VALUE. For example,
                    // deleting "554" one digit at a time leaves the port at 5. No range check is
                    // made here. Approval is refused until the field parses again.
                    cameraModel.setPort(Integer.parseInt(s.toString()));
                    portValid = true;
                }
                catch (NumberFormatException ignored) {
                    portValid = false;
                }
            }
        });
        items.setInputType(InputType.TYPE_CLASS_NUMBER);
        return items;
    }

    /**
     * Called twice, once per stream: main chooses the title, the starting value and which setter
     * the watcher calls.
     */
    private SettingsItem createStreamItem(@NonNull final Context context, boolean main) {
        final InputItem items = new InputItem(
                main ? context.getString(R.string.EdycjaProfilu_StrumienGlowny) : context.getString(R.string.EdycjaProfilu_StrumienPomocniczy),
                main ? cameraModel.getMainstream() : cameraModel.getSubstream());
        items.addTextWatcher(new ProfileSettings.MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (main) cameraModel.setMainstream(s.toString());
                else cameraModel.setSubstream(s.toString());
            }
        });
        items.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        return items;
    }

    private SettingsItem createUserItem(@NonNull final Context context) {
        final InputItem items = new InputItem(
                context.getString(R.string.EdycjaProfilu_Uzytkownik),
                cameraModel.getLogin());
        items.addTextWatcher(new ProfileSettings.MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cameraModel.setLogin(s.toString());
            }
        });
        items.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        return items;
    }

    private SettingsItem createPasswordItem(@NonNull final Context context) {
        final InputItem items = new InputItem(
                context.getString(R.string.EdycjaProfilu_Haslo),
                cameraModel.getPassword());
        items.addTextWatcher(new ProfileSettings.MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cameraModel.setPassword(s.toString());
            }
        });
        // The password variation masks the typed text, and the Done action ends input on this last
        // text row.
        items.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        items.setImeOptions(EditorInfo.IME_ACTION_DONE);
        return items;
    }

    private SettingsItem createTestItem(@NonNull final Context context, boolean mainstream) {
        // The lambda builds a new Camera when the row is tapped, from the profile's local id and
        // the working model, so the test uses edits not yet approved.
        return new DisclosureItem(
                mainstream?
                        context.getString(R.string.EdycjaProfilu_TestStrumienGlowny) :
                        context.getString(R.string.EdycjaProfilu_TestStrumienPomocniczy),
                v -> listener.onCameraTestSelected(new Camera(profile.getLocalId(), cameraModel), mainstream));
    }

    private SettingsItem createCameraPartitionsItem(@NonNull final Context context) {
        final String title = context.getString(R.string.HamburgerMenu_Strefy);
        // The working model and the profile are handed over rather than the passed-in model, so
        // any change the host makes acts on the copy being edited.
        return new DisclosureItem(title, v -> listener.onPartitionsSelected(cameraModel, profile));
    }

    private SettingsItem createCameraZonesItem(@NonNull final Context context) {
        final String title = context.getString(R.string.HamburgerMenu_Wejscia);
        return new DisclosureItem(title, v -> listener.onZonesSelected(cameraModel, profile));
    }

    private SettingsItem createCameraOutputsItem(@NonNull final Context context) {
        final String title = context.getString(R.string.HamburgerMenu_Wyjscia);
        return new DisclosureItem(title, v -> listener.onOutputsSelected(cameraModel, profile));
    }
}
