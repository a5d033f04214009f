/*
 * Turns change callbacks from the state manager, control panel and events list into calls on the
 * events view controller, always posting them to the UI thread. State changes are routed by their
 * source, while task completion, newly discovered events and event-list changes all trigger the
 * same no-argument data refresh.
 */
package pl.bralelix.android.mobilekpd2.ui.events;

import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.utils.Utils;
import pl.bralelix.integra.events.ChangeEvent;
import pl.bralelix.integra.events.ChangeListener;
import pl.bralelix.integra.events.ListModelChangeEvent;
import pl.bralelix.integra.model.CAEvent;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.ControlPanelModel;
import pl.bralelix.integra.refresher.StateManager;

class EventsViewListener implements ChangeListener, ControlPanel.CAEventsChangeListener, ControlPanel.UserChangeListener {

    private final EventsFragment.EventsViewController viewController;


    EventsViewListener(EventsFragment.EventsViewController viewController) {
        this.viewController = viewController;
    }


    @Override
    public void stateChanged(ChangeEvent event) {
        Utils.runOnUiThread(() -> {
            // A StateManager source is passed on as is, while a ControlPanelModel source instead
            // makes the view read the controller's current state when the posted code runs; events
            // from any other source do nothing.
            if (event.getSource() instanceof StateManager) {
                viewController.onDataStateChanged(((StateManager) event.getSource()));
            } else if (event.getSource() instanceof ControlPanelModel) {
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
    public void listModelChange(ListModelChangeEvent<CAEvent> event) {
        onDataStateChanged();
    }

    /**
     * Runs on the UI thread, so the view controller's refresh happens there whichever thread
     * delivered the callback.
     */
    private void onDataStateChanged() {
        Utils.runOnUiThread(() -> viewController.onDataStateChanged());
    }
}
