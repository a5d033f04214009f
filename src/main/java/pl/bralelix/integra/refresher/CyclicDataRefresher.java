/*
 * Fetches the communication module's cyclic data block and parses it into the control panel model.
 * refresh() first queues a cyclic data task and blocks for its reply; only then does
 * parseEthmCyclicData pick which sections to parse, based on the module's async feature flags.
 * setSyncDateTime sets a one-shot flag, so the next periodic pass updates only the date and time.
 */
package pl.bralelix.integra.refresher;

import pl.bralelix.integra.CacheManager;
import pl.bralelix.integra.command.ethm.EthmCyclicData;
import pl.bralelix.integra.model.CommunicationModuleModel;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.tasks.AbstractTask;
import pl.bralelix.integra.tasks.ReplyException;
import pl.bralelix.integra.tasks.TaskSource;
import pl.bralelix.integra.tasks.ToDoTasks;
import pl.bralelix.integra.tasks.UndoneException;

public class CyclicDataRefresher extends PeriodRefresher implements TaskSource{

    private final CommunicationModuleModel ethm;
        
    /**
     * One-shot flag, cleared by the next parse that reaches the state sections. While it is set, a
     * periodic pass stops after the date/time section. A forced pass clears it and still parses
     * everything.
     */
    private boolean syncOnlyTime=false;

    public CyclicDataRefresher(int period, CommunicationModuleModel ethm, CacheManager cacheManager, ToDoTasks<AbstractTask> tasks, ControlPanel control, StateManager stateManager) {
        super(period, cacheManager, tasks, control, stateManager);
        this.ethm=ethm;
    }

    @Override
    public void doIt() throws InterruptedException, IllegalAccessException, UndoneException, ReplyException {
        refresh(false);
    }
    
    public void refresh(boolean forceRefresh) throws InterruptedException, IllegalAccessException, ReplyException {
        // A null parser means the module pushes full cyclic data asynchronously and no forced
        // refresh was asked, so nothing is read or parsed.
        EthmCyclicData.Parser ethmCyclicDataParser = getEthmCyclicDataParser(forceRefresh);
        if(ethmCyclicDataParser==null) return;
        parseEthmCyclicData(forceRefresh, ethmCyclicDataParser);
    }

    /**
     * Parsing ETHM cyclic data, parameter used to switch parsing type,
     * cyclic refresh or full refresh mode
     * @param forceRefresh
     * @param parser
     */
    private void parseEthmCyclicData(boolean forceRefresh, EthmCyclicData.Parser parser) {
        // State sections come from the polled block only when forced or when the module does not
        // deliver state asynchronously.
        if(forceRefresh || !ethm.getFeatures().hasAsyncStateCyclicData()){
            parser.parseDateTime();
            if( syncOnlyTime ){
                syncOnlyTime = false;
                if(!forceRefresh)
                    return;
            }
            parser.parseOthers();
            parser.parsePartition();
            parser.parseZones();
            parser.parseOutputs();
            parser.parseTimers();        
        }
        
        // On the periodic path this is always true when reached, because getEthmCyclicDataParser
        // returns null whenever the module has async full cyclic data.
        if(forceRefresh || !ethm.getFeatures().hasAsyncFullCyclicData()){
            parser.parseLastEvents();        
        }
    }

    /**
     * Return parser ready to parse data or null if no need to refresh ...
     * @param forceRefresh
     * @return 
     */
    private EthmCyclicData.Parser getEthmCyclicDataParser(boolean forceRefresh) throws IllegalAccessException, ReplyException, InterruptedException {
        if(forceRefresh || !ethm.getFeatures().hasAsyncFullCyclicData()) {
            AbstractTask cyclicDataTask = new AbstractTask.CyclicDataTask(this, ethm.getFeatures().getFinalAddressCyclicData());
            tasks.add(cyclicDataTask);
            try {
                // UndoneException from the wait means the task was not completed; the catch below
                // decides between stopping and retrying.
                cyclicDataTask.waitForDone();
                return cyclicDataTask.getReply(EthmCyclicData.class).createParser(ethm, controlPanel);
            } catch (UndoneException ex) {
                // Thread.interrupted() also clears the interrupt flag, so the flag is turned into
                // an InterruptedException for the caller. Otherwise the whole request is retried
                // recursively with a new task, with no retry limit.
                if(Thread.interrupted())
                    throw new InterruptedException ();
                else 
                    return getEthmCyclicDataParser(forceRefresh);
            }
        } else {
            return null;
        }
    }

    
    /**
     * Used to get a quick clock update: the flag limits the next periodic pass to the date/time
     * section, and setNeedRefresh requests that pass.
     */
    void setSyncDateTime() {
        syncOnlyTime=true;
        setNeedRefresh();
    }
}
