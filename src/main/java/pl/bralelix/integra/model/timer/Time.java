/*
 * A timer time of hour, minute and a two-bit mode, packed into a four-character command form. The
 * first hex digit carries the mode above the hour tens. 99 marks a disabled time. The mode is
 * stored in command-form order, and the public getter and setter swap values 1 and 2.
 */
package pl.bralelix.integra.model.timer;

import java.time.LocalTime;

import java.io.Serializable;
import java.util.Locale;

public class Time implements Serializable, RangeElement {

    private int hour, minute, timerMode;

    public Time() {
        this.hour = 99;
        this.minute = 99;
        this.timerMode = 0;
    }

    /**
     * For example, "4830" gives a first digit of 4, so mode (4>>2)&3 = 1, hour 10*(4&3)+8 = 8 and
     * minute 30. The string "9999" stays disabled with mode 0. A string shorter than four
     * characters throws from charAt or substring uncaught.
     */
    public Time(String str) {
        this.hour = 99;
        this.minute = 99;
        this.timerMode = 0;
        try {
            int hourTens = Integer.parseInt(String.valueOf(str.charAt(0)), 16);
            int hourUnits = Integer.parseInt(String.valueOf(str.charAt(1)));
            if (hourTens != 9 || hourUnits != 9) {
                this.timerMode = (hourTens >> 2) & 0x03;
                this.hour = 10 * (hourTens & 0x03) + hourUnits;
            }
        } catch (NumberFormatException e) {
            //we have to continue
        }
        try {
            this.minute = Integer.parseInt(str.substring(2, 4));
        } catch (NumberFormatException e) {
            //we have to continue
        }
    }

    public Time(int hour, int minute, int timerMode) {
        this.hour = hour;
        this.minute = minute;
        this.timerMode = timerMode;
    }

    @Override
    public Time copy() {
        return new Time(hour, minute, timerMode);
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    private static int convertTimerMode(int timerMode) {
        // The mapping swaps 1 and 2 and keeps 0 and 3. Applying it twice gives back the input, so
        // the getter undoes the setter.
        return (timerMode == 1 || timerMode == 2) ? 3 - timerMode : timerMode;
    }

    public int getTimerMode() {
        return convertTimerMode(timerMode);
    }

    public void setTimerMode(int timerMode) {
        this.timerMode = convertTimerMode(timerMode);
    }

    @Override
    public void setDisabled() {
        // The mode is kept, although toCmdString writes "99" for the hour whatever the mode is.
        this.hour = 99;
        this.minute = 99;
    }

    @Override
    public boolean isEnabled() {
        return (hour >= 0 && hour < 24) && (minute >= 0 && minute < 60);
    }

    public LocalTime toLocalTime() {
        // A disabled time maps to midnight, which cannot be told apart from a real 00:00.
        return isEnabled() ? LocalTime.of(hour, minute) : LocalTime.MIN;
    }

    /**
     * Only hour and minute change, and the timer mode is left as it was.
     */
    public void setFromLocalTime(LocalTime localTime) {
        this.hour = localTime.getHour();
        this.minute = localTime.getMinute();
    }

    @Override
    public String toCmdString() {
        // The inverse of the parser. Hour 17, minute 5 and stored mode 2 give 0x80|0x10|7 = 0x97,
        // so "9705". A disabled time gives "9999" whatever its mode.
        int hourByte = hour == 99 ? 0x99 : (timerMode << 6) | ((hour / 10) << 4) | (hour % 10);
        return String.format(Locale.US, "%02X%02d", hourByte, minute);
    }

    @Override
    public String getAsString() {
        // A disabled time prints as "99:99".
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

}
