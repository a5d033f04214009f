/*
 * Shows a profile's settings as a RecyclerView list and lets the user fill the profile from a QR
 * code or import a macro file into it. The profile comes in as a parcelable argument from
 * newInstance and is read in onActivityCreated. refreshSettings then builds a ProfileSettings from
 * it, appends a camera row and installs a new SettingsAdapter, so validate and getAdapter only
 * work after that point. Results from the QR scanner, the image picker and the file chooser return
 * through onActivityResult, keyed by the request-code constants. QR data is written into the
 * profile and the list is rebuilt, while a macro file is read with a password asked for in a
 * dialog and then saved. Approval and camera editing are passed to the hosting activity, which
 * must implement Listener.
 */
package pl.bralelix.android.mobilekpd2.profile_edit;

import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_set.ProfileSettings;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import pl.bralelix.android.mobilekpd2.QrCentralData;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.activities.FileChooserActivity;
import pl.bralelix.android.mobilekpd2.adapters.SettingsAdapter;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.databinding.FragmentRecyclerBinding;
import pl.bralelix.android.mobilekpd2.macros.MacroFileManager;
import pl.bralelix.android.mobilekpd2.qr_code.ScanningQrCodeActivity;
import pl.bralelix.android.mobilekpd2.utils.FileUtils;
import pl.bralelix.android.mobilekpd2.utils.QrCodeUtils;
import pl.bralelix.integra.command.CharacterConverter;
import pl.bralelix.integra.model.MacrosData;
import pl.bralelix.integra.model.NativeMacros;

/**
 * Fragment displaying the form used to define a profile.
 */
public class ProfileEditGeneralFragment extends Fragment {

    /**
     * Key under which the edited profile is stored in the fragment's arguments bundle.
     */
    private static final String ARG_PROFILE = "profile";
    /**
     * Request code for the image chooser. It must differ from REQUEST_CODE_QR_CODE (0) and
     * IMPORT_MACROS_FROM_FILE (1), because onActivityResult tells the results apart only by this
     * number.
     */
    private static final int IMAGE_CHOOSER_ACTIVITY = 2;
    protected static final int REQUEST_CODE_QR_CODE = 0;
    static final int IMPORT_MACROS_FROM_FILE = 1;
    private static final String TAG = "ProfileEditGeneralFrag";

    /**
     * The profile being edited. It is set from the arguments in onActivityCreated and changed in
     * place by QR import, macro import and the settings rows.
     */
    private Profile editedProfile;
    private FragmentRecyclerBinding binding;
    /**
     * Replaced on every refreshSettings call and null before the first one.
     */
    private SettingsAdapter adapter;
    /**
     * Rebuilt together with adapter. The macro import asks it for a fresh macros row.
     */
    private ProfileSettings profileSettings;
    /**
     * The hosting activity, set in onAttach.
     */
    protected Listener listener;

    public ProfileEditGeneralFragment() {
        // Required empty public constructor
    }


    /**
     * Keeps the profile in the fragment arguments, which Android restores when it recreates the
     * fragment, unlike constructor parameters.
     */
    public static ProfileEditGeneralFragment newInstance(Profile profile) {
        ProfileEditGeneralFragment fragment = new ProfileEditGeneralFragment();
        Bundle args = createArguments(profile);
        fragment.setArguments(args);
        return fragment;
    }

    private static Bundle createArguments(Profile profile) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_PROFILE, profile);
        return args;
    }

    /* ----------------------------- LIFECYCLE METHODS -----------------------------------------*/


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails at attach time, so the later listener calls from the menu, the camera row and the
        // macro import never meet a null field.
        if (context instanceof Listener) {
            listener = (Listener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ProfileEditGeneralFragment.Listener");
        }

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        // Both menu resources are inflated into one menu. They supply the approve and qrCode items
        // handled in onOptionsItemSelected.
        inflater.inflate(R.menu.profile_edit_menu, menu);
        inflater.inflate(R.menu.qr_code_item_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Hands the profile, with all edits made so far, to the activity.
            case R.id.approve:
                listener.onApproved(editedProfile);
                return true;
            case R.id.qrCode:
                // Offers two ways to read a QR code. The click index is the position in the array:
                // 0 opens the camera scanner and 1 picks a stored image to decode.
                new AlertDialog
                        .Builder(getContext())
                        .setItems(new String[]{
                                getString(R.string.ScanQrCode),
                                getString(R.string.SelectImage)
                        }, (dialog, which) -> {
                            switch (which) {
                                case 0:
                                    startActivityForResult(
                                            new Intent(getContext(), ScanningQrCodeActivity.class),
                                            REQUEST_CODE_QR_CODE);
                                    break;
                                case 1:
                                    Intent chooseFile;
                                    Intent intent;
                                    chooseFile = new Intent()
                                            .setType("image/*")
                                            .setAction(Intent.ACTION_GET_CONTENT);
                                    intent = Intent.createChooser(chooseFile,
                                            getString(R.string.SelectFile));
                                    startActivityForResult(intent, IMAGE_CHOOSER_ACTIVITY);
                                    break;
                            }

                        })
                        .create()
                        .show();

                return true;
        }

        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager attaches the returned root view
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_recycler,
                container, false);

        // Only the layout manager is set here. The adapter comes later in refreshSettings, once
        // the profile has been read.
        initializeRecycler();

        // Without this call, onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);

        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments returns null for a fragment made with the bare constructor, so this line
        // relies on the fragment being created through newInstance.
        editedProfile = getArguments().getParcelable(ARG_PROFILE);
        refreshSettings();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_QR_CODE: {
                if (resultCode == Activity.RESULT_OK) {
                    // The scanner returns the decoded text under the SCAN_RESULT extra.
                    // parseQrCode ignores a null result.
                    String contents = data.getStringExtra("SCAN_RESULT");
                    parseQrCode(contents);
                }
                break;
            }
            case IMAGE_CHOOSER_ACTIVITY : {
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    Bitmap file = null;
                    try {
                        // Loads the picked image as a bitmap and decodes a QR code from it. An
                        // IOException is only printed, and the profile is left unchanged.
                        file = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
                        parseQrCode(QrCodeUtils.readQrCodeFromImage(file));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case IMPORT_MACROS_FROM_FILE:
                // FileChooserActivity reports a pick with its own SELECTED code rather than
                // RESULT_OK. The chosen path comes back as a string extra and is turned into a
                // file Uri.
                if (resultCode == FileChooserActivity.SELECTED && data != null) {
                    Uri macrosFileUri = Uri.fromFile(new File(data.getStringExtra(FileChooserActivity.SELECTED_FILE)));
                    View dialogView = View.inflate(getContext(), R.layout.dialog_macro_password, null);
                    // Importing needs only the password the file was protected with, so the
                    // old-password field is hidden.
                    dialogView.findViewById(R.id.oldPasswordEditText).setVisibility(View.GONE);
                    EditText newPasswordEditText = dialogView.findViewById(R.id.newPasswordEditText);
                    // Limits the typed password to 24 characters.
                    newPasswordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});

                    // One listener handles both buttons. It holds the live Editable, so on click
                    // it reads what was typed by then, not the empty text present at creation.
                    final DialogInterface.OnClickListener listener =
                            new MacroPasswordOnClickListener(
                                    newPasswordEditText.getText(), macrosFileUri);

                    new AlertDialog
                            .Builder(getContext())
                            .setTitle(R.string.EdycjaProfilu_HasloDoMakra)
                            .setView(dialogView)
                            .setPositiveButton(android.R.string.ok, listener)
                            .setNegativeButton(android.R.string.cancel, listener)
                            .setCancelable(true)
                            .show();
                }
                break;
            default:
                // Request codes not handled here go to the default handling.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * contents is null when the scanner returned nothing or no code was found in the image. The
     * callback copies the parsed data into the profile and rebuilds the list, so the rows show the
     * new values.
     */
    private void parseQrCode(String contents) {
        if (contents == null) return;
        QrCodeUtils
                .tryParseQrCodeData(getContext(), contents, QrCentralData.class, data -> {
                    editedProfile.setDataFromQrCode(data);
                    refreshSettings();
                });
    }

    /* ---------------------------------- RECYCLER VIEW -----------------------------------------*/

    /**
     * Settings recycler configuration.
     */
    private void initializeRecycler() {
        // Tells the RecyclerView that changes to its content do not change its own size, which
        // avoids extra layout passes.
        binding.recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        binding.recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Delegates to the current adapter, so refreshSettings must already have run.
     */
    public void validate() {
        adapter.validate();
    }

    /* --------------------------------------- OTHERS -------------------------------------------*/

    private void refreshSettings() {
        // A new ProfileSettings and adapter are made on every call, so each row reads the
        // profile's current values and the old adapter is dropped.
        profileSettings = new ProfileSettings(this, editedProfile);
        java.util.ArrayList<pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items.SettingsItem> items = profileSettings.createSettings();
        // The profile's cameras are edited on their own screen, opened from the last row.
        items.add(new pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items.DisclosureItem(getString(R.string.EdycjaProfilu_Kamery), v -> listener.onCamerasSelected(editedProfile)));
        adapter = new SettingsAdapter(items);
        // The settings get the adapter, so their rows can change it later. For example, the macro
        // import replaces its row through it.
        profileSettings.setAdapter(adapter);
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * Gives subclasses the adapter created by the latest refreshSettings.
     */
    protected SettingsAdapter getAdapter() {
        return adapter;
    }

    /* ----------------------------------------- INNER CLASSES ----------------------------------*/
    public interface Listener {
        /**
         * Called when the approve menu item is chosen.
         */
        void onApproved(Profile profile);
        /**
         * Called from the camera row that refreshSettings appends.
         */
        void onCamerasSelected(Profile profile);
    }

    /**
     * Handles both buttons of the macro password dialog. Only the positive button imports, and
     * both dismiss the dialog.
     */
    private class MacroPasswordOnClickListener implements DialogInterface.OnClickListener {
        private final Editable newPasswordEditable;
        private final Uri macrosFileUri;

        MacroPasswordOnClickListener(Editable newPasswordEditable, Uri macrosFileUri) {
            this.newPasswordEditable = newPasswordEditable;
            this.macrosFileUri = macrosFileUri;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    IntegraApp app = IntegraApp.get(ProfileEditGeneralFragment.this);
                    // Reads the chosen file with the typed password, using a character converter
                    // created from the profile's language.
                    MacrosData macrosData = MacroFileManager.getMacrosData(
                            macrosFileUri,
                            newPasswordEditable.toString(),
                            CharacterConverter.create(editedProfile.getLang()));
                    // Adds up the counts of all macro groups for the success message. For example,
                    // groups holding 3 and 5 macros give 8.
                    int macroCount = 0;
                    for (NativeMacros macros : macrosData.getMacros()) {
                        macroCount += macros.getCount();
                    }

                    // VALID_EMPTY is accepted too, so a file with no macros is still imported and
                    // reported with a count of 0.
                    if (macrosData.getState() == MacrosData.State.VALID_EMPTY ||
                            macrosData.getState() == MacrosData.State.VALID) {
                        try {
                            // Writes the imported data for this profile, protected with the
                            // password taken from SettingsStore.
                            MacroFileManager macroFileManager =
                                    MacroFileManager.create(
                                            editedProfile,
                                            SettingsStore.getDefault().getPassword()
                                    );
                            macroFileManager.save(macrosData);
                            // macro source 1: macros imported from a file, set once they are saved
                            editedProfile.setMacroSource(1);
                            // Passes the same source value 1, together with the profile's local
                            // id, to the application's profiles model.
                            MacroSettingSaver.execute(
                                    app.getProfilesModel(),
                                    editedProfile.getLocalId(),
                                    1
                            );
                            // Swaps in a newly created macros row, so the list reflects the import
                            // without rebuilding every setting.
                            adapter.setNewItem(profileSettings.createMacrosSetting(requireActivity()));
                            Toast.makeText(getContext(),
                                    MessageFormat.format(getString(R.string.EdycjaProfilu_XMakrZaimportowanoPoprawnie),
                                            macroCount), Toast.LENGTH_LONG).show();

                        } catch (IOException exc) {
                            // Saving failed. The message names the file, taken from its Uri.
                            Toast.makeText(getContext(),
                                    MessageFormat.format(getString(R.string.EdycjaProfilu_NiepowodzenieZapisuSystemu),
                                            FileUtils.getFileName(getContext(), macrosFileUri)),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Any other state means the file could not be read with this password. The
                        // message names the file.
                        Toast.makeText(getContext(),
                                MessageFormat.format(getString(R.string.EdycjaProfilu_BlednyPlikMakraSprawdzHaslo),
                                        FileUtils.getFileName(getContext(), macrosFileUri)),
                                Toast.LENGTH_LONG).show();
                    }
            }

            // Reached after either button. The negative button does nothing else.
            dialog.dismiss();

        }
    }
}
