/*
 * Declares the display operations that the partitions presenter drives: refreshing one partition
 * or the whole list, showing progress while data loads, showing login and connection states, and
 * showing icons.
 */
package pl.bralelix.android.mobilekpd2.partitions;

import java.util.List;

import pl.bralelix.integra.EthmThread;
import pl.bralelix.integra.model.PartitionModel;

public interface IPartitionsView {
    void reload(PartitionModel partition);
    void refreshList();
    void reloadList(List<PartitionModel> partitions);
    void showWaitingForData(String stateName, int progress);
    void hideWaitingForDonePartitions();
    void hideWaitingForValidState();
    void showWaitingForValidState();
    void showNotLoggedIn();
    void showWaitingForAuth();
    void hideForLoggedInUser();
    void showIcons(List<Integer> iconsIds);
    void hideConnectingInfo();
    void showConnectingInfo();
    void showIncorrectKeyInfo();
    /**
     * The seconds value is passed together with the link state, so the view can describe which
     * state it will reconnect from.
     */
    void showReconnectionInfo(EthmThread.State state, int seconds);
    void updateTimeToReconnection(EthmThread.State state, int seconds);
    void showStandardMenu();
}
