/*
 * Shows a profile's cameras as a list of disclosure rows and reports the chosen camera to the
 * hosting activity, which must implement Listener. The camera list travels in the fragment
 * arguments. onResume reads it and builds a fresh adapter each time, so the rows match the list's
 * current contents whenever the screen returns. Tapping a row passes that camera with newCamera
 * false, and the add menu item passes a new empty CameraModel with newCamera true.
 */
package pl.bralelix.android.mobilekpd2.profile_edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.adapters.SettingsAdapter;
import pl.bralelix.android.mobilekpd2.application.profiles.CameraModel;
import pl.bralelix.android.mobilekpd2.databinding.FragmentRecyclerBinding;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items.DisclosureItem;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items.SettingsItem;

/**
 * The profile's cameras, one row each; a row opens that camera's editor and the add action opens
 * the editor for a new camera. The list is the profile's own, so cameras added or removed by the
 * editor show when this screen comes back.
 */
public class ProfileEditCamerasFragment extends Fragment {

    private static final String ARG_CAMERAS = "cameras";
    /**
     * Menu.FIRST is the first id free for the app's own items; onOptionsItemSelected matches on
     * it.
     */
    private static final int MENU_ADD_CAMERA = Menu.FIRST;

    /**
     * Implemented by the host activity; onAttach refuses any other host.
     */
    public interface Listener {
        void onCameraSelected(CameraModel camera, boolean newCamera);
    }

    /**
     * Set in onCreateView, so it is only valid between that call and the view's destruction.
     */
    private FragmentRecyclerBinding binding;
    private Listener listener;

    public static ProfileEditCamerasFragment newInstance(List<CameraModel> cameras) {
        final ProfileEditCamerasFragment instance = new ProfileEditCamerasFragment();
        final Bundle args = new Bundle();
        // The same list object is kept while the process lives, so edits to it are seen here.
        args.putParcelableArrayList(ARG_CAMERAS, cameras instanceof ArrayList ? (ArrayList<CameraModel>) cameras : new ArrayList<>(cameras));
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            listener = (Listener) context;
        } else {
            // Failing at attach reveals a wrong host at once, instead of leaving a null listener
            // to fail on the first tap.
            throw new RuntimeException(context + " must implement ProfileEditCamerasFragment.Listener");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_recycler, container, false);
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume, not once, so cameras the editor added or removed show up;
        // requireArguments throws if no arguments were set.
        final List<CameraModel> cameras = requireArguments().getParcelableArrayList(ARG_CAMERAS);
        final List<SettingsItem> items = new ArrayList<>();
        for (final CameraModel camera : cameras) {
            // Each lambda captures its own camera, so a tap opens that row's camera; e.g. the
            // third row passes the third list element.
            items.add(new DisclosureItem(camera.getName(), v -> listener.onCameraSelected(camera, false)));
        }
        // A new adapter replaces the old one instead of updating it.
        binding.recyclerView.setAdapter(new SettingsAdapter(items));
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // SHOW_AS_ACTION_ALWAYS keeps the add icon on the app bar instead of in the overflow menu.
        menu.add(Menu.NONE, MENU_ADD_CAMERA, Menu.NONE, R.string.EdycjaProfilu_Kamery)
                .setIcon(android.R.drawable.ic_input_add)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == MENU_ADD_CAMERA) {
            listener.onCameraSelected(new CameraModel(), true);
            // Returning true marks the item as handled, so it is not passed on.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
