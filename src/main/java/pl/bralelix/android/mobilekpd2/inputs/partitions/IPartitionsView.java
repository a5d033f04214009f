/*
 * Declares the callbacks that the partitions list fragment's view must offer. They are mostly show
 * and hide pairs for connection, reconnection countdown, waiting and login states, plus ways to
 * reload the list.
 */
package pl.bralelix.android.mobilekpd2.inputs.partitions;

import java.util.List;

import pl.bralelix.android.mobilekpd2.inputs.PartitionWithZones;
import pl.bralelix.integra.EthmThread;

/**
 * View of partitions list fragment.
 */
public interface IPartitionsView {

    void showConnectingInfo();

    void hideConnectingInfo();

    void showNotLoggedIn();

    void showIncorrectKeyInfo();

    void showReconnectionInfo(EthmThread.State connectionState, int secondsToReconnect);

    void updateTimeToReconnection(EthmThread.State connectionState, int secondsToReconnect);

    /**
     * Replaces the whole list. reload updates a single partition, and refreshList takes no data at
     * all.
     */
    void reloadList(List<PartitionWithZones> partitions);

    void reload(PartitionWithZones partition);

    void refreshList();

    void showWaitingForData(String text, int showForSeconds);

    void hideWaitingForDonePartitions();

    void showWaitingForValidState();

    void hideWaitingForValidState();

    void hideForLoggedInUser();

    void showWaitingForAuth();

    void showStandardMenu();
}
