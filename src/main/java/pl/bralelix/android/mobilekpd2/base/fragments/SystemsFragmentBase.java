/*
 * Shows the stored connection profiles in a reorderable RecyclerView and lets the user connect to,
 * edit or delete one through a popup menu. onAttach fetches the services from the application,
 * onCreate builds the adapter over the shared profiles list, and onCreateView binds that adapter
 * to the list with a drag-to-reorder touch helper; Android's lifecycle runs these in that order,
 * which each step relies on. The profiles list is a local copy of the model. onCreate fills it in
 * stored order and onResume refills it in sorted order. Deleting changes the model first and the
 * copy after it. After reordering the model is saved, and connecting runs on a background
 * AsyncTask.
 */
package pl.bralelix.android.mobilekpd2.base.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import java8.util.Maps;

import pl.bralelix.android.mobilekpd2.CommunicationControllerManager;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.activities.ProfileEditActivity;
import pl.bralelix.android.mobilekpd2.adapters.ProfileRecyclerAdapter;
import pl.bralelix.android.mobilekpd2.application.IProfilesModel;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.views.ReorderItemTouchHelperCallback;

/**
 * Fragment that shows list of added centrals. Recycler view version.
 */
public abstract class SystemsFragmentBase extends Fragment implements ProfileRecyclerAdapter.Callback {

    private static final String TAG = SystemsFragmentBase.class.getSimpleName();

    protected CommunicationControllerManager ethmControllerManager;

    /**
     * The list is final and handed to the adapter, so every update clears and refills it in place
     * and then notifies the adapter.
     */
    private final List<Profile> profiles = new ArrayList<>();

    private ProfileRecyclerAdapter adapter;
    private IProfilesModel profilesModel;
    private Handler mainHandler;

    public SystemsFragmentBase() {
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so mainHandler and profilesModel are set before
        // initAdapter and the first fill need them.
        IntegraApp app = ((IntegraApp) getActivity().getApplication());
        ethmControllerManager = IntegraApp.getControllerManager();
        profilesModel = app.getProfilesModel();
        mainHandler = app.getMainHandler();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must exist before the fill because notifyDataSetChanged is called on it
        // below.
        initAdapter();
        profiles.clear();
        profiles.addAll(profilesModel.getProfileStoreTEMP().getOrderedProfiles());
        adapter.notifyDataSetChanged();
    }



    private void initAdapter() {
        adapter = new ProfileRecyclerAdapter(this, this.profiles, mainHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_centrals_list, container, false);
        setHasOptionsMenu(true);
        initList(view);
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    private void initList(View view) {
        RecyclerView list = ((RecyclerView) view.findViewById(R.id.list));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity()); // linear layout
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);

        ItemTouchHelper.Callback callback = new ReorderItemTouchHelperCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(list);
    }


    @Override
    public void onResume() {
        // Refilling on every resume makes the list reflect the model again after returning, for
        // example from ProfileEditActivity.
        refreshList();
        super.onResume();
    }

    public void refreshList() {
        profiles.clear();
        // This uses getSortedProfiles, unlike onCreate; onResume always follows onCreate, so the
        // sorted order is what is displayed.
        profiles.addAll(this.profilesModel.getProfileStoreTEMP().getSortedProfiles());
        adapter.notifyDataSetChanged();
    }

    /**
     * Pokazuje menu kontekstowe przy iteracji najedz na system w liście.
     */
    @Override
    public void onContextMenuClicked(View systemItem) {
        PopupMenu popupMenu = new PopupMenu(this.getActivity(), systemItem);
        tryUseIcons(popupMenu);

        popupMenu.inflate(R.menu.main_context_menu);
        popupMenu.setOnMenuItemClickListener(item -> {
            //getTag id of pressed view.
            int localId = adapter.getClickedLocalId();
            boolean result;
            // Each of the three handled items returns true so the click counts as consumed;
            // unknown items return false.
            switch (item.getItemId()) {
                case R.id.menuItemConnection:
                    tryConnect(localId);
                    result = true;
                    break;
                case R.id.menuItemEdit:
                    // The model is prepared with the selected id before the editor starts, and the
                    // intent carries no extras.
                    profilesModel.prepareTempProfile(localId);
                    startActivity(new Intent(getContext(), ProfileEditActivity.class));
                    result = true;
                    break;
                case R.id.menuItemDelete:
                    showRemoveCentralDialog(localId);
                    result = true;
                    break;
                default:
                    result = false;
                    break;
            }
            return result;
        });

        popupMenu.show();
    }


    /**
     * Reflectively reads PopupMenu's private mPopup field and calls its setForceShowIcon(true) so
     * icons display; if the field or method is missing, the stack trace is printed and the menu
     * shows without forced icons.
     */
    private void tryUseIcons(PopupMenu popupMenu) {
        try {
            Field field = popupMenu.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
            Object menuPopupHelper = field.get(popupMenu);
            Method setForceIcons = menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class);
            setForceIcons.invoke(menuPopupHelper, true);
        } catch (NoSuchMethodException nsme) {
            nsme.printStackTrace();
        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
        } catch (InvocationTargetException ite) {
            ite.printStackTrace();
        } catch (NoSuchFieldException nsfe) {
            nsfe.printStackTrace();
        }
    }

    /**
     * Pokazuje okno dialogowe z potwierdzeniem usunięcia centrali.
     *
     * @param local id of an indicated system to delete
     */
    private void showRemoveCentralDialog(final int local) {
        // The profile is looked up by local id in the model's map; when none is found, no dialog
        // appears.
        final Profile pendingProfile = (Profile) ((Map<?, ?>) this.profilesModel.getProfiles()).get(local);
        if (pendingProfile != null) {
            String title = getString(R.string.Systemy_TytulOknaUsunSystem) + " \"" + pendingProfile.getName() + "\"?";
            new AlertDialog.Builder(getContext(), R.style.myDialogTheme)
                    .setTitle(title)
                    .setMessage(R.string.Systemy_CzyJestesPewnyZeChceszUsunac)
                    .setNegativeButton(android.R.string.no, null) // Jeśli "Nie" - nic się nie stanie(nic nie robimy)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        // jeżeli kliknięcie "Tak"
                        try {
                            removeProfileAndSaveAndNotify(local, pendingProfile);
                        } catch (SettingsStore.NotInitializedException e) {
                            // NotInitializedException is only logged to Crashlytics with no
                            // message to the user, while an IOException shows a toast instead.
                            Crashlytics.getInstance().core.logException(e);
                        } catch (IOException e) {
                            Toast.makeText(getContext(), R.string.Systemy_NiepowodzenieUsuniecia, Toast.LENGTH_LONG).show();
                        }
                    }).show();
        }
    }

    private void removeProfileAndSaveAndNotify(int local, Profile pendingProfile) throws SettingsStore.NotInitializedException, IOException {
        // The model is updated first; if it throws, the local list and adapter stay unchanged.
        this.profilesModel.removeAndSave(local);
        // The index is taken before removal so notifyItemRemoved targets the right row, e.g.
        // removing the third of five profiles gives index 2.
        int removedProfileIndex = profiles.indexOf(pendingProfile);
        profiles.remove(pendingProfile);
        adapter.notifyItemRemoved(removedProfileIndex);
    }


    /**
     * Called when reordering of the list was finished.
     */
    @Override
    public void onProfilesReordered() {
        try {
            // A failed save falls back to refreshList, which reloads the model's sorted order into
            // the view.
            this.profilesModel.save();
        } catch (SettingsStore.NotInitializedException e) {
            Crashlytics.getInstance().core.logException(e);
        } catch (IOException e) {
            Toast.makeText(getContext(), R.string.Systemy_NiepowodzenieSortowania, Toast.LENGTH_LONG).show();
            //in case error occures at least restore the proper order.
            this.refreshList();
        }
    }


    /**
     * Nieinteraktywne. Uruchamia połączenie w osobnym wątku.
     */
    @Override
    public void tryConnect(int profileId) {
        Log.d(TAG, "tryConnect() called with: localId = [" + profileId + "]");
        // An anonymous AsyncTask keeps startConnecting off the UI thread; the effectively final
        // profileId is captured, and no result or error is reported back.
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                ethmControllerManager.startConnecting(profileId);
                return null;
            }
        }.execute();
    }

}
