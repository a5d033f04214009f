/*
 * Keeps the control panel's event list in step with the panel's event log. Newer events are read
 * ahead of the list's first entry and older ones behind its last. doIt runs init once after
 * construction and after each restart; init checks the list's first event against the panel and
 * replaces it with a discontinuity marker on mismatch. doIt then picks a pending task, newest
 * before oldest, and loops over reply batches until the task is done or stops yielding events.
 * Each read event is completed with short and long texts from the cache manager or a text command,
 * and optionally with a denied card number. Every read goes through the task queue with this
 * refresher as source and blocks until answered. A restart during that wait makes the reply be
 * dropped.
 */
package pl.bralelix.integra.refresher;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.integra.CacheManager;
import pl.bralelix.integra.command.CAEventText;
import pl.bralelix.integra.command.CAOthers;
import pl.bralelix.integra.command.CAReadX;
import pl.bralelix.integra.command.CAReadXCardDeniedEvent;
import pl.bralelix.integra.command.MNOthers;
import pl.bralelix.integra.command.MNReadXReal;
import pl.bralelix.integra.command.THEventText;
import pl.bralelix.integra.model.CAEvent;
import pl.bralelix.integra.model.CAEvents;
import pl.bralelix.integra.model.CommunicationModuleModel;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.PartitionModel;
import pl.bralelix.integra.tasks.AbstractTask;
import pl.bralelix.integra.tasks.ReplyException;
import pl.bralelix.integra.tasks.TaskSource;
import pl.bralelix.integra.tasks.ToDoTasks;
import pl.bralelix.integra.tasks.UndoneException;

public class EventsRefresher extends PeriodRefresher.OnlyForUser implements TaskSource{
    
    /**
     * Shared placeholder used when no read is pending. Its isDone() is true, so doIt skips the
     * loop and only fires task completion.
     */
    private static final EventTask dummyTask = new DummyTask();

    private static final Logger logger = Logger.getLogger(EventsRefresher.class.getName());
    private final CommunicationModuleModel ethm;
    
    /** Zadania refreshera */
	private GetNewestEvents newestEventsTask=null;
    /**
     * Pending read requests, at most one of each kind. They are set by
     * giveMeNewestEvents/giveMeMoreEvents and cleared by removeTask once doIt has run them.
     */
    private GetOldestEvents oldestEventsTask=null;

    /** Czy inicjalizacja została wykonana */
    private boolean initialized=false;
    
    /** 
     * Defines start behavior: if initialized with older or newer events
     */
    private boolean firstInitWithOlderEvents=true;
    
    /** 
     * Defines if card numbers are read for denied card events
     */
    private boolean refreshEventsWithDeniedCardNumbers=false;
    
    /** Data from last executed CAReadX with denied card event command */ 
    private GetCardDeniedDetails cardDeniedData=null;
    
    /**
     * Registers this refresher with the event list, so the list model holds a reference to it.
     */
    public EventsRefresher(int period, CommunicationModuleModel ethm, CacheManager cacheManager, ToDoTasks<AbstractTask> tasks, ControlPanel control, StateManager stateManager) {
        super(period, cacheManager, tasks, control, stateManager);
        this.ethm=ethm;
        control.getEvents().setRefresher(this);      
    }    
    
    @Override
    public boolean needRefresh() {
        // A pending read request makes a run needed regardless of the base check.
        return super.needRefresh() || needReadEvents();
    }
    
    /**
     * True when reading of newest or oldest events is pending.
     */
    public boolean needReadEvents() {
        return newestEventsTask!=null || oldestEventsTask!=null;
    }

    /**
     * Selection of Task; highest priority, Newer events .
     */
    private EventTask getTask() {
        // Newest is checked first, so a pending older-events read waits until the newest-events
        // task has run and been removed.
        if( newestEventsTask!=null ) return newestEventsTask;
        if( oldestEventsTask!=null ) return oldestEventsTask;
        return dummyTask;
    }  
        
    /**
     * Remove task from task list .
     */
     private void removeTask(EventTask task) {
        // Compares by identity; the dummy task matches neither field, so both stay as they are.
        if( task == newestEventsTask )
            newestEventsTask = null;
        else if( task == oldestEventsTask )
            oldestEventsTask = null;
     }

    /**
     * Initialization of the refresher: checks events continuity and, when there is
     * no valid first event, reads older events or the newest event.
     */
    private void init() throws IllegalAccessException, InterruptedException, UndoneException, ReplyException{
        if(!enabled) return;
        // Set before the reads below, which drop their replies while it is false; a restart()
        // meanwhile clears it again, so the next doIt() runs init() anew.
        initialized=true;
        // May replace the first event with the discontinuity marker, which the check below then
        // sees.
        checkEventsSynchr();
        if(controlPanel.getEvents().getFirst()==null || controlPanel.getEvents().getFirst() == CAEvent.DISCONTINUOUS_EVENT) {
            if(firstInitWithOlderEvents){
                // One batch is read and every event in it is appended. The count of 4 only affects
                // isDone, which init does not consult.
                GetOldestEvents olderEvents = new GetOldestEvents(controlPanel.getEvents(), 4);
                olderEvents.addEvents(olderEvents.readEvents());
                if(olderEvents.isEventsChanged())
                     controlPanel.getEvents().fireEventsChanged();
            } else {
                // Reads a single event: newer than the first index if that index is valid,
                // otherwise backwards from the top of the range.
                GetNewestEvents newEvent = new GetNewestEvents(controlPanel.getEvents());
                newEvent.addEvent(newEvent.readEvent());
            }
        }
    }
    
    public void giveMeNewestEvents(){
        logger.info("giveMeNewestEvents()");
        // Ignored before init has run and while a newest read is still pending, so repeated calls
        // create no duplicate task.
        if(initialized && newestEventsTask==null)
        	newestEventsTask = new GetNewestEvents(controlPanel.getEvents());       
    }    
    
    public void giveMeMoreEvents(int count){
    	// A pending older-events read keeps its original count; the count of a later call is
    	// dropped.
    	if(oldestEventsTask==null)
            oldestEventsTask = new GetOldestEvents(controlPanel.getEvents(), count);
    }
    
    /** 
     * Po restarcie ponawia odczyty na nowo po starcie 
     */
    public void restart() {
        // Not locked here. Every read checks the flag under the event list's lock after its wait,
        // so a read already in flight discards its reply.
        initialized=false;
    }
    
    /**
     * Čteni jednoho newer or older eventu
     */
    private CAEvent readEvent(boolean newer, int index) throws IllegalAccessException, InterruptedException, UndoneException, ReplyException{
    	// The result may be a null element: completeCAEvent returns null for the entry at the
    	// start index. For older reads, the first element may also be the empty terminator record.
    	ArrayList<CAEvent> result = readEvents(newer, index, true);
    	if(result.size()>0){
            return result.get(0);
    	}
        return null;
   }
    
    /**
     * Reading NewerEvents or OlderEvents
     */
    private ArrayList<CAEvent> readEvents(boolean forward, int index) throws IllegalAccessException, InterruptedException, UndoneException, ReplyException{
        return readEvents(forward, index, false);
    }

    /**
     * Wyslanie requesta do serwera z komenda odczytu event i przetworzenie odpowiedzi.
     */
    private ArrayList<CAEvent> readEvents(boolean forward, int index, boolean singleEvent) throws IllegalAccessException, InterruptedException, UndoneException, ReplyException{
        // The request needs the panel in terminal mode; event reads get priority 3, while the text
        // reads in completeCAEvent keep the default.
        MNOthers.ReadEvent readEventCommand = getReadEventsCommand(forward, index, singleEvent);        
        
        logger.log(Level.INFO,"New ReadEvent command: forward: {0}, index: {1}, singleEvent: {2}",new Object[]{forward,index,singleEvent});        
        
        AbstractTask readEventTask = addTaskWaitingForTerminalMode(() -> {
            AbstractTask task = new AbstractTask.MNCommandTask(this, readEventCommand);
            task.setPriority(3);
            return task;
        });
        
        readEventTask.waitForDone();

        //Sprawdza czy refresher nie zostal zrestartowany w trakcie oczekiwania na odpowiedz
        synchronized(controlPanel.getEvents()){
            // The same lock as in doIt's loop. If restart cleared the flag during the wait, the
            // reply is discarded and an empty list goes back, which ends doIt's loop.
            if(!initialized)
                return new ArrayList<CAEvent>();
        }
        
        CAOthers.ReadEvent readEvent = readEventTask.getReply(CAOthers.ReadEvent.class);
        ArrayList<CAEvent> events = new ArrayList<CAEvent>();
        Iterator<CAEvent> iterator = readEvent.getSortedEvents().iterator();
        while (iterator.hasNext()) {
            CAEvent event = iterator.next();
            //W przypadku odczytu starszych zdarzen pusty rekord konczy odczyt
            if(!forward && event.isRecordEmpty()){
                events.add(event);
                return events;
            }
            // When the reply contains the event at the start index itself, this yields null. doIt
            // stops processing the batch at that entry.
            CAEvent completeEvent = completeCAEvent(event, index);
            if(singleEvent){
                events.add(completeEvent);
                return events;
            } else {
                events.add(completeEvent);
            }
        }
        
        return events;    
    }

    /**
     * Uzupełnij event o dodatkowe dane pobrane z bazy lub serwera.
     */
    private CAEvent completeCAEvent(CAEvent event, int index) throws IllegalAccessException, ReplyException, UndoneException, InterruptedException {
        // Empty and start-index entries yield null; callers treat a null in a result list as "no
        // more events".
        if(event.isRecordEmpty())
            return null;
        if(event.getIndex()==index)
        	return null;
        
        // The full code is the cache key; the text command is built from the plain code and the
        // restore flag instead.
        int code=event.getFullCode();
        
        // Two passes: short text first, then long text. Each pass overwrites the data type fields,
        // so the long-text entry decides their final values.
        for(boolean longText:new boolean[]{false, true}){
            CAEventText eventText = cacheManager.getEventText(code, longText);
            if(eventText == null){
                THEventText theEventText = new THEventText(event.getCode(),event.isRestore(),longText);
                AbstractTask theEventTextTask = addTaskWaitingForTerminalMode(
                        () -> new AbstractTask.MNCommandTask(this, theEventText));
                theEventTextTask.waitForDone();
                eventText = theEventTextTask.getReply(CAEventText.class);
                cacheManager.setEventText(event, eventText);
            }

            //Pobierz dane z cache do obiektu zdarzenia
            event.setDataType(eventText.getType());
            event.setDataTypeLong(eventText.getTypeLong());
            if(longText){
                event.setLongText(eventText.getText());
            }
            else {
                event.setText(eventText.getText());
            }
        }
        // optional read of the card number for denied card events
        if(refreshEventsWithDeniedCardNumbers &&
                ((code & 0x3FF) == 421) && 
                controlPanel.getFeatures().hasCardDeniedNumbers() ) {
            // The mask above keeps the low ten bits of the code, so full code 1445 (0x5A5) also
            // matches 421, since 1445 & 1023 = 421. The card reader is created lazily once and
            // then kept, so its record buffer persists across events.
            if(cardDeniedData == null){
                cardDeniedData = new GetCardDeniedDetails((EventsRefresher)this);
            }
            event.setDesc(cardDeniedData.getCard(event.getIndex()));
        }
        logger.log(Level.INFO,"New event: {0}: {1}",new Object[]{getName(),event.toString().replace('\n', ' ')});
        return event;
    }

    /** 
     * Sprawdza czy data w kalendarzu jest prawidlowa.
     */
    @Deprecated
    public boolean isValidDate(Calendar cal){
        // Also switches the caller's calendar to non-lenient for good. With lenient off, getTime
        // throws for out-of-range fields, for example February 30, which gives false.
        cal.setLenient(false);
        try {
            cal.getTime();
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Zbuduj odpowiednią komendę do odczytu event w zależności od wersji sterownika.
     */
    private MNOthers.ReadEvent getReadEventsCommand(boolean newer, int index, boolean singleEvent) {
        // Batch reads use the ReadEvent4 commands 243/244 only when the version is at least 113
        // and the version date is not before 2015-03-27. Single-event reads, older firmware and an
        // unparsable date all fall back to 249/250. For example, version 113 dated 2015-03-26 gets
        // 249/250.
        if(!singleEvent){
            DateFormat format=new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date version=format.parse(controlPanel.getDateVersion());
                Date minVersion0=format.parse("2015-03-27");
                if(controlPanel.getVersion()>=113 && !version.before(minVersion0)){
                        int command = newer ? 243 : 244;
                        return new MNOthers.ReadEvent4(command, index, getFilterByUserPermissions(controlPanel.getEvents().getFilter()));
                    }
            } catch (ParseException e) {}
        }        
        int command = newer ? 249 : 250;
        return new MNOthers.ReadEvent(command, index, getFilterByUserPermissions(controlPanel.getEvents().getFilter()));
    }
    
    /**
     * Modyfikuje Filter (list klas i partycji) tak, aby zawieral tylko partycje uzytkownika.
     * Jesli zadna partycja z filtra nie nalezy do uzytkownika, to wyslij wszystkie partycje uzytkownika
     */
    private CAEvents.Filter getFilterByUserPermissions(CAEvents.Filter filter){
        // Classes are copied unchanged; partitions are cut to those both in the filter and owned
        // by the user. For example, filter {1,2,5} with user partitions {2,3} gives {2}; filter
        // {5} gives {2,3}.
        ArrayList<Integer> classes=new ArrayList<>();
        ArrayList<Integer> partitions=new ArrayList<>();
        
        filter.classes().forEach(item -> classes.add(item));

        for(PartitionModel partition: controlPanel.getUserPartitions()){
            int nbr = partition.getNumber();
            if(filter.containsPartition(nbr))
                partitions.add(nbr);
            
        }
        if(partitions.isEmpty()){
            for(PartitionModel partition: controlPanel.getUserPartitions()){
                partitions.add(partition.getNumber());
            }
        }
        return new CAEvents.Filter(classes, partitions);
     }
    
    /**
     * Konsystencja zdarzeń sterownika i bazy danych sprawdzona przez porównanie
     * pierwszego zdarzenia z bazy z analogicznym odczytem dla starszego sąsiada 
     * ze sterownika.
     */
    public boolean checkEventsSynchr() throws IllegalAccessException, InterruptedException, UndoneException, ReplyException{
        // Renames the calling thread as a side effect, so log lines carry the refresher and cache
        // manager names.
        Thread.currentThread().setName( getName()+" "+cacheManager.getName());
        // A disabled refresher, a missing list or an empty list counts as consistent and triggers
        // no reads.
        if(!enabled)
            return true;
        if(controlPanel.getEvents()==null) {
            return true;
        }
        
        /* Jezeli nie mamy jeszcze odczytanego zadnego zdarzenia to nie synchronizuj */
        CAEvent first = controlPanel.getEvents().getFirst();                
        if( first==null ) {
            return true;
        }
        
        // Reads the panel's first record older than the list's first index. The next read then
        // steps forward from it to get the panel's own copy of that first event.
        CAEvent eventNew = readEvent(false, controlPanel.getEvents().getFirst().getIndex());
        // Nothing older, or a record without a time, cannot be matched; the first event is
        // replaced by the discontinuity marker.
        if(eventNew == null || eventNew.getTime() == null) {
            controlPanel.getEvents().remove(first);
            // GetNewestEvents.addEvent puts the marker at the front and also hands it to the cache
            // manager's writeEvent, like a read event.
            new GetNewestEvents(controlPanel.getEvents()).addEvent(CAEvent.DISCONTINUOUS_EVENT );
            controlPanel.getEvents().fireEventsChanged();
            return false;           
        }
        CAEvent eventOld = readEvent(true, eventNew.getIndex());
        
        /*
        Porownanie czasu dla lokalnego i na urzadzeniu z dokladnoscia do minut
        */
        long localMin = first.getTime() != null ? TimeUnit.MILLISECONDS.toMinutes(first.getTime().getTime()) : 0;
        // The defaults 0 and 1 differ, so a missing time on either side always counts as a
        // mismatch.
        long remoteMin = eventOld != null && eventOld.getTime() != null ? TimeUnit.MILLISECONDS.toMinutes(eventOld.getTime().getTime()) : 1;
        // Times compare to the minute. For example, 12:00:40 locally and 12:00:05 on the panel
        // match, while 12:00:59 and 12:01:00 do not.
        if( eventOld != null && first.getCode() ==  eventOld.getCode() && localMin == remoteMin ){
            // Ok jesli poprzednie zdarzeni na sterowniku sa te same i maja taki sam czas
            return true;
        } else {
            // Zastapienie pierwszego zdarzenia znacznikiem nieciaglosci zdarzen
            controlPanel.getEvents().remove(first);
            // The marker is put at the front of the list, in the place of the removed first event.
            new GetNewestEvents(controlPanel.getEvents()).addEvent(CAEvent.DISCONTINUOUS_EVENT );
            controlPanel.getEvents().fireEventsChanged();
            return false;
        }            
    }

    @Override
    public void doIt() throws InterruptedException, IllegalAccessException, UndoneException, ReplyException {
        logger.info("Refreshing events");

        // Runs on the first pass and again after each restart.
        if(!initialized){
            init();
        }
        
        // The periodic newest-events read happens only when the module does not push full cyclic
        // data asynchronously. Otherwise newest reads happen only on request.
        if(super.needRefresh() && !ethm.getFeatures().hasAsyncFullCyclicData())
            giveMeNewestEvents();

        EventTask task = getTask();

        // GetNewestEvents never reports done, so its loop ends only on an empty batch, a null
        // entry or a restart.
        while (!task.isDone()) {
            synchronized(controlPanel.getEvents()){
                if(!initialized)
                    break;
            }
            // Each batch starts from the list's current first or last index, so events added in
            // the previous iteration move the starting point.
            ArrayList<CAEvent> events = task.readEvents();
            if(events==null || events.isEmpty())
                break;
            boolean noMoreEvents = false;
            Iterator<CAEvent> iterator = events.iterator();
            while (iterator.hasNext()) {
                    CAEvent caEvent = iterator.next();
                    if(caEvent!=null){
                            task.addEvent(caEvent);
                    }
                    else {
                            noMoreEvents = true;
                            break;
                    }
            }
            if(task.isEventsChanged())
                controlPanel.getEvents().fireEventsChanged();
            if(noMoreEvents)
                    break;
        }
        // The task is dropped even when a restart cut it short; it runs again only if it is
        // requested again.
        removeTask(task);
        // Fired after every run, including runs of the dummy task.
        controlPanel.getEvents().fireTaskCompleted();
    }

    public void setFirstInitWithOlderEvents(boolean firstInitWithOlderEvents) {
        this.firstInitWithOlderEvents = firstInitWithOlderEvents;
    }

    public void setRefreshEventsWithDeniedCardNumbers(boolean refreshEventsWithDeniedCardNumbers) {
        this.refreshEventsWithDeniedCardNumbers = refreshEventsWithDeniedCardNumbers;
    }

    /**
     * Get Newest Events 
     */
    final class GetNewestEvents extends EventTask{

        public GetNewestEvents(CAEvents events){
                super(events);
        }

        @Override
        CAEvent readEvent() throws IllegalAccessException, InterruptedException, UndoneException, ReplyException {
            int eventIndex;
            boolean newer;
            // A valid first index (above 0 and below Integer.MAX_VALUE) means reading newer events
            // from it. An empty list or an out-of-range index means starting at 16777215
            // (0xFFFFFF, the largest 24-bit value) and reading backwards.
            if(events.size()>0 && (eventIndex=events.getFirstIndex())>0 && eventIndex<Integer.MAX_VALUE){
                    newer = true;
            }
            else {
                    eventIndex=16777215;
                    newer=false;
            }
            return EventsRefresher.this.readEvent(newer, eventIndex);
        }

        @Override
        ArrayList<CAEvent> readEvents() throws IllegalAccessException, InterruptedException, UndoneException, ReplyException {
            int eventIndex;
            boolean newer;
            if(events.size()>0 && (eventIndex=events.getFirstIndex())>0 && eventIndex<Integer.MAX_VALUE){
                newer = true;          
            }
            else {
                eventIndex=16777215;
                newer=false;
            }
            ArrayList<CAEvent> result = EventsRefresher.this.readEvents(newer, eventIndex);
            // Each event is inserted at the front, which reverses order. Reversing the older-read
            // result first leaves the events in the list in the reply's order.
            if(!newer)
            	Collections.reverse(result);
            return result;
        }

        @Override
        boolean isDone() {
                return false;
        }

        void addEvent(CAEvent event) {
            if(event==null) return;
            // A type 31 event arriving while the first event is type 30 is attached to that event
            // and written as its association instead of being added.
            if(event.getDataType()==31){
                CAEvent caEvent = events.getFirst();
                if(caEvent!=null && caEvent.getDataType()==30){
                    //znlazl asocjowane zwiazane zdarzenie   
                    caEvent.setAssociated(event);
                    cacheManager.writeEventAssociated(caEvent);
                    event=null;
                }
            }
            if( event!=null ){
                events.add(0, event);
                setEventsChanged(true);
                cacheManager.writeEvent(event);
            }
        }

        void addEvents(List<CAEvent> events) {                       
            for (CAEvent caEvent : events)
                    addEvent(caEvent);
        }
    }
    
    /**
     * Get Oldest Events 
     */
    final class GetOldestEvents extends EventTask{

        /**
         * Remaining number of events to add. addEvent decrements it, and isDone reports completion
         * once it reaches zero or below.
         */
        private int count;

        public GetOldestEvents(CAEvents events, int count){
            super(events);
            this.count=count;
        }

        @Override
        CAEvent readEvent() throws IllegalAccessException, InterruptedException, UndoneException, ReplyException {
            int eventIndex;
            // Reading continues backwards from the index of the list's last event.
            if(events.size()>0){
                eventIndex=events.getLast().getIndex();
            } else {
                eventIndex=16777215;
            }
            CAEvent event = EventsRefresher.this.readEvent(false, eventIndex);
            return event;
        }

        @Override
        ArrayList<CAEvent> readEvents() throws IllegalAccessException, InterruptedException, UndoneException, ReplyException {
                                    
            int eventIndex;
            if(events.size()>0){
                    eventIndex=events.getLast().getIndex();
            }
            else {
                    eventIndex=16777215;
            }
            return EventsRefresher.this.readEvents(false, eventIndex);
        }

        @Override
        boolean isDone() {
                // Checked only between batches, so the whole last batch is added. For example,
                // count 4 and a batch of 6 leave count at -2.
                return count<=0 || isEndOfEventsReached();
        }

        void addEvent(CAEvent event) {
            if(event==null) return;
            // Mirror of the newest-events case: a type 30 event arriving while the last event is
            // type 31 takes that event as its association. The type 31 event is removed from the
            // list, and the count is given back.
            if(event.getDataType()==30){
                CAEvent caEvent = events.getLast();
                if(caEvent!=null && caEvent.getDataType()==31){
                    //znalazl asocjowane zwiazane zdarzenie
                    event.setAssociated(caEvent);
                    events.remove(caEvent);
                    count++;
                }
            }
            events.add(event);
            setEventsChanged(true);
            cacheManager.writeEvent(event);
            count--;
        }

        void addEvents(List<CAEvent> events) {
            for (CAEvent caEvent : events) 
                    addEvent(caEvent);
        }

        private boolean isEndOfEventsReached() {
            CAEvent caEvent = controlPanel.getEvents().getLast();
            // The empty record that readEvents appends for older reads marks the end of the
            // panel's log.
            return caEvent!=null && caEvent.isRecordEmpty();
        }
    }
    
    /**
     * Reads and caches card numbers of denied card events
     */
    private class GetCardDeniedDetails{
        // index limit after which reading wraps to the beginning
        private static final int maxRecords = 32768;
        // buffer for all read records
        // key: block index * 10 + record offset
        private final TreeMap<Integer,CAReadXCardDeniedEvent.CardDeniedRecord> records = new TreeMap<>();
        /** bank read with MNReadXReal */
        private static final int PROXY_DENIED_BANK = 13;
        /** last read block index */
        private int lastIndex = 0;
        /** count of records in last read block */
        private int lastOffset = 0;
        /** task source used to send the read commands */
        private final TaskSource eventRefresher;

        /**
         * Reads records in blocks from bank PROXY_DENIED_BANK and keys them as block index × 10 +
         * position in the reply.
         */
        private GetCardDeniedDetails(TaskSource eventRefresher){
            this.eventRefresher = eventRefresher;
	}
        
        /** searches the last 4 records */
        private String searchLastRecords(int index){
            // Scans only the four largest keys, which getCard uses after each new block instead of
            // a full scan.
            int skip = 0;
            for(int k : records.descendingKeySet()){
                if(skip>=4) break;
                CAReadXCardDeniedEvent.CardDeniedRecord record = records.get(k);
                if(record.isIndex(index))
                    return record.getCard();
                skip++;
            }
            return null;
        }
        
        private String searchRecords( int index){
            for(CAReadXCardDeniedEvent.CardDeniedRecord record:records.values()){
                if(record.isIndex(index))
                    return record.getCard();
            }
            return null;
        }
        
        private String getCard(int index){
            // Reading resumes from where the previous call stopped. The block index at entry is
            // the stop point for a full wrap.
            String card = searchRecords(index);
            // Reading stops when the next offset comes back to the start of the current block
            // after a full pass, or when no new data arrives.
            int last = lastIndex * 10;
            // Starting from lastIndex 0 and lastOffset 0, the first read targets offset 1, which
            // is block 0. After a block with 4 or more records, the next target is block 32, then
            // 64, and so on. At 32768 it wraps to offset 0, which equals last, and the search ends
            // with null.
            while(card == null){
                boolean ok = readNextEntry(last);
                if(!ok) return null;
                card = searchLastRecords(index);
            }
            return card;
        }
        
        /** current offset */
        private int getCurrentOffset() {
            return lastIndex * 10 + lastOffset;
        }

        /** next offset to read */
        private int getNextOffset() {
            int nextOffset;
            // With fewer than 4 records, the same block is read again. For example, lastIndex 64
            // and lastOffset 2 give 643, which is block 64 again. With lastOffset 4 or more, the
            // result is 960, which is block 96.
            if (lastOffset < 4 ){
                nextOffset = lastIndex*10+lastOffset+1;
            } else {
                if(lastIndex+32==maxRecords){
                    nextOffset = 0;
                } else {
                    nextOffset = (lastIndex+32)*10;
                }
            }
            return nextOffset;
        }

        /**
         * Reads next block of records and adds them to the map. 
         * @return true if found new data
         */
        private boolean readNextEntry(int last) {
            try {		
                int next = getNextOffset();
                // Offset equal to the starting point means one full pass without a match.
                if( last == next )
                    return false;
                // For example, offset 643 gives block 64. The block index is sent as low and high
                // byte, so 300 becomes 44 and 1.
                int index = next/10;
                // Read Payload block
                AbstractTask getCardReading = new AbstractTask.MNCommandTask(eventRefresher, 
                        new MNReadXReal(index&0xff, 
                        (index>>8)&0xff, 
                        PROXY_DENIED_BANK, 
                        controlPanel.getUser().getPassword()));
                // Queued directly, not through the terminal-mode helper used for event reads.
                tasks.add(getCardReading);
                getCardReading.waitForDone();
                CAReadX readX = getCardReading.getReply(CAReadX.class);
				
                int k=0;
                // Re-reading a block overwrites its earlier entries under the same keys.
                for ( CAReadXCardDeniedEvent.CardDeniedRecord rec : new CAReadXCardDeniedEvent(readX).getRecords()){
                    records.put(10*index+k,rec);
                    k++;
                }
                // A block counts as new data only when it has records and differs from the last
                // one in index or record count. lastIndex still advances otherwise, and the false
                // result ends getCard's loop.
                if(!(lastIndex==index && lastOffset == k) && k>0){
                    lastIndex = index;
                    lastOffset = k;
                    return true;
                }
                lastIndex = index;
                return false;
            } catch (IllegalAccessException ex) {
                Logger.getLogger(EventsRefresher.class.getName()).log(Level.SEVERE, null, ex);
            } catch (UndoneException ex) {
                Logger.getLogger(EventsRefresher.class.getName()).log(Level.SEVERE, null, ex);
            } catch (ReplyException ex) {
                Logger.getLogger(EventsRefresher.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(EventsRefresher.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Every caught exception is logged and treated as no new data, so getCard returns
            // null.
            return false;
        }
    }

    private abstract static class EventTask extends Task{
        protected final CAEvents events;
        protected boolean cyclic=false;
        /**
         * Set by addEvent in the subclasses and never cleared, so once set it stays set for the
         * rest of the task.
         */
        private boolean eventsChanged=false;

        public EventTask(CAEvents events) {
            this.events = events;
        }

        public boolean isEventsChanged() {
            return eventsChanged;
        }

        public void setEventsChanged(boolean eventsChanged) {
            this.eventsChanged = eventsChanged;
        }

        abstract void addEvent(CAEvent caEvent);
        abstract void addEvents(List<CAEvent> caEvents);
        abstract boolean isDone();
        abstract CAEvent readEvent() throws IllegalAccessException, InterruptedException, UndoneException, ReplyException;
        abstract ArrayList<CAEvent> readEvents() throws IllegalAccessException, InterruptedException, UndoneException, ReplyException;
    }
    
    /**
     * The event list is null; it is never touched, because doIt's loop runs only while isDone is
     * false.
     */
    private static class DummyTask extends EventTask{

        public DummyTask() {
            super(null);
        }
        
        @Override
        void addEvents(List<CAEvent> caEvent) {
        }

        @Override
        ArrayList<CAEvent> readEvents() {
            return new ArrayList<>();
        }

        @Override
        boolean isDone() {
            return true;
        }

        @Override
        CAEvent readEvent() {
            return null;
        }

        @Override
        void addEvent(CAEvent caEvent) {
        }


    }
    
}
