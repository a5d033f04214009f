/*
 * Shows a list of control panel elements as selectable rows and keeps a set of selected element
 * numbers in step with each tap. The elements, the starting set and an ApprovedCallback travel in
 * the arguments as Serializable values. Rows are built in onActivityCreated, after onViewCreated
 * has set the layout manager. Approving from the options menu gives the set to the callback first
 * and then tells the host activity, which must implement Listener.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.TreeSet;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.adapters.SettingsAdapter;
import pl.bralelix.android.mobilekpd2.databinding.FragmentRecyclerBinding;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items.SelectableItem;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items.SettingsItem;
import pl.bralelix.integra.model.ControlPanelElement;

public class ProfileEditCameraRelationFragment extends Fragment {

    private static final String ARG_ELEMENTS      = "elements";
    private static final String ARG_SELECTED     = "selected";
    private static final String ARG_CALLBACK     = "callback";

    private FragmentRecyclerBinding binding;
    private ApprovedCallback      approvedCallback;
    /**
     * Holds element numbers, not row positions; as a TreeSet it keeps them sorted and without
     * duplicates.
     */
    private TreeSet<Integer>      selected;
    private Listener              listener;

    /**
     * Extends Serializable so an instance can be stored in the fragment arguments beside the
     * element list and the set.
     */
    public interface ApprovedCallback extends Serializable {
        void approved(final TreeSet<Integer> selected);
    }

    public interface Listener {
        void onCameraRelationApproved();
    }

    public static ProfileEditCameraRelationFragment newInstance(final ArrayList<? extends ControlPanelElement> elements,
                                                                final TreeSet<Integer>                          selected,
                                                                final ApprovedCallback                          callback
    ) {
        final ProfileEditCameraRelationFragment instance = new ProfileEditCameraRelationFragment();
        instance.setArguments(createArguments(elements, selected, callback));
        return instance;
    }

    private static Bundle createArguments(final ArrayList<? extends ControlPanelElement> list,
                                          final TreeSet<Integer>                         selected,
                                          final ApprovedCallback                         callback
    ) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ELEMENTS, list);
        args.putSerializable(ARG_SELECTED, selected);
        args.putSerializable(ARG_CALLBACK, callback);
        return args;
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
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_recycler, container, false);
        setHasOptionsMenu(true);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unchecked casts: the arguments must hold the types written by createArguments, or a
        // ClassCastException is thrown here.
        final ArrayList<? extends ControlPanelElement> elements = (ArrayList<? extends ControlPanelElement>) getArguments().getSerializable(ARG_ELEMENTS);
        selected =                                             (TreeSet<Integer>)                           getArguments().getSerializable(ARG_SELECTED);
        approvedCallback =                                     (ApprovedCallback)                           getArguments().getSerializable(ARG_CALLBACK);
        final ArrayList<SettingsItem> items = new ArrayList<>();
        // index is the row position, used both as the item's first constructor argument and to
        // tell the adapter which row to redraw.
        int index = 0;
        for (final ControlPanelElement element : elements) {
            // A row starts checked when its element's number is in the set; for elements numbered
            // 3 and 7 with the set {7}, row 0 starts off and row 1 on.
            final SelectableItem selectableItem = new SelectableItem(
                    Integer.toString(index),
                    element.getName(),
                    selected.contains(element.getNumber()));
            // Copied to an effectively final local so the click lambda captures this row's
            // position rather than the changing counter.
            final int itemIndex = index;
            selectableItem.setOnClickListener(v -> {
                // The value returned by changeState decides the set change: true adds the number,
                // false removes it, and the TreeSet ignores a number already present or already
                // absent.
                if (selectableItem.changeState()) {
                    selected.add(element.getNumber());
                }
                else {
                    selected.remove(element.getNumber());
                }
                // Only the tapped row is redrawn, so its new state shows without rebuilding the
                // list.
                binding.recyclerView.getAdapter().notifyItemChanged(itemIndex);
            });
            items.add(selectableItem);
            index++;
        }
        SettingsAdapter settingsAdapter = new SettingsAdapter(items);
        binding.recyclerView.setAdapter(settingsAdapter);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.camera_relation_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.approve_list:
                // The callback receives the live set with every toggle applied, before the host is
                // told, so the host's handler runs after the callback has received the selection.
                approvedCallback.approved(selected);
                listener.onCameraRelationApproved();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
