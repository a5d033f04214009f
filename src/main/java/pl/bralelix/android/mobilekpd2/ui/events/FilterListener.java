/*
 * Keeps the events filter UI's partition list current: user changes and partition-list changes
 * both re-read the controller's user partitions and push them to the filter UI. Neither event's
 * payload is used.
 */
package pl.bralelix.android.mobilekpd2.ui.events;

import java.util.Optional;

import java.util.function.Supplier;

import pl.bralelix.android.mobilekpd2.ICommunicationControllerManager;
import pl.bralelix.android.mobilekpd2.events.filter.SettingEventsFilterUi;
import pl.bralelix.android.mobilekpd2.utils.Utils;
import pl.bralelix.integra.events.ChangeEvent;
import pl.bralelix.integra.events.ListModelChangeEvent;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.PartitionModel;

class FilterListener implements ControlPanel.UserChangeListener, ControlPanel.PartitionsPropertyListener {

    /**
     * The supplier is read at the moment of each change, so the listener can outlive the filter UI
     * it feeds.
     */
    private final Supplier<SettingEventsFilterUi> settingFilterUi;
    private final ICommunicationControllerManager ethmControllerManager;

    FilterListener(Supplier<SettingEventsFilterUi> settingFilterUi, ICommunicationControllerManager ethmControllerManager) {
        this.settingFilterUi = settingFilterUi;
        this.ethmControllerManager = ethmControllerManager;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        onChange();
    }

    @Override
    public void listModelChange(ListModelChangeEvent<PartitionModel> event) {
        onChange();
    }

    private void onChange() {
        // The supplier is queried on the UI thread, and when it yields null nothing is updated;
        // the partitions come from the controller at that moment rather than from the event.
        Utils.runOnUiThread(() ->
                Optional.ofNullable(settingFilterUi.get()).ifPresent(settingEventsFilterUi ->
                        settingEventsFilterUi.updatePartitionsList(
                                ethmControllerManager.getController().getControlPanel().getUserPartitions()
                        )
                )
        );
    }
}
