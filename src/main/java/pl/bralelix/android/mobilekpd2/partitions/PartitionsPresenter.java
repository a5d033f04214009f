/*
 * Connects the partitions screen to the communication controller. The controller listener
 * registers the other listeners when the controller starts and replays the current state into
 * them. Each listener then reads its data on the calling thread and posts view updates through the
 * main handler. All view updates go through the optional view, which is set in start and cleared
 * in stop. A post that runs after stop therefore does nothing. init must supply the handler before
 * start, because every listener posts through it.
 */
package pl.bralelix.android.mobilekpd2.partitions;

import android.os.Handler;

import androidx.annotation.NonNull;

import java.util.function.Consumer;

import java.util.ArrayList;
import java.util.List;

import java8.util.Optional;

import pl.bralelix.android.mobilekpd2.application.SafeCommunicationControllerManagerSupplier;
import pl.bralelix.android.mobilekpd2.ethm.ControllerState;
import pl.bralelix.android.mobilekpd2.ethm.ICommunicationController;
import pl.bralelix.android.mobilekpd2.utils.AnalyticsUtils;
import pl.bralelix.integra.EthmThread;
import pl.bralelix.integra.events.ChangeEvent;
import pl.bralelix.integra.events.ChangeListener;
import pl.bralelix.integra.events.ListModelChangeEvent;
import pl.bralelix.integra.events.PartitionStateChangeEvent;
import pl.bralelix.integra.events.PartitionStateChangeListener;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.ControlPanelModel;
import pl.bralelix.integra.model.PartitionModel;
import pl.bralelix.integra.refresher.StateManager;
import pl.bralelix.integra.refresher.StateRefresher;

public class PartitionsPresenter {
    private final static String TAG = "PartitionsPresenter";

    /**
     * Empty before start and after stop; posted work checks presence when it runs, not when it was
     * queued.
     */
    private Optional<IPartitionsView> view = Optional.empty();

    /**
     * Set only by init and used by every listener without a null check, so init has to run before
     * start.
     */
    private Handler mainHandler;

    /**
     * The icons and the validity check are computed before posting, on whichever thread raised the
     * event, so the main thread only applies ready values.
     */
    private PartitionStateChangeListener partitionsStateChangeListener = event -> {
        final PartitionModel partition = event.getPartition();

        List<Integer> iconsToShow = getIconsToShow(partition);
        boolean areAllPartitionStatesValid = areAllPartitionStatesValid();

        mainHandler.post(() -> {
            // A null partition is how the other listeners request a whole-list refresh instead of
            // a single-row reload.
            if (partition != null) {
                view.ifPresentOrElse(view -> view.reload(partition), () -> {});
            } else {
                view.ifPresentOrElse(IPartitionsView::refreshList, () -> {});
            }
            view.ifPresent(view -> view.showIcons(iconsToShow));

            if (areAllPartitionStatesValid) {
                view.ifPresentOrElse(IPartitionsView::hideWaitingForValidState, () -> {});
            } else {
                view.ifPresentOrElse(IPartitionsView::showWaitingForValidState, () -> {});
            }
        });
    };

    /**
     * Reads the user partitions once, then posts the list reload and the menu switch together, so
     * the view never shows the menu over a stale list.
     */
    private ControlPanel.PartitionsPropertyListener listModelListener = event -> {
        List<PartitionModel> partitions = SafeCommunicationControllerManagerSupplier.get().getController().getControlPanel().getUserPartitions();
        mainHandler.post(() -> {
            view.ifPresentOrElse(view -> view.reloadList(partitions), () -> {});
            view.ifPresentOrElse(IPartitionsView::showStandardMenu, () -> {});
        });

        // The analytics count uses all partitions rather than only the user's, and it is recorded
        // only after the state manager reports partitions done.
        if (SafeCommunicationControllerManagerSupplier.get().getController().getSystemRefresher().getStateManager().isDonePartitions()) {
            mainHandler.post(() -> AnalyticsUtils.setUserProperty("partitions_count", String.valueOf(SafeCommunicationControllerManagerSupplier.get().getController().getControlPanel().getPartitions().size())));
        }

        // update icons when list changed
        partitionsStateChangeListener.stateChanged(new PartitionStateChangeEvent(SafeCommunicationControllerManagerSupplier.get().getController().getControlPanel().getPartitions(), null));
    };

    /**
     * The user states are checked in order: logged in, then waiting for auth, then not logged in.
     * A user matching none of them leaves the view as it is.
     */
    private ControlPanel.UserChangeListener userChangeListener = event -> {
        ControlPanel controlPanel = (ControlPanel) event.getSource();

        if (controlPanel.getUser().isLogged()) {
            mainHandler.post(() -> view.ifPresentOrElse(IPartitionsView::hideForLoggedInUser, () -> {}));

            // Logging in replays a list change, so the partitions become visible without waiting
            // for the panel to send one.
            listModelListener.listModelChange(new ListModelChangeEvent<>(SafeCommunicationControllerManagerSupplier.get().getController().getControlPanel().getPartitions(), 4));
        } else if (controlPanel.getUser().isWaitingForAuth()) {
            mainHandler.post(() -> view.ifPresentOrElse(IPartitionsView::showWaitingForAuth, () -> {}));
        } else if (controlPanel.getUser().isNotLoggedIn()) {
            mainHandler.post(() -> view.ifPresentOrElse(IPartitionsView::showNotLoggedIn, () -> {}));
        }
    };

    /**
     * Partitions done hides the waiting view; otherwise the current refresher step and its
     * progress are shown.
     */
    private ChangeListener refreshChangeListener = event -> {
        StateManager manager = (StateManager) event.getSource();

        if (manager.isDonePartitions()) {
            mainHandler.post(() -> view.ifPresentOrElse(IPartitionsView::hideWaitingForDonePartitions, () -> {}));
        } else {
            String stateName = manager.getCurrentState().getBundleName();
            // The dashed placeholder and the not-connected step are sent to the view as a null
            // name instead of being displayed as a step.
            if ("------".equals(stateName) || StateRefresher.NOT_CONNECTED.getBundleName().equals(stateName)) {
                stateName = null;
            }
            final int currentProgress = manager.getCurrentProgress();
            // The name is copied into a final local because the lambda cannot capture the
            // reassigned variable.
            final String stateNameToShow = stateName;
            mainHandler.post(() -> view.ifPresentOrElse(view -> view.showWaitingForData(stateNameToShow, currentProgress), () -> {}));
        }
    };

    private EthmThread.InfoStateListener ethmThreadStateListener = newState -> {
        // Only these three link states change the view; every other state is ignored here.
        switch (newState.getState()) {
            case INCORRECT_KEY:
                mainHandler.post(() -> view.ifPresentOrElse(IPartitionsView::showIncorrectKeyInfo, () -> {}));
                break;
            case CONNECTING:
                mainHandler.post(() -> view.ifPresentOrElse(IPartitionsView::showConnectingInfo, () -> {}));
                break;
            case CONNECTED:
                mainHandler.post(() -> view.ifPresentOrElse(IPartitionsView::hideConnectingInfo, () -> {}));
                break;
        }
    };

    private Consumer<ControllerState> controllerListener = state -> {
        ICommunicationController controller = SafeCommunicationControllerManagerSupplier.get().getController();
        // Start can run while no controller exists; returning early leaves the view unchanged
        // until a later state arrives.
        if (controller == null) {
            return;
        }

        ControlPanelModel controlPanel = controller.getControlPanel();
        switch (state.getState()) {
            case STARTED:
                // Removing before adding keeps a single registration when STARTED arrives both
                // from start's replay and from the controller itself.
                controller.getEthmThread().removeStateListener(ethmThreadStateListener);
                controller.getEthmThread().addStateListener(ethmThreadStateListener);
                controller.getSystemRefresher().getStateManager().removeChangeListener(refreshChangeListener);
                controller.getSystemRefresher().getStateManager().addChangeListener(refreshChangeListener);
                controlPanel.addUserChangeListener(userChangeListener);
                controlPanel.getPartitions().addListModelChangeListener(listModelListener);
                controlPanel.getPartitions().addPartitionStateChangeListener(partitionsStateChangeListener);

                // initialize data
                ethmThreadStateListener.stateChanged(controller.getEthmThread().getInfoState());
                // Refresh, user, list and partition data are replayed only on a connected link,
                // because before that the panel has nothing loaded.
                if (SafeCommunicationControllerManagerSupplier.get().getController().getEthmThread().getInfoState().getState().getValue() == EthmThread.State.CONNECTED.getValue()) {
                    refreshChangeListener.stateChanged(new ChangeEvent(controller.getSystemRefresher().getStateManager()));
                    userChangeListener.stateChanged(new ChangeEvent(controlPanel));
                    listModelListener.listModelChange(new ListModelChangeEvent<>(controlPanel.getPartitions(), 4));
                    partitionsStateChangeListener.stateChanged(new PartitionStateChangeEvent(controlPanel.getPartitions(), null));
                }

                break;
            case STOPPED:
                // The link and refresher listeners stay registered here; only stop removes them.
                controlPanel.removeUserChangeListener(userChangeListener);
                controlPanel.getPartitions().removeListModelChangeListener(listModelListener);
                controlPanel.getPartitions().removePartitionStateChangeListener(partitionsStateChangeListener);
                break;
        }
    };

    private List<Integer> getIconsToShow(PartitionModel partition) {
        return new ArrayList<>();
    }

    /**
     * Must be called before start; the handler should belong to the thread that owns the view.
     */
    public void init(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    /**
     * The controller listener is registered before the current state is replayed, so a state
     * change between the two steps still reaches the presenter.
     */
    public void start(@NonNull IPartitionsView view) {
        this.view = Optional.of(view);

        SafeCommunicationControllerManagerSupplier.get().getController().addStateListener(controllerListener);

        // initialize data
        controllerListener.accept(SafeCommunicationControllerManagerSupplier.get().getController().getState());
        // Called directly on the caller's thread, so start is expected to run on the main thread.
        view.refreshList();
    }

    public void stop() {
        SafeCommunicationControllerManagerSupplier.get().getController().removeStateListener(controllerListener);
        ICommunicationController controller = SafeCommunicationControllerManagerSupplier.get().getController();
        // The state-manager and link-state listeners are removed only while the controller reports started.
        if (controller.isStarted()) {
            controller.getEthmThread().removeStateListener(ethmThreadStateListener);
            controller.getSystemRefresher().getStateManager().removeChangeListener(refreshChangeListener);
        }
        controller.getControlPanel().removeUserChangeListener(userChangeListener);
        controller.getControlPanel().getPartitions().removeListModelChangeListener(listModelListener);
        controller.getControlPanel().getPartitions().removePartitionStateChangeListener(partitionsStateChangeListener);

        // Cleared last, so any update already queued on the handler finds no view and is dropped.
        view = Optional.empty();
    }

    /**
     * Returns false at the first user partition whose state throws NoDataException. An empty list
     * counts as valid.
     */
    private boolean areAllPartitionStatesValid() {
        for (PartitionModel partition : SafeCommunicationControllerManagerSupplier.get().getController().getControlPanel().getUserPartitions()) {
            try {
                partition.getState();
            } catch (ControlPanel.NoDataException e) {
                return false;
            }
        }
        return true;
    }
}
