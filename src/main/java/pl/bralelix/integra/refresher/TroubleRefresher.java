/*
 * Reads the panel's trouble list into the control panel model and the cache whenever the period
 * refresher decides a refresh is due. When the panel version allows it, a troubles CRC is
 * requested first, and the list is reread only if that CRC differs from the stored one. The list
 * is read by sending trouble read commands that start at pointer 65535 and then follow the index
 * each reply returns; non-empty replies are collected in a sorted set. needRefresh replaces the
 * period check with last == 0 when the module retransmits troubles CRCs and the panel sends them
 * on its own.
 */
package pl.bralelix.integra.refresher;

import java.io.IOException;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.integra.CacheManager;
import pl.bralelix.integra.command.CAReadCRC;
import pl.bralelix.integra.command.CAReadTrouble;
import pl.bralelix.integra.command.MNAwarieCRC;
import pl.bralelix.integra.command.THReadTrouble;
import pl.bralelix.integra.model.CommunicationModuleModel;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.Features;
import pl.bralelix.integra.model.Trouble;
import pl.bralelix.integra.tasks.AbstractTask;
import pl.bralelix.integra.tasks.ReplyException;
import pl.bralelix.integra.tasks.TaskSource;
import pl.bralelix.integra.tasks.ToDoTasks;
import pl.bralelix.integra.tasks.UndoneException;

/** This class refreshes the panel's troubles */
public class TroubleRefresher extends PeriodRefresher implements TaskSource {

    private final CommunicationModuleModel communicationModuleModel;
    /**
     * Built from the version at construction time and updated before each use, because the panel's
     * version and date can change after this object is created.
     */
    private final Features integraFeatures;

    public TroubleRefresher(int periodRefresh, CommunicationModuleModel communicationModuleModel,
            CacheManager cacheManager, ToDoTasks<AbstractTask> tasks, ControlPanel controlPanel,
            StateManager stateManager) {
        super(periodRefresh, cacheManager, tasks, controlPanel, stateManager);
        this.communicationModuleModel = communicationModuleModel;
        this.integraFeatures = new Features(controlPanel.getVersion(), controlPanel.getDateVersion());

    }

    @Override
    public void doIt() throws InterruptedException, IllegalAccessException, UndoneException, ReplyException {
        Logger.getLogger(TroubleRefresher.class.getName()).info("Refreshing troubles");
        // Stays -1 when the CRC cannot be requested; -1 is then stored as the CRC, and each run
        // rereads the whole list.
        int crc = -1;
        ControlPanel.Troubles troublesInPanel = controlPanel.getTroubles();
        integraFeatures.updateVersionAndDate(controlPanel.getVersion(), controlPanel.getDateVersion());
        // the CRC is checked only if it is supported by device
        boolean canSendCAReadCRCTroubles = integraFeatures.canSendCAReadCRCTroubles();
        if (canSendCAReadCRCTroubles) {
            //Checks whether the CRC has changed
            crc = requestTroublesCrc().getTroubles();
            if (troublesInPanel.getCRC() == crc) {
                return; // Troubles from control panel are up to date
            }
        }
        stateManager.setDoneTroubles(false);
        stateManager.setState(StateRefresher.GET_TROUBLES);
        TreeSet<Trouble> troubles = new TreeSet<>();
        int pointerFromFirstReply = -1;
        // Each reply's index becomes the next pointer, so the walk follows the chain that the
        // panel returns.
        int pointer = 65535;
        do {
            THReadTrouble command = new THReadTrouble(pointer);
            AbstractTask task = new AbstractTask.MNCommandTask(this, command);
            task.setPriority(7);
            addTaskWhenNotInTerminalMode(task);
            task.waitForDone();
            CAReadTrouble troubleReply = task.getReply(CAReadTrouble.class);
            pointer = troubleReply.getIndex();
            // Stops when the walk returns to the first index: for replies 3, 5, 3, index 3 is
            // recorded, 5 is read, and the second 3 ends the loop. If the first reply was empty,
            // the list is empty.
            if (pointer == pointerFromFirstReply) {
                break;
            }
            if (pointerFromFirstReply == -1) {
                pointerFromFirstReply = pointer;
            }
            // Empty replies add no trouble but still move the pointer forward.
            if (!troubleReply.isEmpty()) {
                Trouble trouble = new Trouble();
                trouble.setIndex(troubleReply.getIndex());
                // The text and the description are joined with one space.
                trouble.setText(troubleReply.getText() + " " + troubleReply.getDesc());
                trouble.setMemory(troubleReply.isMemory());
                troubles.add(trouble);
            }
        } while (true);

        stateManager.setState(StateRefresher.POST_GET_TROUBLES);
        stateManager.setDoneTroubles(true);
        // Troubles have been read
        troublesInPanel.setTrouble(troubles);
        troublesInPanel.setCRC(crc);

        // A failed cache write is only logged, so the model keeps the new troubles even when the
        // cache does not.
        try {
            // Update in cache
            cacheManager.writeTroubles(troublesInPanel);
        } catch (IOException ex) {
            Logger.getLogger(TroubleRefresher.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    //Reads the CRC of the panel's troubles
    private CAReadCRC.Troubles requestTroublesCrc() throws InterruptedException, IllegalAccessException,
            UndoneException, ReplyException {
        AbstractTask crcTask = new AbstractTask.MNCommandTask(this, new MNAwarieCRC());
        addTaskWhenNotInTerminalMode(crcTask);
        crcTask.waitForDone();
        return crcTask.getReply(CAReadCRC.Troubles.class);
    }
    
    @Override
    public boolean needRefresh() {
        integraFeatures.updateVersionAndDate(controlPanel.getVersion(), controlPanel.getDateVersion());
        // Both features must be present; otherwise the period check in PeriodRefresher decides.
        if (communicationModuleModel.getFeatures().isRetransmittingCAReadCRCTroubles()
                && integraFeatures.isAutoSendingCAReadCRCTroubles()) {
            return last == 0;
        }
        return super.needRefresh();
    }

}
