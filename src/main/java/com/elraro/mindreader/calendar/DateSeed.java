package com.elraro.mindreader.calendar;

import java.util.Calendar;

/**
 * A Gregorian date taken from a Calendar. The month runs from 1 to 12.
 */
public class DateSeed {

    private final int year, month, day;

    public DateSeed(Calendar calendar) {
        year = calendar.get(Calendar.YEAR);
        // Calendar counts months from 0.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
