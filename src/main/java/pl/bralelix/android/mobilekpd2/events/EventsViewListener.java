/*
 * Relays change notifications to the events screen's view controller, always moving onto the UI
 * thread before touching it. stateChanged picks the controller call by the event's source type,
 * and the task-completed, new-events and list-change callbacks all collapse into the no-argument
 * onDataStateChanged on the controller.
 */
package pl.bralelix.android.mobilekpd2.events;

import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.utils.Utils;
import pl.bralelix.integra.events.ChangeEvent;
import pl.bralelix.integra.events.ChangeListener;
import pl.bralelix.integra.events.ListModelChangeEvent;
import pl.bralelix.integra.model.CAEvent;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.ControlPanelModel;
import pl.bralelix.integra.refresher.StateManager;

/**
 * Listener of events for EventsFragment.
 * Handles events related to state/data changes and updates view accordingly.
 */
class EventsViewListener implements ChangeListener, ControlPanel.CAEventsChangeListener,
        ControlPanel.UserChangeListener {

    private final EventsFragment.EventsViewController viewController;

    EventsViewListener(EventsFragment.EventsViewController viewController) {
        this.viewController = viewController;
    }

    @Override
    public void stateChanged(ChangeEvent ce) {
        Utils.runOnUiThread(() -> {
            // The source type is checked inside the posted task; a source that is neither a
            // StateManager nor a ControlPanelModel is silently dropped.
            if (ce.getSource() instanceof StateManager) {
                viewController.onDataStateChanged((StateManager) ce.getSource());
            } else if (ce.getSource() instanceof ControlPanelModel) {
                // Ignores the event's payload and reads the current state from the active
                // controller at the moment the UI task runs.
                viewController.onStateChanged(IntegraApp.getControllerManager().getController().getState());
            }
        });
    }

    @Override
    public void taskCompleted() {
        onDataStateChanged();
    }

    @Override
    public void newEventsDiscovered() {
        onDataStateChanged();
    }

    @Override
    public void listModelChange(ListModelChangeEvent<CAEvent> caEventListModelChangeEvent) {
        onDataStateChanged();
    }

    private void onDataStateChanged() {
        // Shared by the three callbacks that carry no data the controller needs, so they all
        // trigger the same refresh.
        Utils.runOnUiThread(() -> viewController.onDataStateChanged());
    }
}
