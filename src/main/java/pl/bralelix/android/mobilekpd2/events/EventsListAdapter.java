package pl.bralelix.android.mobilekpd2.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import java.util.List;

import pl.bralelix.android.mobilekpd2.EventResources;
import pl.bralelix.android.mobilekpd2.ViewHoldersList;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.integra.model.CAEvent;
import pl.bralelix.integra.model.CAEvents;

/**
 * Rows of the events log: the class icon and colour, the event text as caption, and its date and
 * details (partition, zone, user...) below. The list is read live, so callers change it and then
 * call notifyDataSetChanged. Showing the last row loads older events.
 */
public class EventsListAdapter extends BaseAdapter {

    private final Context context;
    private final List<CAEvent> events;

    public EventsListAdapter(@NonNull Context context, @NonNull List<CAEvent> events) {
        this.context = context;
        this.events = events;
    }

    /**
     * Puts the event's text into caption and its date, monitoring state and details, one per line,
     * into detail. Internal events (end of log, gap) have only their text.
     */
    public static void extractData(@NonNull CAEvent event, @NonNull StringBuilder caption, @NonNull StringBuilder detail) {
        if (event.isRecordEmpty()) event = CAEvent.END_EVENT; // the log's empty end record
        if (event.isInternal() || event.getTime() == null) {
            caption.append(event.getText());
            return;
        }
        CAEvent.Blocks<CAEvent.Block> blocks = CAEvent.getDefaultPresenter()
                .getBlocks(event, IntegraApp.getControllerManager().getController().getControlPanel());
        for (CAEvent.Block block : blocks.values()) {
            if (block instanceof CAEvent.TextBlock) {
                caption.append(block);
            }
        }
        // Blocks looks blocks up by a subclass; the raw Class stands for that subclass.
        appendLine(detail, blocks.getFirst((Class) CAEvent.DateBlock.class));
        appendLine(detail, blocks.getFirst((Class) CAEvent.MonitoringBlock.class));
        List<CAEvent.Block> details = blocks.get((Class) CAEvent.DetailsBlock.class);
        for (CAEvent.Block block : details) {
            appendLine(detail, block);
        }
    }

    private static void appendLine(StringBuilder sb, CAEvent.Block block) {
        if (block == null) {
            return;
        }
        if (sb.length() > 0) {
            sb.append('\n');
        }
        sb.append(block);
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public CAEvent getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getIndex();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoldersList.ListRow holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ViewHoldersList.ListRow.LAYOUT_ID, parent, false);
            holder = new ViewHoldersList.ListRow(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHoldersList.ListRow) convertView.getTag();
        }
        CAEvent event = getItem(position);
        if (event.isRecordEmpty()) event = CAEvent.END_EVENT;
        StringBuilder caption = new StringBuilder();
        StringBuilder detail = new StringBuilder();
        extractData(event, caption, detail);
        holder.textLine1Tv.setText(caption);
        holder.textLine2Tv.setText(detail);
        holder.textLine2Tv.setVisibility(detail.length() > 0 ? View.VISIBLE : View.GONE);
        if (event.isInternal()) {
            holder.leftImageIv.setImageDrawable(null);
        } else {
            holder.leftImageIv.setImageResource(EventResources.ForEventsHistory.getDrawableResource(event.getEventClass()));
        }
        holder.indicatorV.setBackgroundColor(EventResources.ForEventsHistory.getRgbColor(event.getEventClass(), context));
        // The last row scrolled into view asks for older events, until the log's empty end record is read.
        if (position == getCount() - 1) {
            CAEvents all = IntegraApp.getControllerManager().getController().getControlPanel().getEvents();
            if (all.getLast() != null && !all.getLast().isRecordEmpty()) all.giveMeMoreEvents(10);
        }
        return convertView;
    }
}
