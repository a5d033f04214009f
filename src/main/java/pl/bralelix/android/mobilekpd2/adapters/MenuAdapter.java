/*
 * Shows menu entries in a RecyclerView and lets the user drag them into a new order. Each row
 * shows the element's string and drawable resources, and a tap hands the element's AppView to the
 * selectView consumer. Drags swap items in the list passed to the constructor, which is kept by
 * reference. When a drag ends, the new order is written into each element and reported to the
 * callback.
 */
package pl.bralelix.android.mobilekpd2.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.ViewHoldersList;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.ui.menu.MenuElement;
import pl.bralelix.android.mobilekpd2.ui.menu.MenuItemsReorderedCallback;
import pl.bralelix.android.mobilekpd2.views.ReorderItemTouchHelperCallback;

public class MenuAdapter extends RecyclerView.Adapter<ViewHoldersList.Menu> implements ReorderItemTouchHelperCallback.ReorderingAdapter {

    private final List<MenuElement> menuElements;
    private final MenuItemsReorderedCallback menuItemsReorderedCallback;
    private final Context context;
    private final Consumer<AppView> selectView;
    private final Handler handler;

    public MenuAdapter(@NonNull Context context, @NonNull List<MenuElement> menuElements, @NonNull MenuItemsReorderedCallback menuItemsReorderedCallback, @NonNull Consumer<AppView> selectView, @NonNull Handler handler) {
        this.context = context;
        this.menuItemsReorderedCallback = menuItemsReorderedCallback;
        this.menuElements = menuElements;
        this.selectView = selectView;
        this.handler = handler;
    }

    @Override
    public @NonNull ViewHoldersList.Menu onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.list_item_menu, parent, false);

        return new ViewHoldersList.Menu(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHoldersList.Menu viewHolder, int position) {
        MenuElement menuElement = menuElements.get(position);
        viewHolder.setText(context.getString(getLabel(menuElement)));
        viewHolder.setImageResource(getImageId(menuElement));
        viewHolder.itemView.setOnClickListener(view -> selectView.accept(menuElement.getAppView()));
        // Every row is marked available, whatever its element.
        viewHolder.setAvailability(true);
    }

    @Override
    public int getItemCount() {
        return menuElements.size();
    }

    @DrawableRes
    private int getImageId(MenuElement element) {
        return element.getImageId();
    }

    @StringRes
    private int getLabel(MenuElement element) {
        return element.getLabel();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two positions in the shared list, so the caller's list changes during the drag
        // as well.
        Collections.swap(menuElements, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    @Override
    public void onItemMoveStart() {
    }

    @Override
    public void onItemMoveEnd() {
        // Order numbers follow list positions from zero: after the third of three elements is
        // moved to the top, it gets 0 and the others get 1 and 2.
        for (int i = 0; i < menuElements.size(); ++i) {
            menuElements.get(i).setOrderNumber(i);
        }

        menuItemsReorderedCallback.onMenuItemsReordered(menuElements);

        // The full refresh is posted to the handler, so it runs as a later message instead of
        // inside the current drag-end call.
        handler.post(this::notifyDataSetChanged);
    }
}
