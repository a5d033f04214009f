/*
 * Lists connection profiles in a RecyclerView, with drag reordering and a context menu on each
 * row. Taps are forwarded to the Callback: a row tap asks it to connect to that profile's local
 * id. The context icon first records the profile's local id in clickedLocalId and then lets the
 * callback open the menu, which can read the id back through getClickedLocalId. Reordering swaps
 * items in the caller's list and, when the drag ends, renumbers them and notifies the callback.
 */
package pl.bralelix.android.mobilekpd2.adapters;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.ViewHoldersList;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.views.ReorderItemTouchHelperCallback;

public class ProfileRecyclerAdapter
        extends RecyclerView.Adapter<ViewHoldersList.Device>
        implements ReorderItemTouchHelperCallback.ReorderingAdapter {

    private static final int TRANSPARENT_BLACK = 0x00000000;

    private final List<Profile> profiles;
    private final Handler handler;
    private final Callback callback;

    /**
     * Local id of the profile whose context icon was tapped last; it is 0 until any icon is
     * tapped.
     */
    private int clickedLocalId;

    public ProfileRecyclerAdapter(@NonNull Callback callback, @NonNull List<Profile> profiles, Handler handler) {
        this.callback = callback;
        this.profiles = profiles;
        this.handler = handler;
    }

    @NonNull
    @Override
    public ViewHoldersList.Device onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.device_row, parent, false);

        return new ViewHoldersList.Device(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHoldersList.Device viewHolder, int position) {
        Profile profile = profiles.get(position);
        // Background and selection are reset on every bind, so a reused row view does not keep the
        // look of the profile it showed before.
        viewHolder.itemView.setBackgroundColor(TRANSPARENT_BLACK);
        String name = profile.getName();
        viewHolder.deviceName.setText(name);
        viewHolder.setSelected(false);
        viewHolder.itemView.setOnClickListener(view -> callback.tryConnect(profile.getLocalId()));
        viewHolder.contextIcon.setOnClickListener(view -> {
            setClickedLocalId(profile.getLocalId());
            callback.onContextMenuClicked(view);
        });
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    /**
     * Linear scan over the list, used to reject ids that no listed profile has.
     */
    private boolean containsProfileWithLocalId(int localId) {
        for(Profile profile : profiles) {
            if(profile.getLocalId() == localId)
                return true;
        }
        return false;
    }

    public int getLocalId(int item) {
        return profiles.get(item).getLocalId();
    }

    public int getClickedLocalId() {
        return clickedLocalId;
    }

    private void setClickedLocalId(int clickedLocalId) {
        // Throws IllegalArgumentException before the field changes, so the stored id belongs to a
        // profile that was listed when it was set.
        if(!containsProfileWithLocalId(clickedLocalId))
            throw new IllegalArgumentException("No profiles with such localId");

        this.clickedLocalId = clickedLocalId;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(profiles, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    @Override
    public void onItemMoveStart() {
    }

    @Override
    public void onItemMoveEnd() {
        // Each profile's order number becomes its current position, starting at 0, before the
        // callback is notified.
        for (int i = 0; i < profiles.size(); ++i) {
            profiles.get(i).setOrderNumber(i);
        }

        callback.onProfilesReordered();

        handler.post(this::notifyDataSetChanged);
    }

    public interface Callback extends View.OnCreateContextMenuListener {
        void onContextMenuClicked(View view);

        void tryConnect(int localId);

        void onProfilesReordered();
    }
}
