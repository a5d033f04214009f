/*
 * Shows the app's menu elements as a three-column grid that the user can reorder by dragging.
 * onCreateView inflates the binding, hides the system name view, copies the ordered elements from
 * MenuContent into menuItems, and then builds a MenuAdapter over that list, with the host activity
 * both receiving reorder notifications and handling item selection. The host activity must
 * implement MenuItemsReorderedCallback and MultipleAppView, or the casts throw ClassCastException.
 * The binding lives only between onCreateView and onDestroyView.
 */
package pl.bralelix.android.mobilekpd2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import java.util.ArrayList;
import java.util.List;

import pl.bralelix.android.mobilekpd2.MultipleAppView;
import pl.bralelix.android.mobilekpd2.ViewHoldersList;
import pl.bralelix.android.mobilekpd2.adapters.MenuAdapter;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.databinding.FragmentMenuBinding;
import pl.bralelix.android.mobilekpd2.ui.menu.MenuContent;
import pl.bralelix.android.mobilekpd2.ui.menu.MenuElement;
import pl.bralelix.android.mobilekpd2.ui.menu.MenuItemsReorderedCallback;
import pl.bralelix.android.mobilekpd2.views.ReorderItemTouchHelperCallback;

public class MenuFragment extends Fragment {

    private FragmentMenuBinding binding;

    private final List<MenuElement> menuItems = new ArrayList<>();

    private static final String TAG = "MenuFragment";

    public MenuFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment machinery adds the returned root to the
        // container itself.
        binding = FragmentMenuBinding.inflate(inflater, container, false);

        // Both helpers read binding or fill menuItems, so they must run after inflation and before
        // the adapter is built.
        prepareSystemName();
        prepareMenuItems();
        // The reorder callback cast runs right away, while the MultipleAppView cast in the click
        // lambda runs only when an item is selected, and that lambda also expects the selected
        // object to be an AppView.
        final MenuAdapter menuAdapter = new MenuAdapter(
                requireContext(),
                menuItems,
                (MenuItemsReorderedCallback) requireActivity(),
                view -> ((MultipleAppView) requireActivity()).selectView((AppView) view),
                IntegraApp.getInstance().getMainHandler());
        binding.menuItems.setLayoutManager(new GridLayoutManager(getContext(), 3));
        binding.menuItems.setAdapter(menuAdapter);

        // Drag gestures go through the adapter via this callback, so reordering acts on the same
        // list the adapter displays.
        final ItemTouchHelper.Callback callback = new ReorderItemTouchHelperCallback(menuAdapter);
        final ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(binding.menuItems);

        super.onCreateView(inflater, container, savedInstanceState);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the fragment does not keep views alive after its view is destroyed.
        binding = null;
    }

    private void prepareSystemName() {
        // The holder is created only to reach its itemView and hide it.
        final ViewHoldersList.Menu systemNameHolder = new ViewHoldersList.Menu(binding.systemName);
        systemNameHolder.itemView.setVisibility(View.GONE);
    }

    private void prepareMenuItems() {
        // Cleared first because the field outlives the view, and each onCreateView would otherwise
        // append a second copy of every element.
        menuItems.clear();
        final List<MenuElement> elements = MenuContent.get().getOrderedMenuElements();
        menuItems.addAll(elements);
    }
}
