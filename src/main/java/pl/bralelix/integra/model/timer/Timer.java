package pl.bralelix.integra.model.timer;

import java.io.Serializable;
import java.util.ArrayList;

import pl.bralelix.integra.command.CATimerRead;
import pl.bralelix.integra.command.THTimerWrite;

/**
 * A timer as read by THTimerRead: its number and one time range per weekday, then one for every
 * day. Numbers above 128 are partition timers (128 + partition number), the rest system timers.
 */
public abstract class Timer implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The order of the ranges in the timer data. */
    public enum Weekday {
        Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday, Everyday
    }

    protected final int timerNumber;
    protected final ArrayList<Range<Time>> times;

    protected Timer(CATimerRead timer) {
        this.timerNumber = timer.getTimerNumber();
        this.times = parseTimes(timer.getTimes());
    }

    public static Timer create(CATimerRead timer) {
        return timer.getTimerNumber() > 128 ? new PartitionTimer(timer) : new SystemTimer(timer);
    }

    public int getTimerNumber() {
        return timerNumber;
    }

    public Range<Time> getTimes(Weekday weekday) {
        return times.get(weekday.ordinal());
    }

    public void setTimes(Weekday weekday, Range<Time> newTime) {
        times.set(weekday.ordinal(), newTime);
    }

    public abstract THTimerWrite createWriteTimesCommand(String userCode);

    /** Splits a BCD string into ranges of two HHMM times (8 digits each). */
    protected static ArrayList<Range<Time>> parseTimes(String bcd) {
        ArrayList<Range<Time>> result = new ArrayList<>();
        for (int i = 0; i + 8 <= bcd.length(); i += 8) {
            result.add(new Range<>(new Time(bcd.substring(i, i + 4)), new Time(bcd.substring(i + 4, i + 8))));
        }
        return result;
    }

    /** Splits a BCD string into ranges of two DDMMYYYY dates (16 digits each). */
    protected static ArrayList<Range<Date>> parseDates(String bcd) {
        ArrayList<Range<Date>> result = new ArrayList<>();
        for (int i = 0; i + 16 <= bcd.length(); i += 16) {
            result.add(new Range<>(new Date(bcd.substring(i, i + 8)), new Date(bcd.substring(i + 8, i + 16))));
        }
        return result;
    }
}
