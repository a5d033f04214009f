/*
 * Models one record of a control panel's event log and turns it into labelled display pieces.
 * CAEvent holds the decoded fields: class, code, source, object and partition numbers, two
 * monitoring states S1 and S2, and a bit mask of which data the event carries. It can also hold an
 * associated event whose numbers complete a TCP address. DefaultPresenter, reached through
 * getDefaultPresenter, reads those fields together with a ControlPanel's named zones, partitions,
 * outputs, users, expanders and timers, and builds a Blocks collection of date, monitoring, text
 * and detail blocks. Blocks groups blocks by their getName value, so callers look them up by block
 * class. Two shared internal events mark the end of the log and a gap in it.
 */
package pl.bralelix.integra.model;

import java.util.TimeZone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import pl.bralelix.integra.NbBundle;
import pl.bralelix.integra.util.Binary;
import pl.bralelix.integra.util.MiscFormatter;

public class CAEvent {
    private int index;
    private int prevIndex;
    private Date time;
    private String desc;
    private String text;
    private String longText;
    /**
     * Compared as a whole value, not as a mask, against T1_TCP_START in getBlocks.
     */
    private int dataType;
    /**
     * Bit mask of T_ flags saying which detail fields are meaningful; getBlocks adds one group of
     * detail blocks for each set flag.
     */
    private int dataTypeLong;
    private int code;
    private boolean recordEmpty;
    /**
     * First of two monitoring states, holding an M_ value; getMonitoring packs it with S2, and
     * DefaultPresenter renders S1 then S2 as symbols.
     */
    private int S1;
    private int S2;
    private int eventClass;
    /**
     * Counted from 0: getBlocks adds 1 before looking up partitions, and also uses this value as
     * an offset for expander and keypad numbers.
     */
    private int partitionNumber;
    private boolean restore;
    /**
     * Main number of the event's subject; whether it is a zone, user, output, timer or index
     * depends on which T_ flag is set.
     */
    private int sourceNumber;
    private int objectNumber;
    private int userControlNumber;
    private byte[] bytes;
    /**
     * Shared presenter created lazily by getDefaultPresenter; volatile so a reference written by
     * one thread is seen by others.
     */
    private static volatile DefaultPresenter DEFAULT_PRESENTER;

    /**
     * Second event whose source, object and control numbers supply the last two address parts in
     * getIp and getAddressIp.
     */
    private CAEvent associated;

    /**
     * Event class values kept in eventClass; getRGBColor and getClassAsString map 0 to 7, and
     * E_INTERNAL marks events built by createInternalEvent.
     */
    public static final int E_ZONE_TAMPER_ALARM = 0;
    public static final int E_PARTITION_EXPANDER_ALARM = 1;
    public static final int E_ARM_DISARM_ALARMCLEAR = 2;
    public static final int E_ZONE_BYPASSES = 3;
    public static final int E_ACCRESS_CONTROL = 4;
    public static final int E_TROUBLE = 5;
    public static final int E_USER_FUNCTIONS = 6;
    public static final int E_SYSTEM_EVENTS = 7;
    public static final int E_INTERNAL = 255;

    /**
     * Single-bit flags tested against dataTypeLong by isDataTypeLong, each unlocking one branch of
     * getBlocks.
     */
    public static final int T_PARTITION = 0x1;
    public static final int T_ZONE_EXP_KEYPAD = 0x2;
    public static final int T_USER = 0x4;
    public static final int T_EXP = 0x8;
    public static final int T_KEYPAD = 0x10;
    public static final int T_OUT_EXP_PARTITION = 0x20;
    public static final int T_TIMER = 0x40;
    public static final int T_HEAD = 0x80;
    public static final int T_PHONE = 0x100;
    public static final int T_RAM = 0x200;
    public static final int T_DTM = 0x400;
    public static final int T_RECALL = 0x800;
    public static final int T_RELAY = 0x1000;
    public static final int T_TCP = 0x2000;
    public static final int T_ZONE_OUT_RADIO = 0x4000;
    public static final int T_MONITORING = 0x8000;

    /**
     * Values compared with dataType; toString instead passes T1_TCP_START to isDataTypeLong, where
     * 30 acts as the mask of bits 0x2, 0x4, 0x8 and 0x10.
     */
    public static final int T1_TCP_START = 30;
    public static final int T1_TCP_END = 31;

    /**
     * Shared marker instances with codes -1 and -2; since equals falls back to identity, callers
     * can compare events against them directly.
     */
    public static final CAEvent END_EVENT = createInternalEvent(-1);
    public static final CAEvent DISCONTINUOUS_EVENT = createInternalEvent(-2);
    /**
     * Same instance as DISCONTINUOUS_EVENT under another name, so either compares equal.
     */
    @Deprecated
    public static final CAEvent DISCONTIMUOUS_EVENT = DISCONTINUOUS_EVENT;

    public static final int T_ACCESSDENIED = 0x1A5;

    public static final int M_NEW = 0;
    public static final int M_SENT = 1;
    public static final int M_NOT_OCCUR = 2;
    public static final int M_NOT_MONIT = 3;

    /**
     * Only index and prevIndex are set here; time, texts and bytes stay null until their setters
     * run, and toString formats time.
     */
    public CAEvent(int index, int prevIndex) {
        this.index = index;
        this.prevIndex = prevIndex;
    }
    
    /**
     * Builds a marker event with index and prevIndex at Integer.MAX_VALUE, the current time, empty
     * desc and bytes, and class 255 so isInternal is true. Only codes -1 and -2 get a bundle text;
     * any other code leaves text null, so getText falls back to longText and then to the hex code
     * form.
     */
    public static CAEvent createInternalEvent(int code){
        CAEvent e = new CAEvent(Integer.MAX_VALUE, Integer.MAX_VALUE);
        e.setTime(new Date());
        e.setDesc("");
        e.setBytes(new byte[]{});
        e.setEventClass(255);
        e.setCode(code);
        switch(code){
            case -1: e.setText(NbBundle.getMessage(CAEvent.class, "LBL_Koniec_historii_zdarzen"));break;
            case -2: e.setText(NbBundle.getMessage(CAEvent.class, "LBL_Nieciaglosc_historii_zdarzen"));break;
        }
        return e;
    }

    /**
     * Creates the presenter on first use and returns the stored instance on later calls;
     * DefaultPresenter keeps no per-call state in fields, so any instance serves every caller.
     */
    public static DefaultPresenter getDefaultPresenter() {
        if (DEFAULT_PRESENTER == null) {
            DEFAULT_PRESENTER = new DefaultPresenter();
        }
        return DEFAULT_PRESENTER;
    }

    /**
     * True only when every bit of type is set in dataTypeLong: with dataTypeLong 0x5, type 0x4
     * gives true and 0x6 gives false, and type 0 always gives true.
     */
    public boolean isDataTypeLong(int type) {
        return (dataTypeLong & type) == type;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getDataTypeLong() {
        return dataTypeLong;
    }

    public void setDataTypeLong(int dataTypeLong) {
        this.dataTypeLong = dataTypeLong;
    }

    /**
     * Packs S2 above the two low bits of S1: S1 1 and S2 3 give (3 << 2) + 1 = 13. An S1 above 3
     * would spill into S2's bits.
     */
    public int getMonitoring() {
        return (S2 << 2) + S1;
    }

    public void setMonitoring(int monitoring) {
        // Splits the value into S1 and S2 through Binary's getInt ranges (0, 2) and (2, 4).
        Binary b = new Binary(monitoring);
        S1 = b.getInt(0, 2);
        S2 = b.getInt(2, 4);
    }

    public int getS1() {
        return S1;
    }

    public void setS1(int S1) {
        this.S1 = S1;
    }

    public int getS2() {
        return S2;
    }

    public void setS2(int S2) {
        this.S2 = S2;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public int getEventClass() {
        return eventClass;
    }

    public void setEventClass(int eventClass) {
        this.eventClass = eventClass;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getObjectNumber() {
        return objectNumber;
    }

    public void setObjectNumber(int objectNumber) {
        this.objectNumber = objectNumber;
    }

    public int getPartitionNumber() {
        return partitionNumber;
    }

    public void setPartitionNumber(int partitionNumber) {
        this.partitionNumber = partitionNumber;
    }

    public int getPrevIndex() {
        return prevIndex;
    }

    public void setPrevIndex(int prevIndex) {
        this.prevIndex = prevIndex;
    }

    public boolean isRecordEmpty() {
        return recordEmpty;
    }

    public void setRecordEmpty(boolean recordEmpty) {
        this.recordEmpty = recordEmpty;
    }

    public boolean isRestore() {
        return restore;
    }

    public void setRestore(boolean restore) {
        this.restore = restore;
    }

    /**
     * Only class 255, as set by createInternalEvent, counts as internal.
     */
    public boolean isInternal() {
        return E_INTERNAL == eventClass;
    }

    public int getSourceNumber() {
        return sourceNumber;
    }

    public void setSourceNumber(int sourceNumber) {
        this.sourceNumber = sourceNumber;
    }

    public int getUserControlNumber() {
        return userControlNumber;
    }

    public void setUserControlNumber(int userControlNumber) {
        this.userControlNumber = userControlNumber;
    }

    public String getText() {
        // When text is null, longText is stored into it; once that makes text non-null, later
        // setLongText calls no longer change the result. It also changes what toString prints on
        // its Text line.
        if (text == null) {
            text = longText;
        }
        // With both texts null, the code is shown in hex with at least two digits: code 26 gives
        // "Code : 1A".
        return text == null ? String.format("Code : %02X", code) : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLongText() {
        return longText;
    }

    public void setLongText(String longText) {
        this.longText = longText;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public CAEvent getAssociated() {
        return associated;
    }

    public void setAssociated(CAEvent associated) {
        this.associated = associated;
    }

    @Override
    public boolean equals(Object obj) {
        // Another CAEvent is equal only when it is the same object; no fields are compared.
        if (obj instanceof CAEvent) {
            return super.equals(obj);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Every event hashes to 7, which agrees with identity equals but puts all events in one
        // bucket of a hash table.
        return 7;
    }

    /**
     * Builds four address parts: the first from sourceNumber, the second from objectNumber shifted
     * five bits plus userControlNumber, and the last two from the first two parts of the
     * associated event's own getIp. Source 192, object 5 and control 8 give 192 and 168; an
     * associated event with source 1, object 0 and control 10 adds 1 and 10. Without an associated
     * event the last two stay 0.
     */
    public int[] getIp() {
        int[] ip = new int[4];
        ip[0] = sourceNumber;
        ip[1] = (objectNumber << 5) + userControlNumber;
        if (associated != null) {
            int[] ip2 = associated.getIp();
            ip[2] = ip2[0];
            ip[3] = ip2[1];
        }
        return ip;
    }

    @Override
    public String toString() {
        // Dumps every field for logging with the time in UTC, whereas getBlocks uses the panel's
        // own time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder sb = new StringBuilder();
        sb.append("\nCAEvent \n");
        sb.append("\n Index: ").append(index);
        sb.append("\n PrevIndex: ").append(prevIndex);
        sb.append("\n Date: ").append(df.format(time));
        sb.append("\n Text: ").append(text);
        sb.append("\n Text Long: ").append(longText);
        sb.append("\n Datatype: ").append(dataType);
        sb.append("\n DatatypeLong: ").append(dataTypeLong);
        sb.append("\n Code: ").append(code);
        sb.append("\n RecordEmpty: ").append(recordEmpty);
        sb.append("\n S1: ").append(S1).append("  S2: ").append(S2);
        sb.append("\n EventClass: ").append(eventClass);
        sb.append("\n PartitionNumber: ").append(partitionNumber);
        sb.append("\n Restore: ").append(restore);
        sb.append("\n SourceNumber: ").append(sourceNumber);
        sb.append("\n ObjectNumber: ").append(objectNumber);
        sb.append("\n UserControlNumber: ").append(userControlNumber);
        sb.append("\n Desc: ").append(desc);
        sb.append("\n\n-----------------\n");
        // The TCP section needs all bits of 30 set in dataTypeLong and an associated event, whose
        // text names the connection type.
        if (isDataTypeLong(T1_TCP_START) && associated != null) {
            sb.append("\nTyp TCP: ").append(associated.getText()).append(" ").append(MiscFormatter.ipFormat(getIp()));
            sb.append("\n-----------------------------\n");
        }
        return sb.toString();

    }

    public int getFullCode() {
        // Puts the restore flag at bit 10 above the code: code 26 with restore set gives 1024 + 26
        // = 1050. Codes at or above 1024 would collide with restored codes.
        return ((restore ? 1 : 0) << 10) + code;
    }

    /**
     * Base for display pieces. Blocks uses getName as its grouping key and reads it from a fresh
     * no-argument instance, so the name must depend on the class alone.
     */
    public static abstract class Block {

        public abstract String getName();
    }

    /**
     * Block holding a fixed string, which toString returns as is, null included.
     */
    public static abstract class StringBlock extends Block {

        protected final String text;

        public StringBlock(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            return text;
        }

    }

    /**
     * Like every concrete block, keeps a public no-argument constructor because Blocks.get and
     * getFirst create a throwaway instance to read its name.
     */
    public static class DateBlock extends StringBlock {

        public DateBlock() {
            super(null);
        }

        public DateBlock(String text) {
            super(text);
        }

        @Override
        public String getName() {
            return "DateBlock";
        }
    }

    public static class MonitoringBlock extends StringBlock {

        public MonitoringBlock() {
            super(null);
        }

        public MonitoringBlock(String text) {
            super(text);
        }

        @Override
        public String getName() {
            return "MonitoringBlock";
        }
    }

    public static class TextBlock extends StringBlock {

        public TextBlock() {
            super(null);
        }

        public TextBlock(String text) {
            super(text);
        }

        @Override
        public String getName() {
            return "TextBlock";
        }
    }

    public static class LongTextBlock extends StringBlock {

        public LongTextBlock() {
            super(null);
        }

        public LongTextBlock(String text) {
            super(text);
        }

        @Override
        public String getName() {
            return "LongTextBlock";
        }
    }

    /**
     * Detail line for a named object. DetailsExBlock inherits this name, so both kinds are filed
     * together in Blocks under "DetailsBlock".
     */
    public static class DetailsBlock extends StringBlock {

        public DetailsBlock() {
            super(null);
        }

        public DetailsBlock(String text) {
            super(text);
        }

        @Override
        public String getName() {
            return "DetailsBlock";
        }
    }

    /**
     * Detail block that also carries a BLOCK_ kind, a label and a number, so its text may be left
     * null and rebuilt from those.
     */
    public static class DetailsExBlock extends DetailsBlock {

        private final int number;
        private final int type;
        private final String typeAsString;

        /**
         * Used for name lookup in Blocks; it has kind 0 and a null label.
         */
        public DetailsExBlock() {
            super();
            type = 0;
            typeAsString = null;
            number = 0;
        }

        /**
         * Free-text detail with kind 100, the BLOCK_OTHER value, and an empty label.
         */
        public DetailsExBlock(String text) {
            super(text);
            type = 100;
            this.typeAsString = "";
            number = 0;
        }

        public DetailsExBlock(int type, String typeAsString, int number, String text) {
            super(text);
            this.type = type;
            this.typeAsString = typeAsString;
            this.number = number;
        }

        public int getType() {
            return type;
        }

        public String getTypeAsString() {
            return typeAsString;
        }

        public int getNumber() {
            return number;
        }

        @Override
        public String toString() {
            // Uses the text when present, else label and number: an expander numbered 129 with no
            // name reads as the expander label followed by " : 129".
            return text == null ? typeAsString + " : " + Integer.toString(number) : text;
        }

    }

    /**
     * Files blocks into lists keyed by getName, keeping add order within each list.
     */
    public static class Blocks<T extends Block> {

        private HashMap<String, List<T>> map = new HashMap<String, List<T>>();

        public void add(T block) {
            String blockName = block.getName();
            List<T> list = map.get(blockName);
            if (list == null) {
                list = new ArrayList<T>();
                map.put(blockName, list);
            }
            list.add(block);
        }

        public T getFirst(Class<T> clazz) {
            try {
                // Creates an instance only to learn the name; the result is null when nothing is
                // filed under it or when clazz can't be created, as with the abstract Block
                // itself.
                T block = clazz.newInstance();
                List<T> list = map.get(block.getName());
                return list == null || list.isEmpty() ? null : list.get(0);
            } catch (InstantiationException | IllegalAccessException ex) {
                return null;
            }
        }

        
        public List<T> get(Class<T> clazz) {
            try {
                // The stored list itself is returned, so edits to it reach this Blocks. An unknown
                // name yields a new empty list that is not stored, and a class that can't be
                // created yields null. Asking for DetailsBlock also returns every DetailsExBlock,
                // in the order getBlocks added them.
                T block = clazz.newInstance();                
                List<T> list = map.get(block.getName());
                return list == null ? new ArrayList<T>() : list;
            } catch (InstantiationException | IllegalAccessException ex) {
                return null;
            }
        }

        public Collection<T> values() {
            // Copies all lists into a fresh list; order across names follows HashMap iteration,
            // not the order of add calls.
            List<T> all = new ArrayList<T>();
            for (List<T> l : this.map.values()) {
                all.addAll(l);
            }
            return all;
        }
    }

    /**
     * Keeps no per-instance state: its labels are static strings loaded from the message bundle
     * when the class initializes, and each method reads only the event and panel passed in.
     */
    public static class DefaultPresenter {

        private final static String OBJECT_LABEL = NbBundle.getMessage(DefaultPresenter.class, "LBL_Partycja");
        private final static String PARTITION_LABEL = NbBundle.getMessage(DefaultPresenter.class, "LBL_Strefa");
        private final static String ZONE_LABEL = NbBundle.getMessage(DefaultPresenter.class, "LBL_Wejscie");
        private final static String OUTPUT_LABEL = NbBundle.getMessage(DefaultPresenter.class, "LBL_Wyjscie");
        private final static String EXPANDER_LABEL = NbBundle.getMessage(DefaultPresenter.class, "LBL_Ekspander");
        private final static String KEYPAD_LABEL = NbBundle.getMessage(DefaultPresenter.class, "LBL_Manipulator");
        private final static String USER_LABEL = NbBundle.getMessage(DefaultPresenter.class, "LBL_Uzytkownik");
        private final static String TIMER_LABEL = NbBundle.getMessage(DefaultPresenter.class, "LBL_Timer");
        private final static String HEAD_LABEL = NbBundle.getMessage(DefaultPresenter.class, "LBL_Glowica");
        private final static String PHONE_LABEL = NbBundle.getMessage(DefaultPresenter.class, "LBL_Telefon");
        private final static String RAM_ERROR_LABEL = NbBundle.getMessage(DefaultPresenter.class, "LBL_Blad_pamiecie_RAM");
        private final static String RELAY_LABEL = NbBundle.getMessage(DefaultPresenter.class, "LBL_Przekaznik");
        private final static String UNKNOWN_LABEL = NbBundle.getMessage(DefaultPresenter.class, "LBL_Nieznane");

        private final static String CLASS_ALARM_PARTITION = NbBundle.getMessage(DefaultPresenter.class, "LBL_Alarm_w_strefie");
        private final static String CLASS_ALARM_ZONE = NbBundle.getMessage(DefaultPresenter.class, "LBL_Alarm_wejscia");
        private final static String CLASS_ARM = NbBundle.getMessage(DefaultPresenter.class, "LBL_Czuwanie");
        private final static String CLASS_TROUBLE = NbBundle.getMessage(DefaultPresenter.class, "LBL_Awaria");
        private final static String CLASS_BYPASS = NbBundle.getMessage(DefaultPresenter.class, "LBL_Blokowanie");
        private final static String CLASS_USER = NbBundle.getMessage(DefaultPresenter.class, "LBL_Funkcja_uzytkownika");
        private final static String CLASS_SYSTEM = NbBundle.getMessage(DefaultPresenter.class, "LBL_Systemowe");
        private final static String CLASS_ACCESS_CONTROL = NbBundle.getMessage(DefaultPresenter.class, "LBL_Kontrola_dostepu");

        /**
         * Kinds stored in DetailsExBlock.type, so callers can tell detail blocks apart even though
         * they share one name.
         */
        public final static int BLOCK_PARTITION = 1;
        public final static int BLOCK_ZONE = 2;
        public final static int BLOCK_OUTPUT = 3;
        public final static int BLOCK_USER = 4;
        public final static int BLOCK_EXPANDER = 5;
        public final static int BLOCK_TIMER = 6;
        public final static int BLOCK_HEAD = 7;
        public final static int BLOCK_PHONE = 8;
        public final static int BLOCK_ERROR = 9;
        public final static int BLOCK_RELAY = 10;
        public final static int BLOCK_OBJECT = 11;
        public final static int BLOCK_OTHER = 100;//inne

        // ARGB colors per event class
        public static int getRGBColor(CAEvent event) {
            // Classes outside 0 to 7, E_INTERNAL included, keep opaque black; every color carries
            // a full 0xFF alpha byte.
            int color = 0xFF000000;
            switch (event.getEventClass()) {
                case E_ZONE_TAMPER_ALARM: {
                    color = 0xFFFF0000;
                    break;
                }
                case E_PARTITION_EXPANDER_ALARM: {
                    color = 0xFFFF0000;
                    break;
                }
                case E_ARM_DISARM_ALARMCLEAR: {
                    color = 0xFF238E23;
                    break;
                }
                case E_ZONE_BYPASSES: {
                    color = 0xFF0000FF;
                    break;
                }
                case E_ACCRESS_CONTROL: {
                    color = 0xFF996600;
                    break;
                }
                case E_TROUBLE: {
                    color = 0xFFFFCC00;
                    break;
                }
                case E_USER_FUNCTIONS: {
                    color = 0xFF666666;
                    break;
                }
                case E_SYSTEM_EVENTS: {
                    color = 0xFFC0C0C0;
                    break;
                }
            }
            return color;
        }

        public String getClassAsString(int eventClass) {
            // Classes without a case, E_INTERNAL included, give "-".
            String cl = "-";
            switch (eventClass) {
                case E_ZONE_TAMPER_ALARM: {
                    cl = CLASS_ALARM_ZONE;
                    break;
                }
                case E_PARTITION_EXPANDER_ALARM: {
                    cl = CLASS_ALARM_PARTITION;
                    break;
                }
                case E_ARM_DISARM_ALARMCLEAR: {
                    cl = CLASS_ARM;
                    break;
                }
                case E_ZONE_BYPASSES: {
                    cl = CLASS_BYPASS;
                    break;
                }
                case E_ACCRESS_CONTROL: {
                    cl = CLASS_ACCESS_CONTROL;
                    break;
                }
                case E_TROUBLE: {
                    cl = CLASS_TROUBLE;
                    break;
                }
                case E_USER_FUNCTIONS: {
                    cl = CLASS_USER;
                    break;
                }
                case E_SYSTEM_EVENTS: {
                    cl = CLASS_SYSTEM;
                    break;
                }
            }
            return cl;
        }

        /**
         * Builds blocks in a fixed order: date, monitoring, event text, long text, one address or
         * object detail, then detail groups for each set flag in dataTypeLong. Each flag is
         * checked in turn, so one event may yield many detail blocks. Names come from the panel's
         * lists, and a missing entry leaves the block text null so it prints its label and number.
         * Fields are read directly, so getText's cached fallback and hex form play no part here.
         */
        public Blocks<Block> getBlocks(CAEvent event, ControlPanel controlPanel) {
            Blocks<Block> blocks = new Blocks<Block>();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Formats to the minute in the time zone of the panel's date-time value, unlike
            // toString, which uses UTC.
            df.setTimeZone(controlPanel.getDateTime().getTimeZone());
            //data i czas
            blocks.add(new DateBlock(df.format(event.time)));
            //monitorowanie
            String monitoring = getMonitoringSymbol(event.S1) + " " + getMonitoringSymbol(event.S2);
            // When S1 and S2 are both M_NOT_MONIT, the three blanks trim to nothing and no
            // monitoring block is added; M_NEW and M_SENT give "[• +]".
            if (monitoring.trim().length() > 0) {
                blocks.add(new MonitoringBlock("[" + monitoring + "]"));
            }
            //opis klasy
            String cl = event.longText == null ? getClassAsString(event.eventClass) : event.longText;
            //tekst zdarzenia 
            blocks.add(new TextBlock(event.text == null ? cl : event.text));
            //dlugi opis klasy
            blocks.add(new LongTextBlock(cl));

            // Only an exact dataType of 30 with an associated event shows the dotted address;
            // every other event shows the object block for objectNumber instead.
            if (event.getDataType() == T1_TCP_START && event.getAssociated() != null) {
                //adres IP
                blocks.add(new DetailsBlock(getAddressIp(event)));
            } else {
                //obiekt
                blocks.add(getPartitionObjectBlock(controlPanel, event.getObjectNumber()));
            }

            if (event.isDataTypeLong(T_PARTITION)) {
                //strefa
                blocks.add(getPartitionBlock(controlPanel, event.partitionNumber + 1));
            }

            //dodatkowe informacje zwiazane z typem zdarzenia            
            //wejscia oraz wejscia na manipualtorach
            if (event.isDataTypeLong(T_ZONE_EXP_KEYPAD) && event.sourceNumber <= 211) {
                // Sources 1 to 128 are zones, and userControlNumber 1 moves them into the upper
                // bank, so source 5 becomes zone 133. Source 0 becomes zone 0, or 128 with the
                // upper bank. Sources 129 to 211 are looked up as expanders by the same number,
                // and sources above 211 add nothing.
                if (event.sourceNumber < 129) {
                    //wejscia
                    int number = event.sourceNumber;
                    if (event.userControlNumber == 1) {
                        number = number + 128;
                    }
                    blocks.add(getZoneBlock(controlPanel, number));
                } else if (event.sourceNumber >= 129) {
                    //wejscia na manipulatorach
                    blocks.add(getExpanderBlock(controlPanel, event.sourceNumber));
                } else {
                    blocks.add(new DetailsExBlock(UNKNOWN_LABEL + " [2] : " + event.sourceNumber));
                }
            }
            //uzytkownik
            if (event.isDataTypeLong(T_USER) && event.sourceNumber != 0) {
                blocks.add(getUserBlock(controlPanel, event.sourceNumber));
            }
            //ekspander
            if (event.isDataTypeLong(T_EXP)) {
                // Expander numbers start at 129 and are offset by partitionNumber, with restore
                // adding 32: partitionNumber 3 gives 132, or 164 when restore is set.
                blocks.add(getExpanderBlock(controlPanel, (event.restore ? 32 : 0) + event.partitionNumber + 129));
            }
            //manipulatory
            if (event.isDataTypeLong(T_KEYPAD)) {
                // Keypads sit at expander numbers from 193, so partitionNumber 2 gives 195. Values
                // 30 and 31 name fixed devices only when they are not below the panel's keypad
                // count.
                if (event.partitionNumber < controlPanel.getType().getKeypadsCount()) {
                    blocks.add(getExpanderBlock(controlPanel, event.partitionNumber + 193));
                } else if (event.partitionNumber == 30) {
                    blocks.add(new DetailsBlock("INT-VG"));
                } else if (event.partitionNumber == 31) {
                    blocks.add(new DetailsBlock("GSM"));
                } else {
                    blocks.add(new DetailsBlock("?"));
                }
            }
            //wyjscie / ekspander i strefa
            if (event.isDataTypeLong(T_OUT_EXP_PARTITION)) {
                // Sources 0 to 5 are fixed on-board items whose presence depends on the panel type
                // number; sources from 129 name an expander by number together with its partition.
                if (event.sourceNumber < 129) {
                    switch (event.sourceNumber) {
                        case 0:
                        case 1:
                            blocks.add(getOutputBlock(controlPanel, event.sourceNumber));
                            break;
                        case 2:
                            // Output 2 is shown only for panel types above 1; for others nothing
                            // is added.
                            if (controlPanel.getType().intValue() > 1) {
                                blocks.add(getOutputBlock(controlPanel, event.sourceNumber));
                            }
                            break;
                        case 3:
                            // Types 0 and 1 show a fixed label for source 3; larger types treat it
                            // as output 3.
                            if (controlPanel.getType().intValue() < 2) {
                                blocks.add(new DetailsExBlock("AUX"));
                            } else {
                                blocks.add(getOutputBlock(controlPanel, event.sourceNumber));
                            }
                            break;
                        case 4:
                            blocks.add(new DetailsExBlock("+KPD"));
                            break;
                        case 5:
                            blocks.add(new DetailsExBlock("+EX"));
                            break;
                        default:
                            blocks.add(new DetailsExBlock("?[1]"));
                            break;
                    }
                } else {
                    //strefa
                    blocks.add(getPartitionBlock(controlPanel, event.partitionNumber + 1));
                    //ekspander
                    blocks.add(getExpanderBlock(controlPanel, event.sourceNumber));
                }
            }
            //timer
            if (event.isDataTypeLong(T_TIMER)) {
                blocks.add(getTimerBlock(controlPanel, event.sourceNumber));
            }
            //glowice czadnikow
            if (event.isDataTypeLong(T_HEAD)) {
                int numEx;
                String head = HEAD_LABEL;
                // Heads map to expanders in two banks: source 10 gives expander 138 with suffix A,
                // and source 70 gives 134 with suffix B. The head block itself carries number 0
                // and the suffixed label as its text.
                if (event.sourceNumber < 65) {
                    numEx = 128 + event.sourceNumber;
                    head = head + " A";
                } else {
                    numEx = 64 + event.sourceNumber;
                    head = head + " B";
                }
                blocks.add(getExpanderBlock(controlPanel, numEx));
                blocks.add(new DetailsExBlock(BLOCK_HEAD, HEAD_LABEL, 0, head));
            }
            //telefon
            if (event.isDataTypeLong(T_PHONE)) {
                // Null text makes this block, like the RAM and relay blocks, print its label and
                // sourceNumber.
                blocks.add(new DetailsExBlock(BLOCK_PHONE, PHONE_LABEL, event.sourceNumber, null));
            }
            //blad pamieci RAM
            if (event.isDataTypeLong(T_RAM)) {
                blocks.add(new DetailsExBlock(BLOCK_ERROR, RAM_ERROR_LABEL, event.sourceNumber, null));
            }
            //DTM
            if (event.isDataTypeLong(T_DTM)) {
                // The panel type picks the naming: source 1 reads DT1 for types 2, 3 and 8 or
                // more, else DT; source 2 shows only above type 1; sources from 3 up are treated
                // as zones.
                int ct = controlPanel.getType().intValue();
                switch (event.sourceNumber) {
                    case 0:
                        blocks.add(new DetailsExBlock("DTM"));
                        break;
                    case 1:
                        if (ct >= 2 && ct <= 3 || ct >= 8) {
                            blocks.add(new DetailsExBlock("DT1"));
                        } else {
                            blocks.add(new DetailsExBlock("DT"));
                        }
                        break;
                    case 2:
                        if (ct > 1) {
                            blocks.add(new DetailsExBlock("DT2"));
                        }
                        break;
                    default:
                        blocks.add(getZoneBlock(controlPanel, event.sourceNumber));
                }
            }
            //recall
            if (event.isDataTypeLong(T_RECALL)) {
                // Names are chosen by sourceNumber from 0 to 5; any other value, negative
                // included, lands in the catch and shows the raw number.
                String[] a = new String[]{"SERV", "SERV=", "USER", "USER=", "ETHM-modem", "ETHM-RS"};
                try {
                    blocks.add(new DetailsExBlock(a[event.sourceNumber]));
                } catch (ArrayIndexOutOfBoundsException e) {
                    blocks.add(new DetailsBlock("T_RECALL=" + event.sourceNumber));
                }
            }
            //relay
            if (event.isDataTypeLong(T_RELAY)) {
                blocks.add(new DetailsExBlock(BLOCK_RELAY, RELAY_LABEL, event.sourceNumber, null));
            }
            //wyjscie/strefa
            if (event.isDataTypeLong(T_ZONE_OUT_RADIO)) {
                if (event.sourceNumber >= 128) {
                    // Radio sources from 128 are outputs numbered after the on-board ones: source
                    // 130 with 16 on-board outputs gives output 18. Lower sources name a zone with
                    // the same 128 offset as the zone branch above, plus its partition.
                    blocks.add(getOutputBlock(controlPanel, event.sourceNumber - 128 + controlPanel.getType().getOutputsOnBoard()));
                } else {
                    blocks.add(getPartitionBlock(controlPanel, event.partitionNumber + 1));
                    int number = event.sourceNumber;
                    if (event.userControlNumber == 1) {
                        number = number + 128;
                    }
                    blocks.add(getZoneBlock(controlPanel, number));
                }
            }
            //monitorowanie
            if (event.isDataTypeLong(T_MONITORING)) {
                try {
                    // Picks one of the nine monitoring labels by sourceNumber; values outside 0 to
                    // 8 show as raw numbers.
                    blocks.add(new DetailsBlock(T_MONITORING_SYMOBOLS[event.sourceNumber]));
                } catch (ArrayIndexOutOfBoundsException e) {
                    blocks.add(new DetailsBlock("T_MONITORING=" + event.sourceNumber));
                }
            }
            return blocks;
        }

        /**
         * Position matters, since getBlocks indexes this array by sourceNumber.
         */
        private static final String[] T_MONITORING_SYMOBOLS = new String[]{
            NbBundle.getMessage(DefaultPresenter.class, "T_MONITORING_TLIN"),
            NbBundle.getMessage(DefaultPresenter.class, "T_MONITORING_TEL1"),
            NbBundle.getMessage(DefaultPresenter.class, "T_MONITORING_TEL2"),
            NbBundle.getMessage(DefaultPresenter.class, "T_MONITORING_Eth1"),
            NbBundle.getMessage(DefaultPresenter.class, "T_MONITORING_Eth2"),
            NbBundle.getMessage(DefaultPresenter.class, "T_MONITORING_GSM1"),
            NbBundle.getMessage(DefaultPresenter.class, "T_MONITORING_GSM2"),
            NbBundle.getMessage(DefaultPresenter.class, "T_MONITORING_TCP1"),
            NbBundle.getMessage(DefaultPresenter.class, "T_MONITORING_TCP2")
        };

        private Block getExpanderBlock(ControlPanel controlPanel, int num) {
            // Looks up the expander by number; an absent entry leaves the text null, so the block
            // prints its label and number. The helpers below follow the same pattern for their own
            // lists.
            ExpanderModel ele = controlPanel.getExpanders().getByNumber(num);
            return new DetailsExBlock(BLOCK_EXPANDER, EXPANDER_LABEL, num, ele != null ? ele.getName() : null);
        }

        private Block getPartitionObjectBlock(ControlPanel controlPanel, int num) {
            PartitionObjectModel ele = controlPanel.getObjects().getByNumber(num);
            return new DetailsExBlock(BLOCK_OBJECT, OBJECT_LABEL, num, ele != null ? ele.getName() : null);
        }

        private Block getUserBlock(ControlPanel controlPanel, int num) {
            UserModel ele = controlPanel.getUsers().getByNumber(num);
            return new DetailsExBlock(BLOCK_USER, USER_LABEL, num, ele != null ? ele.getName() : null);
        }

        private Block getZoneBlock(ControlPanel controlPanel, int num) {
            String label = null;
            // Zone 0 gets a fixed bundle label with no lookup.
            if (num == 0) {
                label = NbBundle.getMessage(DefaultPresenter.class, "LBL_Plyta_Glowna");
            } else {
                ZoneModel ele = controlPanel.getZones().getByNumber(num);
                label = ele != null ? ele.getName() : null;
            }
            return new DetailsExBlock(BLOCK_ZONE, ZONE_LABEL, num, label);
        }

        private Block getPartitionBlock(ControlPanel controlPanel, int num) {
            PartitionModel ele = controlPanel.getPartitions().getByNumber(num);
            return new DetailsExBlock(BLOCK_PARTITION, PARTITION_LABEL, num, ele != null ? ele.getName() : null);
        }

        private Block getOutputBlock(ControlPanel controlPanel, int num) {
            OutputModel ele = controlPanel.getOutputs().getByNumber(num);
            return new DetailsExBlock(BLOCK_OUTPUT, OUTPUT_LABEL, num, ele != null ? ele.getName() : null);
        }

        private Block getTimerBlock(ControlPanel controlPanel, int num) {
            TimerModel ele = controlPanel.getTimers().getByNumber(num);
            return new DetailsExBlock(BLOCK_TIMER, TIMER_LABEL, num, ele != null ? ele.getName() : null);
        }

        private String getAddressIp(CAEvent event) {
            // Computes the same four parts as getIp but formats them as dotted text, returning "-"
            // when there is no associated event.
            Integer v1 = event.getSourceNumber();
            Integer v2 = (event.getObjectNumber() << 5) + event.getUserControlNumber();
            String result = "-";
            if (event.getAssociated() != null) {
                Integer v3 = event.getAssociated().getSourceNumber();
                Integer v4 = (event.getAssociated().getObjectNumber() << 5) + event.getAssociated().getUserControlNumber();
                result = String.format("%d.%d.%d.%d", v1, v2, v3, v4);
            }
            return result;
        }

        private static char getMonitoringSymbol(int monitoring) {
            // M_NEW shows as a bullet, M_SENT as '+', M_NOT_MONIT as a blank, and any other value,
            // M_NOT_OCCUR included, as '?'.
            switch (monitoring) {
                case CAEvent.M_NEW: {
                    return '•';
                }
                case CAEvent.M_NOT_MONIT: {
                    return ' ';
                }
                case CAEvent.M_SENT: {
                    return '+';
                }
                default: {
                    return '?';
                }
            }
        }
    }
}
