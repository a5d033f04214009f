/*
 * A Timer with an extra active flag. Its weekday ranges are indexed by Weekday ordinal, and the
 * Everyday slot takes precedence over the single days.
 */
package pl.bralelix.integra.model.timer;

import pl.bralelix.integra.command.CATimerRead;
import pl.bralelix.integra.command.THTimerWrite;

public class PartitionTimer extends Timer {

    private boolean active;

    PartitionTimer(CATimerRead timer) {
        super(timer);
        this.active = timer.isPartitionTimerActive();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public Range<Time> getTimes(Weekday weekday) {
        // While the Everyday range is enabled, a single-day query returns a fresh blank range, so
        // the Everyday setting is what callers see. The stored element is returned directly, not a
        // copy.
        if (weekday == Weekday.Everyday || times.get(Weekday.Everyday.ordinal()).isEnabled() == false) {
            return times.get(weekday.ordinal());
        } else {
            return new Range<Time>(new Time(), new Time());
        }
    }

    @Override
    public void setTimes(Weekday weekday, Range<Time> newTime) {
        // Setting one weekday disables the stored Everyday range so that the per-day ranges take
        // effect. Setting Everyday itself leaves the other days untouched.
        if (weekday != Weekday.Everyday) {
            times.get(Weekday.Everyday.ordinal()).setDisabled();
        }
        times.set(weekday.ordinal(), newTime);
    }

    @Override
    public THTimerWrite createWriteTimesCommand(String userCode) {
        // The active flag only selects the command type. The same times list is sent in both
        // cases.
        return new THTimerWrite(userCode, timerNumber, active ? THTimerWrite.Type.PARTITION_TIMER_ACTIVE : THTimerWrite.Type.PARTITION_TIMER_INACTIVE,
                times);
    }

}
