/*
 * Shows temperature readings for the user's zones, grouped under their partition headers.
 * loadDataSet keeps only enabled user zones that have an available temperature and passes them to
 * getItemsWithHeaders, which builds one flat list of headers and zones for ThermometersAdapter.
 * The fragment listens for list changes and zone state changes on the shared zones collection, and
 * each one triggers onListModelChanged to rebuild the view. The data counts as valid only while
 * every listed zone can report its state without a NoDataException.
 */
package pl.bralelix.android.mobilekpd2.pro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Stream;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.adapters.OutputsAdapter;
import pl.bralelix.android.mobilekpd2.adapters.ThermometersAdapter;
import pl.bralelix.android.mobilekpd2.application.SafeCommunicationControllerManagerSupplier;
import pl.bralelix.android.mobilekpd2.utils.Utils;
import pl.bralelix.integra.events.ListModelChangeEvent;
import pl.bralelix.integra.events.ZoneStateChangeEvent;
import pl.bralelix.integra.events.ZoneStateChangeListener;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.PartitionModel;
import pl.bralelix.integra.model.ZoneModel;
import pl.bralelix.integra.refresher.StateManager;

public class ThermometersFragment extends RecyclerDataFragment<OutputsAdapter.SelectableOutput>
	implements ZoneStateChangeListener, ControlPanel.ZonesPropertyListener {

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without this, the fragment's options menu callbacks are not invoked.
		setHasOptionsMenu(true);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void listenOnConnectionObjects() {
		super.listenOnConnectionObjects();

		// The same listener instance is removed in stopListingOnConnectionObjects, so both
		// registrations must stay paired with their removals.
		getZones().addListModelChangeListener(this);
		getZones().addZoneStateChangeListener(this);
	}

	@Override
	protected void stopListingOnConnectionObjects() {
		super.stopListingOnConnectionObjects();

		getZones().removeListModelChangeListener(this);
		getZones().removeZoneStateChangeListener(this);
	}

	@Override
	protected RecyclerView.Adapter createRecyclerAdapter() {
		return new ThermometersAdapter(dataSet);
	}

	@Override
	protected boolean areDataValid() {
		// dataSet mixes PartitionModel headers and ZoneModel rows, so only zones are checked. One
		// zone whose isOk throws NoDataException makes the whole set invalid, and an empty set
		// counts as valid.
		for (Object item : dataSet) {
			if (item instanceof ZoneModel) {
				ZoneModel zone = (ZoneModel) item;
				try {
					zone.isOk();
				} catch (ControlPanel.NoDataException e) {
					return false;
				}
			}
		}
		return true;
	}

	@NonNull
	@Override
	protected List loadDataSet() {
		// enabled zones with an available temperature, associated by number
		LinkedHashMap<Integer, ZoneModel> zonesMap = new LinkedHashMap<>();
		// The map is keyed by zone number and keeps insertion order. A duplicate number replaces
		// the earlier zone but keeps its original position.
		Stream<ZoneModel> userZones = getUserZones().stream();
		userZones.filter(zone -> zone.isEnabled() && zone.getTempValue().isAvailable())
			.forEachOrdered(zone -> {
				zonesMap.put(zone.getNumber(), zone);
			});

		// The partitions are needed only to look up the header objects by number in
		// getItemsWithHeaders.
		ControlPanel.Partitions partitions = SafeCommunicationControllerManagerSupplier.get().getController()
			.getControlPanel().getPartitions();
		// return items
		return getItemsWithHeaders(partitions, zonesMap);
	}

	private ControlPanel.Zones getZones() {
		return SafeCommunicationControllerManagerSupplier.get().getController().getControlPanel()
			.getZones();
	}

	private List<ZoneModel> getUserZones() {
		return SafeCommunicationControllerManagerSupplier.get().getController().getControlPanel()
			.getUserZones();
	}

	/**
	 * Example: zones 5 (partition 2), 1 (partition 1) and 7 (partition 2) give [P1, zone 1, P2,
	 * zone 5, zone 7]. Partitions are ordered by number through the TreeSet, while zones keep
	 * their map order within each partition.
	 */
	private List getItemsWithHeaders(ControlPanel.Partitions partitions, LinkedHashMap<Integer, ZoneModel> zonesMap) {
		LinkedHashMap<Integer, ArrayList<ZoneModel>> zonesByPartitionMap = new LinkedHashMap<>();
		Collection<ZoneModel> values = zonesMap.values();
		Stream<ZoneModel> valuesStream = values.stream();
		valuesStream.forEachOrdered(zone -> {
			ArrayList<ZoneModel> zonesList = zonesByPartitionMap.get(zone.getPartition());
			if (zonesList == null) {
				zonesList = new ArrayList<>();
				zonesByPartitionMap.put(zone.getPartition(), zonesList);
			}
			zonesList.add(zone);
		});
		ArrayList items = new ArrayList<>();
		Stream<Integer> partitionsStream = new TreeSet<>(zonesByPartitionMap.keySet()).stream();
		partitionsStream.forEachOrdered(partitionNumber -> {
			PartitionModel partition = partitions.getByNumber(partitionNumber);
			// If a partition number is unknown, its zones are still listed, just without a header.
			if (partition != null) items.add(partition);
			items.addAll(zonesByPartitionMap.get(partitionNumber));
		});
		return items;
	}

	@Override
	protected void showNoDataInfo() {
		binding.noDataInfo.setText(R.string.Wejscia_BrakWejsc);
	}

	@Override
	protected boolean areStructureDataPrepared(StateManager stateManager) {
		int version = SafeCommunicationControllerManagerSupplier.get().getController().getControlPanel().getVersion();
		if (version >= 0x0070) {
			return stateManager.isDoneZones();
		} else {
			return stateManager.isDoneZones();
		}
	}

	@Nullable
	@Override
	protected String getWaitingForSomeValidDataString() {
		return getString(R.string.Wejscia_PobieranieStanowWejsc);
	}

	@Override
	public void listModelChange(ListModelChangeEvent<ZoneModel> list) {
		// The refresh is called directly here, while stateChanged posts it to the UI thread.
		onListModelChanged();
	}

	@Override
	public void stateChanged(ZoneStateChangeEvent zoneEvent) {
		// The isAdded check matters because the fragment may be detached by the time the posted
		// runnable runs.
		Utils.runOnUiThread(() -> {
			if (isAdded()) {
				onListModelChanged();
			}
		});
	}
}
