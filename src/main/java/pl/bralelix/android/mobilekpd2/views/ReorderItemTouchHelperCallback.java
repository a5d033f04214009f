/*
 * This ItemTouchHelper callback starts a drag on long press and passes each move to the adapter as
 * a pair of adapter positions. The adapter's boolean decides whether the helper counts the move as
 * done. onSelectedChanged reports the drag start and clearView the end, so the adapter hears
 * start, then the moves, then end. Swiping is off, and onSwiped is left empty.
 */
package pl.bralelix.android.mobilekpd2.views;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag to reorder after a long press, no swipe. A grid moves in all four directions, a list up and
 * down. The adapter is told when a drag starts, at each move and when it ends.
 */
public class ReorderItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public interface ReorderingAdapter {
        boolean onItemMove(int fromPosition, int toPosition);

        void onItemMoveStart();

        void onItemMoveEnd();
    }

    private final ReorderingAdapter adapter;

    public ReorderItemTouchHelperCallback(@NonNull ReorderingAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Only a GridLayoutManager adds sideways flags. Any other layout manager, a horizontal
        // list included, drags only up and down. The swipe flags passed below are 0.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout is pending, and
        // the adapter receives that value unchanged.
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            adapter.onItemMoveStart();
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView is called once the interaction and its settle animation are over, so the end
        // arrives after the last onItemMove.
        adapter.onItemMoveEnd();
    }
}
