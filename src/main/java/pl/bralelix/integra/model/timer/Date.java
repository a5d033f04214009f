/*
 * A calendar date kept as plain day, month and year numbers, read from and written to the
 * eight-digit DDMMYYYY command form. Year 9999 means every year, and 99 in the fields marks a
 * disabled date.
 */
package pl.bralelix.integra.model.timer;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Date implements Serializable, RangeElement {

    private int year, month, day;

    /**
     * Each field parses on its own, so a non-numeric field keeps its placeholder while the others
     * are still read. A string shorter than eight characters throws from substring, and that
     * exception is not caught.
     */
    public Date(String str) {
        this.year = 9999;
        this.month = 99;
        this.day = 99;
        try {
            this.day = Integer.parseInt(str.substring(0, 2));
        } catch (NumberFormatException e) {
            //we have to continue
        }
        try {
            this.month = Integer.parseInt(str.substring(2, 4));
        } catch (NumberFormatException e) {
            //we have to continue
        }
        try {
            this.year = Integer.parseInt(str.substring(4, 8));
        } catch (NumberFormatException e) {
            //we have to continue
        }
    }

    public Date(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public Date copy() {
        return new Date(year, month, day);
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void setDisabled() {
        this.year = 9999;
        this.month = 99;
        this.day = 99;
    }

    public boolean isEveryYear() {
        return year == 9999;
    }

    public void setEveryYear(boolean everyYear) {
        // Turning every-year off stamps the current year rather than restoring any earlier one.
        this.year = everyYear ? 9999 : Calendar.getInstance().get(Calendar.YEAR);
    }

    @Override
    public boolean isEnabled() {
        // Day may be anything from 1 to 31 in any month, so 31.02 counts as enabled.
        return ((year >= 1900 && year <= 2100) || year == 9999) && (month >= 1 && month <= 12) && (day >= 1 && day <= 31);
    }

    public Calendar toCalendar() {
        // The result starts as the current moment. A disabled date returns it unchanged, and an
        // every-year date keeps the current year.
        Calendar c = Calendar.getInstance();
        if (isEnabled()) {
            if (year != 9999) {
                c.set(Calendar.YEAR, year);
            }
            // Calendar months are zero-based. Because the default calendar is lenient, a day past
            // the month's end rolls into the next month.
            c.set(Calendar.MONTH, month - 1);
            c.set(Calendar.DAY_OF_MONTH, day);
        }
        return c;
    }

    @Override
    public String toCmdString() {
        // This is the inverse of the string constructor. Day 5, month 3, year 9999 give
        // "05039999".
        return String.format(Locale.US, "%02d%02d%04d", day, month, year);
    }

    public String getAsShortString() {
        // An every-year date shows the current year, because 9999 is not a printable year.
        return isEnabled() ? String.format(Locale.US, "%02d.%02d.%04d", day, month, year == 9999 ? Calendar.getInstance().get(Calendar.YEAR) : year) : "--.--.----";
    }

    @Override
    public String getAsString() {
        return getAsString(Locale.getDefault());
    }

    public String getAsString(Locale locale) {
        if (isEnabled()) {
            // Every-year dates leave the year out of the pattern. Otherwise toCalendar would print
            // the current year.
            String pattern = (year != 9999) ? "d MMM yyyy" : "d MMM";
            SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
            return format.format(toCalendar().getTime());
        } else {
            return "";
        }
    }

}
