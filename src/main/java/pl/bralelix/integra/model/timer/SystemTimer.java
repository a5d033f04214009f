/*
 * A Timer that adds lists of exception date ranges and exception time ranges, both parsed from the
 * read command. Getters hand out copies, while setters store the given range itself. Each list is
 * written back by its own command, which is built from the current lists.
 */
package pl.bralelix.integra.model.timer;

import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import pl.bralelix.integra.command.CATimerRead;
import pl.bralelix.integra.command.THTimerWrite;

public class SystemTimer extends Timer {

    private final ArrayList<Range<Date>> exceptionDates;
    private final ArrayList<Range<Time>> exceptionTimes;

    SystemTimer(CATimerRead timer) {
        super(timer);
        exceptionDates = parseDates(timer.getExceptionDates());
        exceptionTimes = parseTimes(timer.getExceptionTimes());
    }

    /**
     * The copy means that edits by the caller only reach the timer through setExceptionDates. An
     * index outside the parsed list throws IndexOutOfBoundsException.
     */
    public Range<Date> getExceptionDates(int index) {
        return exceptionDates.get(index).copy();
    }

    public void setExceptionDates(int index, Range<Date> newDates) {
        this.exceptionDates.set(index, newDates);
    }

    public Range<Time> getExceptionTimes(int index) {
        return exceptionTimes.get(index).copy();
    }

    public void setExceptionTimes(int index, Range<Time> newTimes) {
        this.exceptionTimes.set(index, newTimes);
    }

    @Override
    public THTimerWrite createWriteTimesCommand(String userCode) {
        return new THTimerWrite(userCode, timerNumber, THTimerWrite.Type.SYSTEM_TIMER_TIMES, times);
    }

    /**
     * Sends the exception date ranges exactly as stored, with no padding, unlike the exception
     * times.
     */
    public THTimerWrite createWriteExceptionsDatesCommand(String userCode) {
        return new THTimerWrite(userCode, timerNumber, THTimerWrite.Type.SYSTEM_TIMER_EXCEPTION_DATES, exceptionDates);
    }

    public THTimerWrite createWriteExceptionsTimesCommand(String userCode) {
        // pad the exception times with four disabled ranges
        List<Range<Time>> extendedExceptionTimes = Stream.concat(exceptionTimes.stream(),
                IntStream.range(0, 4).mapToObj(offset -> new Range<Time>(new Time("9999"), new Time("9999"))))
                .collect(Collectors.toList());
        return new THTimerWrite(userCode, timerNumber, THTimerWrite.Type.SYSTEM_TIMER_EXCEPTION_TIMES, extendedExceptionTimes);
    }

}
