/*
 * Builds a tabbed editor for an event filter: a vertical layout with a TabLayout on top and, below
 * it, a frame that shows the list of the selected tab's page. Each Page holds a Filter set of ids.
 * reset clears that set and refills it by asking the stored filter, through isFilterContains,
 * about every id the page offers; row taps then edit the set, and apply hands it on. The
 * constructor runs reset once, so the pages open with the stored state; onAccept applies every
 * page, onCancel resets them, and both then call onFinish. updatePartitionsList swaps the
 * partitions shown without touching selections.
 */
package pl.bralelix.android.mobilekpd2.events.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.ViewHoldersList;
import pl.bralelix.integra.model.PartitionModel;

/**
 * Filter editor with one tab per page (by default event classes and partitions). Each page edits
 * its own copy of the selection, filled from the callback; onAccept hands every page's selection
 * to the callback, onCancel drops the edits. Both end with onFinish.
 */
public abstract class SettingEventsFilterUi {

    /**
     * Reads the stored filter and takes the accepted one.
     */
    public interface Callback {
        /**
         * Asked once per offered partition number each time the default partitions page resets.
         */
        boolean isFilterContainsPartition(int partition);

        boolean isFilterContainsEventClass(int eventClass);

        /**
         * Gets the page's own Filter object, not a copy, so a callback that keeps it sees later
         * toggles and the clear done by reset.
         */
        void applyPartitionsFilter(@NonNull IFilter.Filter filter);

        void applyEventClassesFilter(@NonNull IFilter.Filter filter);
    }

    /**
     * An edited selection of ids, with the stored state it starts from and where it goes on accept.
     */
    public interface IFilter {
        @NonNull
        Filter getFilter();

        boolean isFilterContains(int id);

        void apply();

        /**
         * Ids live in a TreeSet, so duplicates collapse and getSelected iterates in ascending
         * order; for example, selecting 5, 2, 5 gives [2, 5].
         */
        class Filter {
            private final Set<Integer> selected = new TreeSet<>();

            @NonNull
            public Collection<Integer> getSelected() {
                // The live set is returned, so adding or removing through it changes the filter.
                return selected;
            }

            public boolean isSelected(int id) {
                return selected.contains(id);
            }

            /**
             * Selecting an id twice, or clearing one that is not selected, changes nothing.
             */
            public void setSelected(int id, boolean isSelected) {
                if (isSelected) {
                    selected.add(id);
                } else {
                    selected.remove(id);
                }
            }

            public void clear() {
                selected.clear();
            }
        }
    }

    /**
     * One tab: an icon and a list of rows that toggle ids in the page's filter.
     */
    public abstract static class Page implements IFilter {
        protected final Context context;
        @DrawableRes
        private final int iconResId;
        /**
         * Toggled by the rows, cleared and refilled by reset, and passed on by apply.
         */
        protected final Filter filter;
        /**
         * Created on the first getView and kept, so one RecyclerView per page is reused across tab
         * switches.
         */
        private RecyclerView view;

        protected Page(@NonNull Context context, @DrawableRes int iconResId, @Nullable Filter filter) {
            this.context = context;
            this.iconResId = iconResId;
            // A null filter gives an empty one; a given Filter is used as is, so pages handed the
            // same object share one selection.
            this.filter = filter != null ? filter : new Filter();
        }

        @NonNull
        @Override
        public Filter getFilter() {
            return filter;
        }

        @DrawableRes
        public int getIconResId() {
            return iconResId;
        }

        @NonNull
        public View getView() {
            // The adapter is attached once, here, so getAdapter has to keep returning that same
            // adapter for reset's notify to reach the shown list.
            if (view == null) {
                view = new RecyclerView(context);
                view.setLayoutManager(new LinearLayoutManager(context));
                view.setAdapter(getAdapter());
            }
            return view;
        }

        @NonNull
        protected abstract RecyclerView.Adapter<?> getAdapter();

        /**
         * The ids the page offers.
         */
        @NonNull
        protected abstract List<Integer> getIds();

        /**
         * Drops the edits: the selection is read again from the stored filter.
         */
        public void reset() {
            // Clearing first drops ids the page no longer offers; then each offered id is set from
            // the stored filter. Example: ids 1, 2, 3 with only 2 stored give {2}, whatever was
            // toggled before.
            filter.clear();
            for (int id : getIds()) {
                filter.setSelected(id, isFilterContains(id));
            }
            // Redraws every row so the indicators show the reloaded selection.
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Event classes; a class row may belong to a parent row, and toggling a parent sets its
     * children the same way.
     */
    public abstract static class EventClassesPage extends Page {
        private final List<EventRow> eventRows;
        private final RecyclerView.Adapter<ViewHoldersList.ListRow> adapter;

        /**
         * A row with a parent is drawn indented and follows its parent's toggles; parents are
         * matched by object identity, not by eventClass.
         */
        public static class EventRow {
            public final int eventClass;
            public final String name;
            @DrawableRes
            public final int iconResId;
            @Nullable
            public final EventRow parent;

            public EventRow(int eventClass, String name, @DrawableRes int iconResId) {
                this(eventClass, name, iconResId, null);
            }

            public EventRow(int eventClass, String name, @DrawableRes int iconResId, @Nullable EventRow parent) {
                this.eventClass = eventClass;
                this.name = name;
                this.iconResId = iconResId;
                this.parent = parent;
            }
        }

        public EventClassesPage(@NonNull Context context, @DrawableRes int iconResId, @NonNull List<EventRow> eventRows) {
            super(context, iconResId, null);
            // A copy, so later changes to the caller's list do not reach the page.
            this.eventRows = new ArrayList<>(eventRows);
            this.adapter = new RecyclerView.Adapter<ViewHoldersList.ListRow>() {
                @NonNull
                @Override
                public ViewHoldersList.ListRow onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    return new ViewHoldersList.ListRow(LayoutInflater.from(parent.getContext())
                            .inflate(ViewHoldersList.ListRow.LAYOUT_ID, parent, false), true);
                }

                @Override
                public void onBindViewHolder(@NonNull ViewHoldersList.ListRow holder, int position) {
                    EventRow row = EventClassesPage.this.eventRows.get(position);
                    holder.textLine1Tv.setText(row.name);
                    holder.leftImageIv.setImageResource(row.iconResId);
                    // Child rows are indented by the icon's layout width; every row with a parent
                    // gets the same indent, however deep it sits.
                    holder.itemView.setPaddingRelative(row.parent != null ? holder.leftImageIv.getLayoutParams().width : 0,
                            holder.itemView.getPaddingTop(), holder.itemView.getPaddingEnd(), holder.itemView.getPaddingBottom());
                    // The indicator's selected state shows whether the class is in the page's
                    // filter.
                    holder.indicatorV.setSelected(filter.isSelected(row.eventClass));
                    holder.itemView.setOnClickListener(v -> {
                        // The parent's new state is copied to its direct children. Example: parent
                        // A is unselected and its child B is selected; tapping A selects A, B and
                        // every other child of A. Grandchildren are not reached, and tapping a
                        // child leaves its parent as it is.
                        boolean select = !filter.isSelected(row.eventClass);
                        filter.setSelected(row.eventClass, select);
                        for (EventRow child : EventClassesPage.this.eventRows) {
                            if (child.parent == row) {
                                filter.setSelected(child.eventClass, select);
                            }
                        }
                        // The whole list is redrawn because the children may sit anywhere in it.
                        notifyDataSetChanged();
                    });
                }

                @Override
                public int getItemCount() {
                    return EventClassesPage.this.eventRows.size();
                }
            };
        }

        @NonNull
        @Override
        protected RecyclerView.Adapter<?> getAdapter() {
            return adapter;
        }

        @NonNull
        @Override
        protected List<Integer> getIds() {
            // Ids come in row order; a class listed twice appears twice, and the filter's set
            // absorbs the duplicate.
            return eventRows.stream().map(row -> row.eventClass).collect(Collectors.toList());
        }
    }

    /**
     * Partitions, one row each, selected by number.
     */
    public abstract static class PartitionsPage extends Page {
        /**
         * The page's own copy of the partitions, read by getIds; the default adapter holds a
         * second copy.
         */
        protected final List<PartitionModel> partitionModels;
        protected final RecyclerView.Adapter<ViewHoldersList.ListRow> adapter;

        public PartitionsPage(@NonNull Context context, @DrawableRes int iconResId, @NonNull List<PartitionModel> partitionModels,
                              @Nullable RecyclerView.Adapter<ViewHoldersList.ListRow> adapter, @Nullable Filter filter) {
            super(context, iconResId, filter);
            this.partitionModels = new ArrayList<>(partitionModels);
            // The default adapter edits this page's filter, so its toggles reach reset and apply;
            // a supplied adapter gets neither the filter nor the list from the page.
            this.adapter = adapter != null ? adapter : new PartitionsAdapter(this.partitionModels, this.filter);
        }

        @NonNull
        @Override
        protected RecyclerView.Adapter<?> getAdapter() {
            return adapter;
        }

        @NonNull
        @Override
        protected List<Integer> getIds() {
            // Locked against setPartitions replacing the list during the read.
            synchronized (partitionModels) {
                // Ids are partition numbers, not list positions.
                return partitionModels.stream().map(new SettingEventsFilterUi$PartitionsPage$$ExternalSyntheticLambda0())
                        .collect(Collectors.toList());
            }
        }

        /**
         * The filter is not touched: numbers of partitions no longer listed stay selected, and
         * apply still hands them on, until the next reset.
         */
        void setPartitions(@NonNull List<PartitionModel> partitions) {
            synchronized (partitionModels) {
                partitionModels.clear();
                partitionModels.addAll(partitions);
            }
            // Only the default adapter gets the new list; a supplied adapter is just told to
            // redraw.
            if (adapter instanceof PartitionsAdapter) {
                ((PartitionsAdapter) adapter).setPartitions(partitions);
            }
            adapter.notifyDataSetChanged();
        }

        public static class PartitionsAdapter extends RecyclerView.Adapter<ViewHoldersList.ListRow> {
            protected final List<PartitionModel> partitionModels;
            protected final IFilter.Filter filter;

            public PartitionsAdapter(@NonNull List<PartitionModel> partitionModels, @NonNull IFilter.Filter filter) {
                // Copies the list, so it has to be updated through setPartitions, as
                // PartitionsPage does.
                this.partitionModels = new ArrayList<>(partitionModels);
                this.filter = filter;
            }

            void setPartitions(@NonNull List<PartitionModel> partitions) {
                synchronized (partitionModels) {
                    partitionModels.clear();
                    partitionModels.addAll(partitions);
                }
            }

            @NonNull
            @Override
            public ViewHoldersList.ListRow onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ViewHoldersList.ListRow(LayoutInflater.from(parent.getContext())
                        .inflate(ViewHoldersList.ListRow.LAYOUT_ID, parent, false), true);
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHoldersList.ListRow holder, int position) {
                PartitionModel partition = partitionModels.get(position);
                holder.textLine1Tv.setText(partition.getName());
                holder.indicatorV.setSelected(filter.isSelected(partition.getNumber()));
                holder.itemView.setClickable(true);
                holder.itemView.setOnClickListener(v -> {
                    // Flips the partition's number in the shared filter and redraws only this row,
                    // taking the row's position at click time.
                    filter.setSelected(partition.getNumber(), !filter.isSelected(partition.getNumber()));
                    notifyItemChanged(holder.getBindingAdapterPosition());
                });
            }

            @Override
            public int getItemCount() {
                // Locked like setPartitions, which may replace the list.
                synchronized (partitionModels) {
                    return partitionModels.size();
                }
            }
        }
    }

    /**
     * Array order is tab order: the tab at position i shows pages[i].
     */
    protected final Page[] pages;
    private final LinearLayout layout;

    /**
     * @param pages the tabs; null gives an event classes tab and a partitions tab working on the
     *              callback
     */
    public SettingEventsFilterUi(@NonNull Context context, @NonNull List<PartitionModel> partitionModels,
                                 @NonNull List<EventClassesPage.EventRow> eventRows, @NonNull Callback callback,
                                 @Nullable Page[] pages) {
        // partitionModels and eventRows are used only to build these default pages; when pages is
        // given, they are ignored.
        this.pages = pages != null ? pages : new Page[]{
                new EventClassesPage(context, R.drawable.list_bullet_rectangle_portrait_hierarchical, eventRows) {
                    @Override
                    public boolean isFilterContains(int id) {
                        return callback.isFilterContainsEventClass(id);
                    }

                    @Override
                    public void apply() {
                        callback.applyEventClassesFilter(getFilter());
                    }
                },
                new PartitionsPage(context, R.drawable.square_4_grid_hierarchical, partitionModels, null, null) {
                    @Override
                    public boolean isFilterContains(int id) {
                        return callback.isFilterContainsPartition(id);
                    }

                    @Override
                    public void apply() {
                        callback.applyPartitionsFilter(getFilter());
                    }
                }};

        // Vertical layout: the tabs take their own height, and the content, with height 0 and
        // weight 1, takes the rest.
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabs = new TabLayout(context);
        FrameLayout content = new FrameLayout(context);
        layout.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Registered before any tab is added, so the selection of the first added tab already
        // fills content with page 0.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Removing first keeps a single page shown, and lets a page's reused view be added
                // again without it already having a parent.
                content.removeAllViews();
                content.addView(SettingEventsFilterUi.this.pages[tab.getPosition()].getView());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        for (Page page : this.pages) {
            // Tabs carry only an icon, one per page, in array order.
            tabs.addTab(tabs.newTab().setIcon(page.getIconResId()));
        }
        // Loads the stored filter into every page before the layout is shown.
        reset();
    }

    @NonNull
    public ViewGroup getLayout() {
        return layout;
    }

    /**
     * Starts the edit again from the stored filter.
     */
    public void reset() {
        for (Page page : pages) {
            page.reset();
        }
    }

    public void updatePartitionsList(@NonNull List<PartitionModel> partitions) {
        // Every partitions page gets the new list, and its selections stay until reset.
        for (Page page : pages) {
            if (page instanceof PartitionsPage) {
                ((PartitionsPage) page).setPartitions(partitions);
            }
        }
    }

    public void onAccept() {
        // Every page applies, in array order, before onFinish; the edited selections stay in the
        // pages afterwards.
        for (Page page : pages) {
            page.apply();
        }
        onFinish();
    }

    public void onCancel() {
        // Resets before onFinish, so the pages again hold what the callback reports as stored.
        reset();
        onFinish();
    }

    /**
     * Runs after the filter is accepted or the edit cancelled.
     */
    protected abstract void onFinish();
}
